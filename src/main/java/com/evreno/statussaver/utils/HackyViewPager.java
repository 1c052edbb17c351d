/*
 * A ViewPager with only the XML-inflation constructor, so layouts can declare it; its behaviour is
 * unchanged.
 */
package com.evreno.statussaver.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager the image viewers' layouts hold. */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
