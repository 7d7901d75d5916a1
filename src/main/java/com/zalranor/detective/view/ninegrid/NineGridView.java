/*
 * Lays out thumbnails of image urls in a grid of three columns, or two by two for exactly four
 * images when the mode attribute is 1, and shows a single image larger. setAdapter is the entry
 * point: it caps the list at maxSize, works out rows and columns, adds or removes child
 * NineGridViewWrapper views to match, puts a count of the hidden images on the last cell, and
 * requests layout. onMeasure sizes the cells from those rows, and onLayout places each child and
 * hands its url to the shared static image loader. Wrappers are cached in wrappers and reused by
 * index.
 */
package com.zalranor.detective.view.ninegrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {
    /**
     * 单张图最大的Size
     */
    private int singleImageSize = 250;
    /**
     * 单张图宽高比
     */
    private float singleImageRatio = 1f;
    /**
     * 行列间距（dp）
     */
    private int gridSpacing = 8;
    /**
     * 显示的最大数量
     */
    private int maxSize = 9;

    /**
     * 行数、列数
     */
    private int rows = 0;
    private int columns = 0;

    /**
     * 每张图的宽高
     */
    private int itemWidth;
    private int itemHeight;

    private int layoutStyle = 1;

    /**
     * 图片列表
     */
    private List<String> imageUrls;

    /**
     * 图片控件列表
     */
    private List<NineGridViewWrapper> wrappers = new ArrayList<>();
    private NineGridAdapter adapter;

    /**
     * Shared by every NineGridView in the process. The default is installed only when no loader is
     * set, so a loader set beforehand takes precedence.
     */
    private static NineGridImageLoader imageLoader;
    private boolean videoMode = false;

    public interface NineGridImageLoader {
        void load(Context context, ImageView view, String url);
    }

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        //加载器
        setupDefaultImageLoader();
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Defaults are given in dp and converted to pixels here, before the attributes are read,
        // so values supplied as attributes replace them directly.
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridSpacing, dm);
        singleImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, singleImageSize, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridView);

        gridSpacing = (int) a.getDimension(R.styleable.NineGridView_ngvGridSpacing, gridSpacing);
        singleImageSize = a.getDimensionPixelSize(R.styleable.NineGridView_ngvSingleImageSize, singleImageSize);
        singleImageRatio = a.getFloat(R.styleable.NineGridView_ngvSingleImageRatio, singleImageRatio);
        maxSize = a.getInt(R.styleable.NineGridView_ngvMaxSize, maxSize);

        layoutStyle = a.getInt(R.styleable.NineGridView_ngvMode, layoutStyle);
        a.recycle();
    }

    private static void setupDefaultImageLoader() {
        if (getImageLoader() == null) {
            setImageLoader(new NineGridImageLoader() {
                @Override
                public void load(Context context, ImageView view, String url) {
                    // One dp in whole pixels. On a 3x screen this is 3, which requests a 600 px
                    // wide image with 30 px corners.
                    int density = DisplayUtils.dp2px(App.getAppContext(), 1.0F);
                    ImageLoader.loadUrlWithRadius(view, ImageUrlUtils.withWidth(url, density * 200), density * 10);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        int itemFullMeasureWidth = width - getPaddingLeft() - getPaddingRight();
        int gridWidth = width, gridHeight = 0;

        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() == 1) {
                // Example: singleImageSize 750 px, inner width 900 and ratio 0.5 give width 750
                // and height 1500, which is capped to 1000 (4/3 of 750).
                itemWidth = singleImageSize > itemFullMeasureWidth ? itemFullMeasureWidth : singleImageSize;
                itemHeight = (int) (itemWidth / singleImageRatio);
                // 高度最多为单图尺寸的4/3
                if (itemHeight > singleImageSize * 4 / 3) {
                    itemHeight = singleImageSize * 4 / 3;
                }

            } else {
                // Three cells plus two gaps fill the inner width. With 1000 px inner width and 24
                // px spacing, (1000 - 48) / 3 gives 317 px squares.
                itemWidth = (itemFullMeasureWidth - gridSpacing * 2) / 3;
                itemHeight = itemWidth;
            }
            // With urls present, the measured width assumes three columns. Without urls the view
            // measures at full width and zero height.
            gridWidth = itemWidth * 3 + gridSpacing * 2 + getPaddingLeft() + getPaddingRight();
            gridHeight = itemHeight * rows + gridSpacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(gridWidth, gridHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imageUrls == null) {
            return;
        }

        int childrenCount = imageUrls.size();
        for (int i = 0; i < childrenCount; i++) {
            ImageView childrenView = (ImageView) getChildAt(i);

            // 确定图片位置
            int row = i / columns;
            // With two columns, index 2 lands in row 1, column 0.
            int column = i % columns;

            int left = getPaddingLeft() + column * itemWidth + column * gridSpacing;
            int top = getPaddingTop() + row * itemHeight + row * gridSpacing;
            int right = left + itemWidth;
            int bottom = top + itemHeight;

            // 摆放图片
            childrenView.layout(left, top, right, bottom);

            // Loading runs on every layout pass, so each relayout hands every cell to the loader
            // again.
            if (imageLoader != null)
                imageLoader.load(getContext(), childrenView, imageUrls.get(i));
        }
    }

    public void setAdapter(@NonNull NineGridAdapter adapter) {
        this.adapter = adapter;
        List urlList = adapter.getImageUrls();
        if (urlList == null || urlList.isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        int urlSize = urlList.size();

        // A maxSize of zero or less disables the cap.
        if (maxSize > 0 && urlSize > maxSize) {
            urlList = urlList.subList(0, maxSize);
            urlSize = urlList.size();
        }

        //3列排序
        rows = urlSize / 3 + (urlSize % 3 == 0 ? 0 : 1);
        columns = 3;

        if (layoutStyle == 1 && urlSize == 4) {
            rows = 2;
            columns = 2;
        }

        // The first call adds every view. Later calls add or remove only the difference, so
        // existing children and their click listeners stay in place.
        if (imageUrls == null) {
            //添加内容
            for (int i = 0; i < urlSize; i++) {
                ImageView iv = obtainImageView(i);

                if (iv == null) return;

                addView(iv, generateDefaultLayoutParams());
            }
        } else {
            int oldViewCount = imageUrls.size();
            int newViewCount = urlSize;

            if (oldViewCount > newViewCount) {
                removeViews(newViewCount, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                for (int i = oldViewCount; i < newViewCount; i++) {
                    ImageView iv = obtainImageView(i);

                    if (iv == null) return;

                    addView(iv, generateDefaultLayoutParams());
                }
            }
        }

        // Every cached badge is cleared first, so a cell that showed a count for an earlier list
        // does not keep it.
        for (NineGridViewWrapper wrapper : wrappers) {
            wrapper.setMoreNum(0);
        }
        // Compares the full adapter list, not the capped one. For example, 12 urls with maxSize 9
        // put "+3" on the ninth cell.
        if (adapter.getImageUrls().size() > maxSize) {
            View childAt = getChildAt(maxSize - 1);
            if (childAt instanceof NineGridViewWrapper) {
                NineGridViewWrapper wrapper = (NineGridViewWrapper) childAt;
                wrapper.setMoreNum(adapter.getImageUrls().size() - maxSize);
            }
        }
        //重置内容
        imageUrls = urlList;
        requestLayout();
    }

    public void setVideoMode(boolean videoMode) {
        // Updates the cached wrappers now; wrappers created later get the overlay in
        // obtainImageView.
        if (this.videoMode != videoMode) {
            this.videoMode = videoMode;
            Drawable d = null;
            if (videoMode) {
                if (getContext() == null) {
                    d = App.getAppContext().getDrawable(R.drawable.bg_nine_grid_video);
                } else {
                    d = getContext().getDrawable(R.drawable.bg_nine_grid_video);
                }
            }
            for (NineGridViewWrapper wrapper : wrappers) {
                wrapper.setForeground(d);
            }
        }
    }

    private ImageView obtainImageView(final int index) {
        NineGridViewWrapper iv = null;
        if (index < wrappers.size()) {
            iv = wrappers.get(index);
        } else {
            iv = adapter.generateImageView(getContext());
            iv.setId(index);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener captures the index the wrapper was created with, and passes the
                    // adapter's full current url list, not the capped one.
                    adapter.onImageItemClick(getContext(), index, wrappers, adapter.getImageUrls());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            wrappers.add(iv);
        }

        if (videoMode) {
            Context context = getContext();
            // Falls back to the application context when the view has none.
            if (context == null) {
                context = App.getAppContext();
            }
            iv.setForeground(context.getDrawable(R.drawable.bg_nine_grid_video));
        } else {
            iv.setForeground(null);
        }
        return iv;
    }

    /**
     * These setters do not request a layout themselves, and the spacing is taken in pixels rather
     * than dp.
     */
    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    public void setSingleImageSize(int singleImageSize) {
        this.singleImageSize = singleImageSize;
    }

    public void setSingleImageRatio(float singleImageRatio) {
        this.singleImageRatio = singleImageRatio;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static void setImageLoader(NineGridImageLoader loader) {
        imageLoader = loader;
    }

    public static NineGridImageLoader getImageLoader() {
        return imageLoader;
    }

}
