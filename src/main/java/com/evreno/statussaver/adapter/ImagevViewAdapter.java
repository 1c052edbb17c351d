/*
 * A PagerAdapter that inflates one imageview_row per entry of the given ImageModel list and has
 * Glide load the entry's path into a zoomable PhotoView. The adapter keeps the list reference it
 * was given rather than a copy, so the page count follows any later changes to that list. Each
 * page's view is itself the key object the pager tracks, which is why isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.evreno.statussaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evreno.statussaver.R;
import com.evreno.statussaver.model.ImageModel;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/** One page per image of the list it is handed, shown full size. */
public class ImagevViewAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<ImageModel> images;

    public ImagevViewAdapter(Context context, ArrayList<ImageModel> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The row is inflated with no parent and then added to the container by hand, because the
        // view must be attached before it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.imageview_row, null);
        PhotoView imageView = view.findViewById(R.id.imgDisplay);
        // Glide loads the image asynchronously from the file path and binds the load to this
        // context's lifecycle.
        Glide.with(context).load(images.get(position).getPath()).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view that instantiateItem added is removed, so pages that scroll far away do not
        // pile up in the container.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
