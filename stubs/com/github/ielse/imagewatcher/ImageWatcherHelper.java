// Replacement for ImageWatcher (com.github.ielse:ImageWatcher, not served): a full-screen overlay
// over the activity that pages through the pictures (each loaded through the app's Loader and
// zoomable), closed by a tap or the back key.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int errorImageRes;
    private ViewPager2 overlay;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setErrorImageRes(int resId) {
        errorImageRes = resId;
        return this;
    }

    /** Opens the viewer on the picture of the clicked view. */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroup, final List<Uri> urlList) {
        dismiss();
        int start = Math.max(0, imageGroup.indexOfValue(clicked));
        // The pager covers the content view at once, with no animation out of the clicked
        // thumbnail, unlike ImageWatcher, which grows the picture from that thumbnail's place on
        // screen.
        overlay = new ViewPager2(activity);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                PhotoView view = new PhotoView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(v -> dismiss());
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final PhotoView view = (PhotoView) holder.itemView;
                loader.load(activity, urlList.get(position), new ImageWatcher.LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            view.setImageDrawable(errorDrawable);
                        } else if (errorImageRes != 0) {
                            view.setImageResource(errorImageRes);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return urlList.size();
            }
        });
        overlay.setCurrentItem(Math.min(start, Math.max(0, urlList.size() - 1)), false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes an open viewer and answers true; answers false when none is open. */
    public boolean handleBackPressed() {
        return dismiss();
    }

    private boolean dismiss() {
        if (overlay == null) {
            return false;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        return true;
    }
}
