/*
 * A page transformer that sets the alpha, translation and scale of each page from its position
 * relative to the centre of the view. The constructor ignores its argument, so the depth effect is
 * always applied.
 */
package com.evreno.statussaver.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Page animation of the viewers. */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {
    public enum TransformType {
        /** The leaving page stays put; the coming page grows out of the depth and fades in. */
        DEPTH
    }

    private static final float MIN_SCALE = 0.75f;

    public ReaderViewPagerTransformer(TransformType transformType) {
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages at least one full width away are fully transparent.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // For a page coming in from the right at position 0.5: the scale is 0.75 + 0.25 × 0.5
            // = 0.875, the alpha is 0.5, and the translation is minus half the width. That
            // translation cancels the pager's own slide, so the page grows in place behind the
            // leaving one.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
