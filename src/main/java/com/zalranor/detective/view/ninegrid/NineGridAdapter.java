/*
 * Turns a dynamic post's image URLs into grid cells and decides what a tap opens. A post with a
 * video sends the tap to the video player. Any other post opens the image viewer at the tapped
 * image, and each cell view is registered so the viewer can start from it.
 */
package com.zalranor.detective.view.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import com.github.iielse.imageviewer.core.Photo;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.bean.plaza.DynamicVideoPlayResponse;
import com.zalranor.detective.module.plaza.videoplay.DynamicVideoPlayActivity;
import com.zalranor.detective.utils.imageviewer.ImageViewerData;
import com.zalranor.detective.utils.imageviewer.PhotoDataSource;
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader;
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The images of a dynamic post for a NineGridView: a tap opens the image viewer at the tapped
 * image, or opens the post's video player (with its likes and comments) when the grid shows a
 * video's thumbnail.
 */
public class NineGridAdapter {
    private final Context context;
    private final List<String> imageUrls;
    private final DynamicTopicResponse.DynamicResponse dynamic;

    public NineGridAdapter(Context context, List<String> imageUrls, DynamicTopicResponse.DynamicResponse dynamic) {
        this.context = context;
        // A null list becomes an empty one, so getImageUrls never returns null.
        this.imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
        this.dynamic = dynamic;
    }

    public NineGridAdapter(Context context, String thumbnail, DynamicTopicResponse.DynamicResponse dynamic) {
        // Wraps the thumbnail in a fixed one-item list, so the grid shows a single cell.
        this(context, Collections.singletonList(thumbnail), dynamic);
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public NineGridViewWrapper generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        // CENTER_CROP fills the cell and crops the overflow, keeping the image's proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void onImageItemClick(Context context, int index, List<NineGridViewWrapper> imageViews, List<String> urls) {
        // A video post never reaches the image viewer: the tap launches the player and returns.
        if (dynamic != null && dynamic.getVideo() != null) {
            // A null no-comment flag is passed as 0, and a missing author as a null uid.
            context.startActivity(DynamicVideoPlayActivity.newIntent(context, new DynamicVideoPlayResponse(dynamic.getId(), dynamic.getLike(), dynamic.getReply(), dynamic.getVideo(),
                    dynamic.is_like(), dynamic.getType(), dynamic.is_no_comment() == null ? 0 : dynamic.is_no_comment(), dynamic.getAuthor() == null ? null : dynamic.getAuthor().getUid())));
            return;
        }
        PhotoViewRegistry registry = new PhotoViewRegistry();
        List<Photo> photos = new ArrayList<>();
        // Photo ids are list positions, and views are registered under the same ids; with 12 URLs
        // and 9 cell views, photos 9 to 11 get no registered view.
        for (int i = 0; i < urls.size(); i++) {
            photos.add(new ImageViewerData(i, urls.get(i), true, false));
            if (i < imageViews.size()) {
                registry.getViewsById().put(i, imageViews.get(i));
            }
        }
        // index must be a valid position in urls, since photos.get(index) picks the photo the
        // viewer opens first.
        new com.github.iielse.imageviewer.ImageViewerBuilder(context, new PhotoImageLoader(),
                new PhotoDataSource(photos.get(index), photos), registry, index)
                .setVHCustomizer(new NineGridImageHandler(context, com.zalranor.detective.R.id.photoView)).show();
    }
}
