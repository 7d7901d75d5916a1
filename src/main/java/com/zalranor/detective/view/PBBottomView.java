/*
 * Bottom toolbar for a reading screen: it inflates view_pb_read_bottom into itself, wires the
 * catalog, brightness and font buttons, two seek bars, two font choices and a horizontal
 * background list, and reports user actions to one PBBottomViewListener. Theme colors live in a
 * ReaderTheme that is loaded from and saved to per-user SPUtils storage. setCurrentBg rewrites
 * that theme from a background item and restyles the bar. Font size and font path go to the
 * default SPUtils store. The font behind songTypefaceBtn is downloaded to the cache directory,
 * copied into the files directory on an IO thread, and announced on the main thread.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.download.DownloadListener;
import com.zalranor.detective.model.net.download.DownloadManager;
import com.zalranor.detective.model.net.download.DownloadRequest;
import com.zalranor.detective.model.source.response.ReadBackgroundItem;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.BgAdapter;
import com.zalranor.detective.utils.ColorUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.loadingdialog.LoadingDialog;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附加底部工具栏
 */

public class PBBottomView extends LinearLayout {

    /**
     * Index 0 is the selected icon. When unselected, updateToggleIcon uses index 2 for searchStyle
     * 0 and index 1 for any other style.
     */
    private int[] brightnessIcons = new int[]{R.drawable.ic_playbook_brightness_yellow, R.drawable.ic_playbook_brightness_black, R.drawable.ic_playbook_brightness_gray};
    private int[] fontIcons = new int[]{R.drawable.ic_playbook_font_yellow, R.drawable.ic_playbook_font_black, R.drawable.ic_playbook_font_gray};

    private Context context;
    private View rootView = null;
    /**
     * The font paths are filled in by setupListeners from the files and cache directories plus
     * fontFileName, and are empty until then.
     */
    private String fontFilePath = "";
    private String cacheFontPath = "";
    private String fontFileName = "song_type.otf";

    private ImageView brightnessBtn;
    private ImageView fontBtn;

    private TextView systemFontText;
    private ImageView songTypefaceBtn;
    private SeekBar fontSizeBar;
    private SeekBar brightnessBar;
    /**
     * Index last passed to switchPanel: 0 brightness, 1 font, 2 neither. updateTintColor redraws
     * the icons for this index.
     */
    private int currentPanel = 0;

    private TextView catalogText;

    /**
     * These fields are package-private so that the separate click listener classes can toggle the
     * panels and call the listener directly.
     */
    RelativeLayout brightnessPanel;
    RelativeLayout fontPanel;
    FrameLayout extendPanel;
    /**
     * Null until setPBBottomViewListener is called, so every callback fired from the constructor,
     * such as the seek bar setProgress calls and the font notices in setupListeners, finds no
     * listener.
     */
    PBBottomViewListener listener = null;

    private BgAdapter bgAdapter;
    private RecyclerView bgList;
    private RelativeLayout optionBar;
    private ImageView smallFontIcon;
    private ImageView bigFontIcon;
    private LinearLayout bottomBar;
    /**
     * Loaded from per-user storage in setupListeners and changed in place by setCurrentBg. The
     * state methods read its searchStyle to choose between light and dark resources.
     */
    private ReaderTheme readerTheme;

    public PBBottomView(Context context) {
        super(context);
        initView(context);
    }

