/*
 * Stand-in for PhotoView, which no registry here serves: a plain image view that layouts can hold
 * and Glide can load into, without zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    /**
     * Only the inflation constructor is here; the library's PhotoView also offers Context-only and
     * style constructors.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
