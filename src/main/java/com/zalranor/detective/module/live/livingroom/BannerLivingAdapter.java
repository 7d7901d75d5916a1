/*
 * Binds banner pages to image URL strings and chooses an ImageLoader call by the URL's file
 * extension. Each page inflates include_live_activity_banner and shows its bannerDefaultImage
 * view.
 */
package com.zalranor.detective.module.live.livingroom;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.R;
import com.zalranor.detective.utils.image.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

public class BannerLivingAdapter extends BannerAdapter<String, BannerLivingAdapter.BannerViewHolder> {
    protected BannerLivingAdapter() {
        // Starts with no data list.
        super(null);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createBannerHolder(parent, viewType);
    }

    public BannerViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the XML root's layout params, so the next line sets
        // match-parent explicitly to make each page fill the banner.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_live_activity_banner, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        bindImage(holder, data, position, size);
    }

    public void bindImage(BannerViewHolder holder, String data, int position, int size) {
        holder.imageView.setVisibility(View.VISIBLE);
        // An empty or null URL leaves the image view visible but loads nothing into it.
        if (holder.imageView instanceof ImageView && !TextUtils.isEmpty(data)) {
            // Matching is case-sensitive. ".webp" uses loadImage, ".gif" uses loadGifOrUrl, and
            // anything else, including ".WEBP", loads with a corner radius of 0.
            if (data.endsWith(".webp")) {
                ImageLoader.loadImage(holder.imageView, data);
            } else if (data.endsWith(".gif")) {
                ImageLoader.loadGifOrUrl(holder.imageView, data);
            } else {
                ImageLoader.loadUrlWithRadius(holder.imageView, data, 0);
            }
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bannerDefaultImage);
        }
    }
}