    public PBBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Every view is looked up before initBgList and setupListeners run, because both use these
     * fields at once.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, the layout is attached here and the returned view is this
        // itself, so the lookups below search the inflated children.
        rootView = inflater.inflate(R.layout.view_pb_read_bottom, this);
        brightnessBtn = (ImageView) rootView.findViewById(R.id.iv_brightness);
        fontBtn = (ImageView) rootView.findViewById(R.id.iv_font);
        systemFontText = (TextView) rootView.findViewById(R.id.tv_system_font);
        songTypefaceBtn = (ImageView) rootView.findViewById(R.id.iv_song_typeface);
        fontSizeBar = (SeekBar) rootView.findViewById(R.id.sb_content_size);
        brightnessBar = (SeekBar) rootView.findViewById(R.id.sb_bright_size);
        catalogText = (TextView) rootView.findViewById(R.id.tv_catalog);
        brightnessPanel = (RelativeLayout) rootView.findViewById(R.id.rl_page_bright);
        fontPanel = (RelativeLayout) rootView.findViewById(R.id.rl_page_font);
        extendPanel = (FrameLayout) rootView.findViewById(R.id.fl_extend);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
        optionBar = (RelativeLayout) rootView.findViewById(R.id.rl_option_bar);
        smallFontIcon = (ImageView) rootView.findViewById(R.id.iv_font_small);
        bigFontIcon = (ImageView) rootView.findViewById(R.id.iv_font_big);
        bgList = (RecyclerView) rootView.findViewById(R.id.rvBgs);
        initBgList();
        setupListeners();
    }

    /**
     * Holds the reader's color strings and two style ints. In this class, searchStyle 0 selects
     * light resources and any other value selects dark ones.
     */
    public static class ReaderTheme {
        private int themeId;
        private int category;
        private String titleBg;
        private String titleColor;
        private String contentColor;
        private String contentBg;
        private String bottomColor;
        private int searchStyle;
        private String signedTextColor;
        private String bottomTextColor; // 底部文字颜色
        private String bottomRightColor;// 字体面板功能键颜色
        private String highlightColor;// 监督指认高亮色
        private String signActorColor;// 指认剧本

        public String getHighlightColor() {
            return highlightColor;
        }

        public void setHighlightColor(String highlightColor) {
            this.highlightColor = highlightColor;
        }

        public int getThemeId() {
            return themeId;
        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getTitleBg() {
            return titleBg;
        }

        public void setTitleBg(String titleBg) {
            this.titleBg = titleBg;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getContentColor() {
            return contentColor;
        }

        public void setContentColor(String contentColor) {
            this.contentColor = contentColor;
        }

        public String getBottomColor() {
            return bottomColor;
        }

        public void setBottomColor(String bottomColor) {
            this.bottomColor = bottomColor;
        }

        public int getSearchStyle() {
            return searchStyle;
        }

        public void setSearchStyle(int searchStyle) {
            this.searchStyle = searchStyle;
        }

        public String getSignedTextColor() {
            return signedTextColor;
        }

        public void setSignedTextColor(String signedTextColor) {
            this.signedTextColor = signedTextColor;
        }

        public String getContentBg() {
            return contentBg;
        }

        public void setContentBg(String contentBg) {
            this.contentBg = contentBg;
        }

        public String getBottomTextColor() {
            return bottomTextColor;
        }

        public void setBottomTextColor(String bottomTextColor) {
            this.bottomTextColor = bottomTextColor;
        }

        public String getBottomRightColor() {
            return bottomRightColor;
        }

        public void setBottomRightColor(String bottomRightColor) {
            this.bottomRightColor = bottomRightColor;
        }

        public String getSignActorColor() {
            return signActorColor;
        }

        public void setSignActorColor(String signActorColor) {
            this.signActorColor = signActorColor;
        }

        /**
         * Writes every field to the current user's SPUtils store and ignores a null theme. The
         * keys must match those read in load, including the casing of contentBG and
         * highLightColor.
         */
        public static void save(ReaderTheme theme) {
            if (theme == null) {
                return;
            }
            String userId = UserPreferences.getInstance().getUserId();
            SPUtils.getInstance(userId).put("ID", theme.getThemeId());
            SPUtils.getInstance(userId).put("cate", theme.getCategory());
            SPUtils.getInstance(userId).put("titleBg", theme.getTitleBg());
            SPUtils.getInstance(userId).put("titleColor", theme.getTitleColor());
            SPUtils.getInstance(userId).put("contentColor", theme.getContentColor());
            SPUtils.getInstance(userId).put("contentBG", theme.getContentBg());
            SPUtils.getInstance(userId).put("bottomColor", theme.getBottomColor());
            SPUtils.getInstance(userId).put("searchStyle", theme.getSearchStyle());
            SPUtils.getInstance(userId).put("signedTextColor", theme.getSignedTextColor());
            SPUtils.getInstance(userId).put("bottomTextColor", theme.getBottomTextColor());
            SPUtils.getInstance(userId).put("bottomRightColor", theme.getBottomRightColor());
            SPUtils.getInstance(userId).put("highLightColor", theme.getHighlightColor());
            SPUtils.getInstance(userId).put("signActorColor", theme.getSignActorColor());
        }

        /**
         * Builds a theme from the per-user store, with a fallback for each missing key. themeId is
         * set to -1 rather than read from the stored ID.
         */
        public static ReaderTheme load() {
            ReaderTheme theme = new ReaderTheme();
            String userId = UserPreferences.getInstance().getUserId();
            theme.setThemeId(-1);
            theme.setCategory(SPUtils.getInstance(userId).getInt("cate", 0));
            theme.setTitleBg(SPUtils.getInstance(userId).getString("titleBg", "#DFDFE2"));
            theme.setTitleColor(SPUtils.getInstance(userId).getString("titleColor", "#2F2C38"));
            theme.setContentColor(SPUtils.getInstance(userId).getString("contentColor", "#2F2C38"));
            String bg = SPUtils.getInstance(userId).getString("contentBG", "#FFFFFF");
            // Only contentBG is validated here. A stored value that is not a valid color is
            // replaced by the default.
            if (!ColorUtils.Companion.isValidColor(bg)) {
                bg = "#FFFFFF";
            }
            theme.setContentBg(bg);
            theme.setBottomColor(SPUtils.getInstance(userId).getString("bottomColor", "#F5F5F7"));
            theme.setSearchStyle(SPUtils.getInstance(userId).getInt("searchStyle", 0));
            theme.setSignedTextColor(SPUtils.getInstance(userId).getString("signedTextColor", "#60EF3966"));
            // Empty defaults for the two bottom colors mean no override, so updateCatalogColor
            // falls back to a searchStyle color and updateTintColor leaves icons untinted.
            theme.setBottomTextColor(SPUtils.getInstance(userId).getString("bottomTextColor", ""));
            theme.setBottomRightColor(SPUtils.getInstance(userId).getString("bottomRightColor", ""));
            theme.setHighlightColor(SPUtils.getInstance(userId).getString("highLightColor", "#60EF3966"));
            theme.setSignActorColor(SPUtils.getInstance(userId).getString("signActorColor", "#60EF3966"));
            return theme;
        }
    }

    /**
     * Runs once from initView. It reads the stored theme and font choice, attaches all listeners,
     * and ends by restoring the font buttons and resetting the toggle icons to panel 2.
     */
    private void setupListeners() {
        readerTheme = ReaderTheme.load();
        fontFilePath = context.getFilesDir() + File.separator + fontFileName;
        cacheFontPath = context.getCacheDir() + File.separator + fontFileName;

        catalogText.setOnClickListener(new PBBottomView$1(this));

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onBrightnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Because the listener is attached first, this may fire onProgressChanged, but during
        // construction listener is still null, so nothing is forwarded.
        brightnessBar.setProgress(ScreenUtil.getScreenBtightness(context));

        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress is offset by 12, and the bounds 12 and 26 are passed along; for
                    // example, the default progress 6 gives size 18.
                    listener.onFontSizeChanged(12 + progress, 12, 26);
                }
                // Saved on every change, including the setProgress call below during construction,
                // and written even when no listener is set.
                SPUtils.getInstance().put("selected_font_size", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Restores the stored progress, which defaults to 6, giving size 18 in the listener above.
        fontSizeBar.setProgress(SPUtils.getInstance().getInt("selected_font_size", 6));
        // updateTintColor also calls switchPanel with currentPanel 0, which briefly selects the
        // brightness icon until switchPanel(2, true) at the end of this method.
        updateTintColor(readerTheme.getBottomRightColor());
        updateCatalogColor(readerTheme.getBottomTextColor());

        songTypefaceBtn.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A missing font file is downloaded, and the font is announced only after the
                // copy. The button is shown as selected right away in both cases.
                if (!new File(fontFilePath).exists()) {
                    // 下载宋体
                    downloadSongFont(v);
                } else {
                    notifyFontSelected(v, fontFilePath);
                }
                updateFontState(false);
            }
        });

        systemFontText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A null path makes notifyFontSelected tell the listener to use the system font
                // and clear the stored path.
                notifyFontSelected(v, null);
                updateFontState(true);
            }
        });


        brightnessBtn.setOnClickListener(new PBBottomViewBrightnessClickListener(this));

        fontBtn.setOnClickListener(new PBBottomViewFontClickListener(this));

        // Setting a click listener makes the extend panel clickable, so taps on its empty area are
        // consumed here and only analytics is recorded.
        extendPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The empty handler still makes the option bar clickable, so taps on it are absorbed.
        optionBar.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });

        readerTheme = ReaderTheme.load();
        bottomBar.setBackgroundColor(Color.parseColor(readerTheme.getBottomColor()));
        updateBrightnessBarStyle();
        // A stored path counts only if its file still exists. Otherwise the stored path is cleared
        // and the system font is shown as chosen.
        String fontPath = SPUtils.getInstance().getString("selected_font_path", (String) null);
        boolean exist = TextUtils.isEmpty(fontPath) ? false : (new File(SPUtils.getInstance().getString("selected_font_path", "")).exists());
        if (!exist) {
            SPUtils.getInstance().put("selected_font_path", "");
            updateFontState(true);
            notifyFontSelected(null, null);
        } else {
            updateFontState(false);
            // With the listener still null during construction, this notice and its preference
            // write are skipped.
            notifyFontSelected(null, fontFilePath);
        }
        // Leaves both toggle icons unselected, replacing the selection drawn by the
        // updateTintColor call above.
        switchPanel(2, true);
    }

    /**
     * checked shows the yellow selected look. Otherwise searchStyle 0 gives the white variant and
     * any other style gives the black one.
     */
    private void setSystemFontState(boolean checked) {
        if (checked) {
            systemFontText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_font_bg_yellow, null));
            systemFontText.setTextColor(context.getResources().getColor(R.color.yellow_v2));
        } else {
            if (readerTheme.getSearchStyle() == 0) {
                systemFontText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_font_bg_white, null));
                systemFontText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                systemFontText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_font_bg_black, null));
                systemFontText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Applies the same three-way choice as setSystemFontState to the button's background and
     * image.
     */
    private void setSongTypefaceState(boolean checked) {
        if (checked) {
            songTypefaceBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_font_bg_yellow, null));
            songTypefaceBtn.setImageResource(R.drawable.ic_song_typeface_yellow);
        } else {
            if (readerTheme.getSearchStyle() == 0) {
                songTypefaceBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_font_bg_white, null));
                songTypefaceBtn.setImageResource(R.drawable.ic_song_typeface_white);
            } else {
                songTypefaceBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_font_bg_black, null));
                songTypefaceBtn.setImageResource(R.drawable.ic_song_typeface_black);
            }
        }
    }

    /**
     * A null theme is treated like searchStyle 0.
     */
    private void updateFontSizeIcons(ReaderTheme theme) {
        if (theme == null || theme.getSearchStyle() == 0) {
            smallFontIcon.setImageResource(R.drawable.ic_font_small);
            bigFontIcon.setImageResource(R.drawable.ic_font_big);
        } else {
            smallFontIcon.setImageResource(R.drawable.ic_playbook_font_black);
            bigFontIcon.setImageResource(R.drawable.ic_playbook_font_black);
        }
    }

    /**
     * Keeps the two font buttons mutually exclusive, so exactly one is drawn as checked.
     */
    private void updateFontState(boolean systemFontState) {
        setSystemFontState(systemFontState);
        setSongTypefaceState(!systemFontState);
    }

    /**
     * Announces a path only when it is non-empty and the file exists. Null, empty or missing paths
     * are sent as null, and the stored path is cleared. Nothing is announced or stored while no
     * listener is set.
     */
    private void notifyFontSelected(View v, String fontPath) {
        if (listener != null) {
            if (!TextUtils.isEmpty(fontPath) && new File(fontPath).exists()) {
                listener.onFontSelected(v, fontPath);
                SPUtils.getInstance().put("selected_font_path", fontPath);
            } else {
                listener.onFontSelected(v, null);
                SPUtils.getInstance().put("selected_font_path", "");
            }
        }
    }

    /**
     * @param iv         icon
     * @param icons      icon array
     * @param selected   是否选中
     */
    private void updateToggleIcon(ImageView iv, int[] icons, boolean selected) {
        // A selected icon drops any tint, so icons[0] shows its own colors.
        if (selected) {
            iv.setImageTintList(null);
            iv.setImageResource(icons[0]);
        } else {
            // tintColor is 0 when no valid bottomRightColor was given, and then the icon stays
            // untinted. A parsed fully transparent color also equals 0 and is treated the same
            // way.
            if (tintColor == 0) {
                iv.setImageTintList(null);
            } else {
                iv.setImageTintList(ColorStateList.valueOf(tintColor));
            }

            if (readerTheme.getSearchStyle() == 0) {
                iv.setImageResource(icons[2]);
            } else {
                iv.setImageResource(icons[1]);
            }
        }
    }

    // Lets the separate click listener classes switch the panel.
    static void switchPanelOf(PBBottomView view, int index, boolean panelShowing) {
        view.switchPanel(index, panelShowing);
    }

    /**
     * Records the index and redraws both toggle icons. panelShowing only affects the icon for
     * index 0 or 1, and an index outside 0 to 2 is recorded without redrawing.
     */
    private void switchPanel(int index, boolean panelShowing) {
        currentPanel = index;
        if (index == 0) {
            updateToggleIcon(brightnessBtn, brightnessIcons, panelShowing);
            updateToggleIcon(fontBtn, fontIcons, false);
        } else if (1 == index) {
            updateToggleIcon(brightnessBtn, brightnessIcons, false);
            updateToggleIcon(fontBtn, fontIcons, panelShowing);
        } else if (2 == index) {
            updateToggleIcon(brightnessBtn, brightnessIcons, false);
            updateToggleIcon(fontBtn, fontIcons, false);
        }
    }

    /**
     * Downloads the font to cacheFontPath, copies it to fontFilePath on an IO thread, then
     * announces it on the main thread. A call made while a task tagged song_typeface_download is
     * still registered cancels that task and returns without showing the dialog.
     */
    private void downloadSongFont(View target) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        if (DownloadManager.getInstance().getTask("song_typeface_download") != null) {
            DownloadManager.getInstance().cancel("song_typeface_download");
            return;
        }
        DownloadRequest request = new DownloadRequest.Builder()
                .setDir(cacheFontPath)
                .setTag("song_typeface_download")
                .setUrl("https://cdn.fontstore.example/upload/fonts/SourceHanSerifCN-Medium.otf")
                .setListener(new DownloadListener() {

                    @Override
                    public void onStart() {
                        Log.i("tag", "========开始");
                    }

                    @Override
                    public void onSuccess() {
                        // The copy runs inside a Flowable so the file work stays off the main
                        // thread. subscribeOn runs it on the IO scheduler and observeOn delivers
                        // results to the main thread.
                        Flowable.create(new FlowableOnSubscribe<String>() {
                            @Override
                            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                                if (FileUtils.copyFile(cacheFontPath, fontFilePath)) {
                                    Thread.sleep(500);
                                    emitter.onNext(fontFilePath);
                                } else {
                                    // A failed copy reaches the error consumer, which closes the
                                    // dialog and shows a toast. The emitter ignores the onComplete
                                    // that follows an error.
                                    emitter.onError(new Throwable("文件复制失败"));
                                }
                                emitter.onComplete();
                            }
                        }, BackpressureStrategy.BUFFER)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        if (loadingDialog != null) {
                                            loadingDialog.cancel();
                                        }
                                        // The file is checked again on the main thread before the
                                        // listener is told.
                                        if (new File(fontFilePath).exists()) {
                                            notifyFontSelected(target, fontFilePath);
                                        } else {
                                            ToastUtils.showToast("字体加载失败");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (loadingDialog != null) {
                                            loadingDialog.cancel();
                                        }
                                        ToastUtils.showToast("字体下载失败");
                                    }
                                });

                    }

                    @Override
                    public void onFailure(String error) {
                        // A download failure closes the dialog here because the copy step never
                        // runs.
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.showToast("下载失败");
                    }

                    @Override
                    public void onProgress(long current, long max, boolean isCompleteReading) {
                    }
                })
                .build();
        request.start();
        // The dialog is shown after start() has been called. The download failure handler and the
        // copy step's handlers close it.
        loadingDialog.showLoading("正在下载字体资源", true);
    }

    /**
     * Replaces any earlier listener. Passing null silences the callbacks that check for null.
     */
    public void setPBBottomViewListener(PBBottomViewListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bar's user actions. onFontSelected gets null to mean the system font, and
     * onFontSizeChanged gets the size together with its 12 and 26 bounds.
     */
    public interface PBBottomViewListener {
        void onCatalogClick(View sender);

        void onBrightnessChanged(int progress);

        void onFontSizeChanged(int size, int min, int max);

        void onBrightnessPanelClick(View sender);

        void onFontPanelClick(View sender);

        void onFontSelected(View sender, String filePath);

        void onThemeChanged(ReaderTheme readerTheme);

        void onBgSelected(ReadBackgroundItem readBackgroundItem);

    }

    public void setVisibilityExtends(int visibility) {
        extendPanel.setVisibility(visibility);
    }

    public void setBGData(List<ReadBackgroundItem> data) {
        if (bgAdapter != null) {
            bgAdapter.setNewData(data);
        }
    }

    /**
     * Searches the adapter's current items by id in order and returns the first match. It returns
     * null when there is no adapter, the list is empty or no id matches.
     */
    @Nullable
    public ReadBackgroundItem findBgItem(int readBgTitleRes) {
        if (bgAdapter == null) {
            return null;
        }
        for (ReadBackgroundItem item : bgAdapter.getData()) {
            if (item.getId() == readBgTitleRes) {
                return item;
            }
        }
        return null;
    }

    /**
     * Copies the item's colors into the shared readerTheme, restyles the bar, persists the theme,
     * restores the font buttons and then tells the listener. bgItem must not be null, because its
     * fields are read even without an adapter.
     */
    public void setCurrentBg(ReadBackgroundItem bgItem) {
        if (bgAdapter != null) {
            bgAdapter.setCheckedId(bgItem.getId());
            bgAdapter.notifyDataSetChanged();
        }
        readerTheme.setCategory(bgItem.getCate());
        readerTheme.setThemeId(bgItem.getId());
        readerTheme.setTitleBg(bgItem.getTitle_bg());//标题背景色
        readerTheme.setTitleColor(bgItem.getTitle_color());//标题字体色
        readerTheme.setBottomColor(bgItem.getBottom_color()); // 底部背景色
        readerTheme.setContentBg(bgItem.getContent_bg());// 内容背景色
        readerTheme.setContentColor(bgItem.getContent_color());// 内容字体色
        readerTheme.setSignedTextColor(bgItem.getSigned_text_color());// 已划线字段色
        // The brightness bar drawable is swapped only when the light or dark style actually
        // changes.
        if (bgItem.getSearch_style() != readerTheme.getSearchStyle()) {  // 深浅字色板
            readerTheme.setSearchStyle(bgItem.getSearch_style());
            updateBrightnessBarStyle();
        }
        readerTheme.setBottomTextColor(bgItem.getBottom_text_color());
        // Applied after searchStyle is updated, so an empty bottom text color falls back according
        // to the new style.
        updateCatalogColor(readerTheme.getBottomTextColor());
        readerTheme.setBottomRightColor(bgItem.getBottom_right_color());
        readerTheme.setHighlightColor(bgItem.getGuide_highlight());
        readerTheme.setSignActorColor(bgItem.getSigned_actor_color());
        // Besides storing the tint, this redraws the toggle icons for currentPanel as showing, so
        // the panel that is open keeps its selected icon.
        updateTintColor(readerTheme.getBottomRightColor());

        // Saved before the bar color is parsed, so the theme is stored even if parseColor throws
        // on that color.
        ReaderTheme.save(readerTheme);
        bottomBar.setBackgroundColor(Color.parseColor(readerTheme.getBottomColor()));
        updateFontSizeIcons(readerTheme);
        // Only checks that a path is stored. notifyFontSelected still sends null if the file at
        // fontFilePath is missing.
        String fontPath = SPUtils.getInstance().getString("selected_font_path", (String) null);
        if (TextUtils.isEmpty(fontPath)) {
            updateFontState(true);
            notifyFontSelected(null, null);
        } else {
            updateFontState(false);
            notifyFontSelected(null, fontFilePath);
        }

        if (listener != null) {
            listener.onThemeChanged(readerTheme);
        }
    }

    /**
     * setProgressStyle keeps the bar's current bounds while the drawable changes with the style.
     */
    private void updateBrightnessBarStyle() {
        if (readerTheme.getSearchStyle() == 0) {// 浅色
            setProgressStyle(brightnessBar, R.drawable.bg_playbook_reader_bright_progress);
        } else {
            setProgressStyle(brightnessBar, R.drawable.bg_playbook_reader_size_progress);
        }
    }

    /**
     * A valid colorStr wins; otherwise the color follows searchStyle. The arrow drawable gets 12dp
     * bounds, which setCompoundDrawables needs, and the same tint as the text. Any failure is only
     * logged and leaves the previous look.
     */
    private void updateCatalogColor(String colorStr) {
        try {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_playbook_catalog_right);
            int wh = DisplayUtils.dp2px(context, 12.0F);
            int textColor;
            if (!TextUtils.isEmpty(colorStr) && ColorUtils.Companion.isValidColor(colorStr)) {
                int colorInt = Color.parseColor(colorStr);
                textColor = colorInt;
            } else if (readerTheme.getSearchStyle() == 0) { // 浅色
                textColor = Color.parseColor("#8E8E8E");
            } else { // 深色
                textColor = Color.parseColor("#2f2c38");
            }
            rightDrawable.setBounds(0, 0, wh, wh);
            rightDrawable.setTint(textColor);
            catalogText.setCompoundDrawables(null, null, rightDrawable, null);
            catalogText.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A value of 0 means untinted. updateTintColor sets it and updateToggleIcon reads it.
     */
    private int tintColor = 0;

    /**
     * Stores the parsed color or 0, then redraws the toggle icons for currentPanel so the new tint
     * shows at once.
     */
    private void updateTintColor(String colorStr) {
        try {
            if (!TextUtils.isEmpty(colorStr) && ColorUtils.Companion.isValidColor(colorStr)) {
                int colorInt = Color.parseColor(colorStr);
                tintColor = colorInt;
            } else {
                tintColor = 0;
            }

            switchPanel(currentPanel, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initView before setupListeners. The adapter starts empty and is filled by
     * setBGData.
     */
    public void initBgList() {
        bgAdapter = new BgAdapter(new ArrayList<>());
        bgList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter.bindToRecyclerView(bgList);
        bgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (bgAdapter.getItemCount() > position) {
                    // Only reports the chosen item. The checked mark and the theme change wait
                    // until the caller calls setCurrentBg.
                    listener.onBgSelected((ReadBackgroundItem) bgAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * 设置ProgressBar样式
     */
    private void setProgressStyle(@NonNull ProgressBar pg, @DrawableRes int resId) {
        Rect bounds = pg.getProgressDrawable().getBounds(); //保存之前的区域
        pg.setProgressDrawable(getResources().getDrawable(resId)); //重新设置背景
        pg.getProgressDrawable().setBounds(bounds); //还原进度的区域
    }
}
