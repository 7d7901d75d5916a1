/*
 * Banner adapter that shows one ImageView per string item, each filling its parent and starting
 * with a default icon. onCreateHolder builds the view with the chosen scale type. onBindView casts
 * the holder and data back to ImageViewHolder and String, and bindImage then picks a loader by
 * file extension. The two short constructors use 14 dp and, when no scale type is given,
 * FIT_CENTER; the size is turned into pixels once through the application context.
 */
package com.zalranor.detective.view;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ExceptionReporter;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.image.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerImageAdapter extends BannerAdapter {

    private ImageView.ScaleType scaleType;
    private int imageSizePx;

    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        // Data must be a String and the holder one made by onCreateHolder, or the cast throws.
        bindImage((ImageViewHolder) holder, (String) data, position, size);
    }

    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public BannerImageAdapter(ArrayList<String> list, ImageView.ScaleType scaleType) {
        this(list, 14, scaleType);
    }

    public BannerImageAdapter(ArrayList<String> list) {
        this(list, 14, ImageView.ScaleType.FIT_CENTER);
    }

    public BannerImageAdapter(List<String> list, int imageSize, ImageView.ScaleType scaleType) {
        super(list);
        this.imageSizePx = DisplayUtils.dp2px(App.getAppContext(), imageSize);
        this.scaleType = scaleType;
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(scaleType);
        imageView.setImageResource(R.mipmap.ic_round_icon);//加载图片
        return new ImageViewHolder(imageView);
    }

    /**
     * Empty or null data shows a fixed icon. The extension test is case-sensitive, so a name
     * ending in .WEBP goes to loadUrlWithRadius with imageSizePx. Any exception is printed and
     * reported, so one failing item does not stop binding.
     */
    public void bindImage(ImageViewHolder holder, String data, int position, int size) {
        try {
            if (holder.imageView != null) {
                if (TextUtils.isEmpty(data)) {
                    holder.imageView.setImageResource(R.drawable.ic_icon);
                } else if (data.endsWith(".webp")) {
                    ImageLoader.loadImage(holder.imageView, data);
                } else if (data.endsWith(".gif")) {
                    ImageLoader.loadGifOrUrl(holder.imageView, data);
                } else {
                    ImageLoader.loadUrlWithRadius(holder.imageView, data, imageSizePx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
