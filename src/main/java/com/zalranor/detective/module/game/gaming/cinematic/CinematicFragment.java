/*
 * Plays a list of story boards in a full-screen dialog that the user can't cancel, one board at a
 * time at storyIndex, with txtIndex walking the timed text lines of the current board. Each board
 * is either a scene change or a content board. A scene change shows an animation and an optional
 * confirm dialog. A content board shows a background, an avatar, typed text lines and audio synced
 * to each line's start time. Taps, typing callbacks, animation ends, confirm clicks and option
 * timeouts all go through advanceStoryBoard, which shows the next line, holds on pending options,
 * or moves to the next board and dismisses after the last. Option choices go to the
 * CinematicCallback when one is set, otherwise to the presenter, and loadStoryBoards must run
 * before initData shows the first board.
 */
package com.zalranor.detective.module.game.gaming.cinematic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BaseGamingActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.PairActionCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.StoryBoardBean;
import com.zalranor.detective.model.source.bean.TypeTxtBean;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.audio2.AudioPlayer;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.TypeTextView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CinematicFragment extends BaseAllowStateLossDialogFragment implements CinematicContract.CinematicView {

    private ImageView backgroundView, npcView;
    private TypeTextView typeTextView;
    private TextView npcNameView, continueView;
    private View cinematicLayout;
    private LottieAnimationView sceneAnim;
    private View linearLayout;
    private View contentLayout;
    private CheckBox muteAllBox;

    /**
     * Boards to play, null until loadStoryBoards runs and emptied in onDismiss; storyIndex indexes
     * into it.
     */
    private List<StoryBoardBean> storyBoards;
    /**
     * Timed text lines of the current board, rebuilt for every board; a scene-change board leaves
     * it empty, so any advance skips straight to board handling.
     */
    private List<TypeTxtBean> typeTxts;
    private CinematicContract.Presenter presenter;
    private int storyIndex;
    /**
     * Passed to every typeText call and set to null in onDismiss.
     */
    private PairActionCallback typeCallback;
    /**
     * Holds the options on screen. A new adapter is made only when none exists or the previous one
     * was emptied by a choice or a timeout, so repeated advances while options are shown neither
     * rebuild them nor re-arm the timeout.
     */
    private OptionAdapter optionAdapter;
    private RecyclerView optionList;
    private boolean muteAll;
    private CinematicCallback optionListener;
    /**
     * Panel style in use: 0 is a light panel at the bottom, 1 a dark one at the top. It starts at
     * 0, so a first request for mode 0 returns early and the layout file's own styling stays.
     */
    private int layoutMode = 0;
    private int txtIndex;

    public static CinematicFragment newInstance() {
        return new CinematicFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    @Override
    protected void bindViews(View view) {
        backgroundView = view.findViewById(R.id.iv_background);
        npcView = view.findViewById(R.id.iv_npc);
        typeTextView = view.findViewById(R.id.tv_content);
        npcNameView = view.findViewById(R.id.tv_npc_name);
        continueView = view.findViewById(R.id.tv_continue);
        cinematicLayout = view.findViewById(R.id.fl_cinematic);
        sceneAnim = view.findViewById(R.id.lav_scene_anim);
        // Android 10 上，用户 ID 不以 1 结尾时关闭 Lottie 安全模式
        if (!UserPreferences.getInstance().getUserId().endsWith("1") && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            sceneAnim.setSafeMode(false);
        } else {
            sceneAnim.setSafeMode(true);
        }

        muteAllBox = view.findViewById(R.id.cb_mute_all);
        optionList = view.findViewById(R.id.rv_options);
        linearLayout = view.findViewById(R.id.linearLayout);
        contentLayout = view.findViewById(R.id.ll_content);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog ignores back presses and outside taps, so it closes through dismiss() when
        // the boards run out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        // Below API 24 the background dim is removed; from API 24 on, the window keeps its default
        // dim.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            window.setDimAmount(0f);
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cinematic;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter on this fragment, so the presenter field
        // is set from here on even though the new object isn't stored here.
        new CinematicPresenter(this);

        // One AudioPlayer is shared through MediaManager and created only if none exists yet;
        // playAudio, advanceStoryBoard and dismiss all use that same instance.
        if (MediaManager.getInstance().getPlayer() == null) {
            MediaManager.getInstance().setPlayer(new AudioPlayer(getSafeContext()));
        }
        if (getActivity() instanceof BaseGamingActivity) {
            if (VoiceManager.getInstance().hasEngine()) {
                // The mute box starts from the activity's remote-muted state only when a voice
                // engine exists; otherwise it starts unchecked.
                muteAll = ((BaseGamingActivity) getActivity()).isRemoteMuted();
                muteAllBox.setChecked(muteAll);
            }
            // Each toggle is forwarded to the activity's remote mute, which playAudio reads again
            // before every line.
            muteAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (getActivity() != null && getActivity() instanceof BaseGamingActivity) {
                        ((BaseGamingActivity) getActivity()).muteRemote(isChecked);
                    }
                }
            });
        }
        storyIndex = 0;
        typeCallback = new PairActionCallback() {
            @Override
            public void onFirst() {
                if (continueView != null) {
                    continueView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSecond() {
                if (continueView != null) {
                    continueView.setVisibility(View.VISIBLE);
                }
                if (isAdded()) {
                    advanceStoryBoard(false);
                }
            }
        };
        showCurrentStoryBoard();
    }

    /**
     * Starts a fresh board list, so it must run before appendStoryBoards and before initData shows
     * board storyIndex.
     */
    public void loadStoryBoards(List<StoryBoardBean> boards, String welcome) {
        storyBoards = new ArrayList<>();
        appendStoryBoards(boards);
    }

    /**
     * Boards added during playback are still reached, since advanceStoryBoard checks the list size
     * on every step.
     */
    public void appendStoryBoards(List<StoryBoardBean> storyBoards) {
        this.storyBoards.addAll(storyBoards);
    }

    /**
     * Shows the board at storyIndex, which must be in range. Scene-change boards hide the text
     * panel and the mute box and play the scene; other boards show both and render their content.
     */
    private void showCurrentStoryBoard() {

        if (storyBoards != null) {
            StoryBoardBean currentStoryBoard = storyBoards.get(storyIndex);
            if (currentStoryBoard.isChangeScene()) {
                cinematicLayout.setVisibility(View.INVISIBLE);
                sceneAnim.setVisibility(View.VISIBLE);
                muteAllBox.setVisibility(View.INVISIBLE);
                playStoryBoard(currentStoryBoard);
            } else {
                sceneAnim.setVisibility(View.INVISIBLE);
                cinematicLayout.setVisibility(View.VISIBLE);
                muteAllBox.setVisibility(View.VISIBLE);
                showStoryBoardContent(currentStoryBoard);
            }
        } else {
            LogHelper.logError("storyBoards is null");
        }
    }

    /**
     * Restyles the text panel only when the mode actually changes. Mode 1 moves the panel to the
     * top with a 50 dp margin, a dark background, white text and centred continue text.
     */
    private void setLayoutMode(int layoutMode) {
        if (layoutMode == this.layoutMode) {
            return;
        }
        this.layoutMode = layoutMode;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        switch (this.layoutMode) {
            case 0:
                // Mode 0 is a light panel at the bottom. The continue colour is set twice, and the
                // later value, #99000000, is the one that stays.
                contentLayout.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
                typeTextView.setTextColor(Color.parseColor("#27292B"));
                continueView.setTextColor(Color.parseColor("#99000000"));
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.topMargin = 0;
                continueView.setText(StringHelper.getResourceString(R.string.cinematic_continue));
                continueView.setGravity(Gravity.RIGHT);
                continueView.setTextColor(Color.parseColor("#99000000"));
                break;
            case 1:
                contentLayout.setBackgroundColor(Color.parseColor("#CC000000"));
                typeTextView.setTextColor(Color.WHITE);
                continueView.setTextColor(Color.parseColor("#99FFFFFF"));
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = DisplayUtils.dp2px(App.getAppContext(), 50f);
                continueView.setText(StringHelper.getResourceString(R.string.cinematic_continue));
                continueView.setTextColor(Color.parseColor("#99FFFFFF"));
                continueView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Runs a scene-change board. With a dialog title and text both present, the confirm dialog
     * appears 2000 ms after an animated start, or 100 ms after a still one, whether or not the
     * animation has ended, and its button advances. Without them, an animated board advances when
     * the animation ends and a still one advances at once.
     */
    private void playStoryBoard(StoryBoardBean currentStoryBoard) {
        // Emptying the lines makes advanceStoryBoard's line check fail, so it goes straight to
        // board handling.
        typeTxts = new ArrayList<>();
        final String dgTitle = currentStoryBoard.getDgTitle();
        final String dgContent = currentStoryBoard.getDgContent();
        boolean hasDialogText = false;
        if (!TextUtils.isEmpty(dgContent) && !TextUtils.isEmpty(dgTitle)) {
            hasDialogText = true;
        }
        final boolean hasContent = hasDialogText;
        int delayTime = 2000;
        // Advances only for boards without a dialog; otherwise the confirm button does it, so one
        // board isn't advanced twice.
        final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!hasContent) {
                    advanceStoryBoard(true);
                }
            }
        };

        if (currentStoryBoard.isPlayAnimation()) {
            // From API 24 the Lottie view plays itself, and earlier listeners are removed first so
            // a previous board's listener can't advance again. Below API 24 the view is faded in
            // and back out over 4000 ms instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                sceneAnim.removeAllAnimatorListeners();
                sceneAnim.addAnimatorListener(animatorListenerAdapter);
                sceneAnim.playAnimation();
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sceneAnim, "alpha", 0, 1, 0);
                objectAnimator.addListener(animatorListenerAdapter);
                objectAnimator.setDuration(4000);
                objectAnimator.start();
            }
        } else {
            sceneAnim.setAlpha(0.5f);
            delayTime = 100;
        }
        if (hasContent) {
            sceneAnim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay; then no dialog is
                    // shown and the board stays put.
                    if (getActivity() == null) {
                        return;
                    }
                    final Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_change_scene, getActivity());
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.width = DisplayUtils.getScreenWidth(getActivity());
                        window.setAttributes(layoutParams);
                    }
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView titleView = dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
                    titleView.setText(dgTitle);
                    final TextView contentView = dialog.findViewById(R.id.tv_content);
                    contentView.setMovementMethod(new ScrollingMovementMethod());
                    contentView.setText(dgContent);

                    Button confirmBtn = dialog.findViewById(R.id.btn_confirm);
                    // A delay of at least one second disables the button and hands it to the
                    // presenter, which re-enables it when the countdown ends; shorter delays leave
                    // it enabled at once.
                    if (currentStoryBoard.getEnterCdMs() >= 1000) {
                        confirmBtn.setEnabled(false);
                        presenter.startCountdown(confirmBtn, currentStoryBoard.getEnterCdMs());
                    }
                    confirmBtn.setOnClickListener(new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Submit is true, so after closing the dialog the next board is shown,
                            // or the fragment dismisses after the last one.
                            dialog.dismiss();
                            advanceStoryBoard(true);
                        }
                    });
                }
            }, delayTime);
        } else if (!currentStoryBoard.isPlayAnimation()) {
            advanceStoryBoard(true);
        }
    }

    /**
     * Renders a content board: its images, the name, the panel style, then its text lines from the
     * first. It also sets one tap handler on both the background and the continue hint.
     */
    private void showStoryBoardContent(StoryBoardBean currentStoryBoard) {
        bindStoryBoardImages(currentStoryBoard);
        String briefs = currentStoryBoard.getBriefs();
        if (!TextUtils.isEmpty(briefs)) {
            npcNameView.setVisibility(View.VISIBLE);
            npcNameView.setText(briefs);
        } else {
            npcNameView.setVisibility(View.INVISIBLE);
        }
        byte[] avataBytes = PlayBookManager.getInstance().getImageBytes(currentStoryBoard.getAvataImage());
        // The dark top panel (mode 1) is used when the board has a non-empty option list, or when
        // it has neither avatar bytes nor a name; otherwise the light bottom panel is used.
        if ((currentStoryBoard.getCinematicOptionInfo() != null && !currentStoryBoard.getCinematicOptionInfo().getOptionList().isEmpty()) || ((avataBytes == null || avataBytes.length == 0) && TextUtils.isEmpty(currentStoryBoard.getBriefs()))) {
            setLayoutMode(1);
        } else {
            setLayoutMode(0);
        }
        typeTxts = new ArrayList<>();
        // Empty text hides the panel, yet one line is still parsed: "".split gives a single empty
        // string, which is typed over the default 1000 ms.
        if (TextUtils.isEmpty(currentStoryBoard.getContent())) {
            linearLayout.setVisibility(View.INVISIBLE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        parseTypeTxts(currentStoryBoard.getContent());
        {
            txtIndex = 0;
            showTypeTxt(txtIndex);
        }
        OnNoDoubleClickListener2 listener2 = new OnNoDoubleClickListener2(230) {
            @Override
            public void onNoDoubleClick(View v) {
                // A tap while typing finishes the current line at once instead of advancing. A tap
                // after typing, or when txtIndex is already past the lines, advances with submit
                // true, so a tap on the last line moves to the next board.
                if (typeTextView.isTyping()) {
                    if (typeTxts.size() > txtIndex) {
                        typeTextView.setTextInstantly(typeTxts.get(txtIndex).getContent());
                        continueView.setVisibility(View.VISIBLE);
                    } else {
                        advanceStoryBoard(true);
                    }
                } else {
                    advanceStoryBoard(true);
                }
            }
        };
        continueView.setOnClickListener(listener2);
        backgroundView.setOnClickListener(listener2);
    }

    private void bindStoryBoardImages(StoryBoardBean currentStoryBoard) {
        // An image is decoded only when its name differs from the one stored in the view's tag, so
        // consecutive boards sharing a picture skip decoding. An empty background name keeps the
        // previous picture, while the avatar name is always compared and must not be null.
        if (!TextUtils.isEmpty(currentStoryBoard.getImage()) && !currentStoryBoard.getImage().equals(backgroundView.getTag(R.id.tag_image))) {
            backgroundView.setTag(R.id.tag_image, currentStoryBoard.getImage());
            backgroundView.setImageBitmap(PlayBookManager.getInstance().decodeImage(currentStoryBoard.getImage()));
        }

        if (!currentStoryBoard.getAvataImage().equals(npcView.getTag(R.id.tag_image))) {
            npcView.setTag(R.id.tag_image, currentStoryBoard.getAvataImage());
            npcView.setImageBitmap(PlayBookManager.getInstance().decodeImage(currentStoryBoard.getAvataImage()));
        }
    }

    private void advanceStoryBoard(boolean submit) {
        txtIndex += 1;
        if (typeTxts.size() > txtIndex) {
            showTypeTxt(txtIndex);
        } else {
            if (storyBoards.size() > storyIndex) {
                if (MediaManager.getInstance().getPlayer() != null) {
                    MediaManager.getInstance().getPlayer().stopPlayback(false);
                }
                StoryBoardBean currentStoryBoard = storyBoards.get(storyIndex);
                // Options are handled only while hints aren't shown; with hints on, a board's
                // options are passed over. Returning here holds the board until a choice or the
                // timeout clears its options.
                if (currentStoryBoard.getCinematicOptionInfo() != null && !PlayBookManager.getInstance().isShowHints()) {
                    if (currentStoryBoard.getCinematicOptionInfo().getOptionList().isEmpty()) {
                        // An empty option list is sent with an empty selection. submitOption
                        // clears the board's option info, so the recursive call skips this branch
                        // and continues as for a board without options.
                        submitOption(new String(currentStoryBoard.getCinematicOptionInfo().getCinematicId()), "");
                        advanceStoryBoard(submit);
                    } else {
                        if (optionAdapter == null || optionAdapter.getData().size() <= 0) {
                            optionAdapter = new OptionAdapter(currentStoryBoard.getCinematicOptionInfo().getOptionList());
                            bindOptions(optionAdapter, currentStoryBoard);
                            optionList.setAdapter(optionAdapter);
                        }
                    }
                    return;
                }
                if (submit) {
                    storyIndex += 1;
                    if (storyBoards != null && storyIndex < storyBoards.size()) {
                        showCurrentStoryBoard();
                    } else {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        final AudioPlayer player = MediaManager.getInstance().getPlayer();
        if (player != null && player.isPlaying2()) {
            MediaManager.getInstance().getPlayer().stop2();
        }
    }

    /**
     * Once set, option choices go to this listener and the presenter sends nothing.
     */
    public void setCinematicCallback(CinematicCallback listener) {
        optionListener = listener;
    }

    /**
     * With no callback set, the request carries the cinematic id as its first value and the
     * selection as its second.
     */
    private void submitOption(String cinematicId, String selection) {
        if (optionListener != null) {
            optionListener.onSceneChange(cinematicId, selection);
        } else {
            DetectiveMessages.SubmitCinematicSelectionRequest.SubmitCinematicSelectionRequestBuilder request = DetectiveMessages.SubmitCinematicSelectionRequest.newBuilder()
                    .setFirst(cinematicId)
                    .setSecond(selection);
            presenter.submitOption(request.build());
        }
        if (storyBoards.size() > storyIndex) {
            storyBoards.get(storyIndex).setCinematicOptionInfo(null); // 提交选项后即清空该 StoryBoard 包含的选项
        }
    }

    /**
     * Arms a timeout of the option info's expireInMs and handles option taps; whichever comes
     * first empties the adapter list and advances with submit true. A tap cancels the pending
     * timeout and sends the chosen option's id, while the timeout sends nothing. The size check
     * keeps a timeout from acting once the list has been emptied.
     */
    private void bindOptions(final OptionAdapter adapter, final StoryBoardBean boardBean) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (adapter.getData().size() > 0) {
                    // The options are dropped before advancing; otherwise advanceStoryBoard would
                    // meet them again and return, with the adapter still full.
                    boardBean.setCinematicOptionInfo(null);
                    advanceStoryBoard(true);
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        optionList.postDelayed(runnable, boardBean.getCinematicOptionInfo().getExpireInMs());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                StoryBoardBean.CinematicOptionInfo.Option item = ((OptionAdapter) baseQuickAdapter).getItem(i);
                optionList.removeCallbacks(runnable);
                submitOption(new String(boardBean.getCinematicOptionInfo().getCinematicId()), new String(item.getId()));
                // The adapter is emptied so that a later board with options gets a new adapter and
                // a new timeout.
                baseQuickAdapter.getData().clear();
                baseQuickAdapter.notifyDataSetChanged();
                advanceStoryBoard(true);
            }
        });
    }

    // [14.330]直接消除屏幕中间这个电子垃圾，犯法的是xxx
    // [14.350]吧
    private void parseTypeTxts(String content) {
        // Each line of content becomes one entry. Its text is what follows the first ']', and the
        // number between '[' and ']' is its end time in seconds. Its start time is the previous
        // entry's end time when it has a number, else 0, and the first line starts at 0. A missing
        // or unparseable number gives end time 0. Example: "[2.5]Hi" then "[4]Bye" give 0 to 2.5
        // and 2.5 to 4. Entry i - 1 is the previous line only because typeTxts is emptied before
        // parsing.
        final String[] split = content.split("\n");
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            final int start = s.indexOf('[');
            final int end = s.indexOf(']');
            final TypeTxtBean typeTxt = new TypeTxtBean();
            // Without a ']' the index is -1 and the whole line is kept as text.
            typeTxt.setContent(s.substring(end + 1));
            String numStr = "";
            if (start >= 0 && end >= 0) {
                numStr = s.substring(start + 1, end);
            }
            // 第一行，开始时间是 0 值。
            if (i == 0) {
                typeTxt.setStartTime(0);
            } else {
                if (TextUtils.isEmpty(numStr)) {
                    typeTxt.setStartTime(0);
                } else {
                    typeTxt.setStartTime(typeTxts.get(i - 1).getEndTime());
                }
            }
            if (TextUtils.isEmpty(numStr)) {
                typeTxt.setEndTime(0);
            } else {
                try {
                    typeTxt.setEndTime(Float.parseFloat(numStr));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    typeTxt.setEndTime(0);
                }
            }
            typeTxts.add(typeTxt);
        }
    }

    /**
     * Types a line over its time span in ms: 2.5 to 4 s gives 1500 ms, and a span of exactly zero
     * gets 1000 ms. If the current board has an audio file, playback starts at the line's start
     * plus 200 ms, which is 2700 ms for a start of 2.5 s.
     */
    private void showTypeTxt(int index) {
        final TypeTxtBean typeTxtBean = typeTxts.get(index);
        int duration = (int) ((typeTxtBean.getEndTime() - typeTxtBean.getStartTime()) * 1000);
        if (duration == 0) {
            duration = 1000;
        }
        if (storyBoards != null) {
            final File audioResource = PlayBookManager.getInstance().getImageFile(storyBoards.get(storyIndex).getAudioResource());
            if (audioResource != null) {
                playAudio(audioResource, ((int) (typeTxtBean.getStartTime() * 1000)) + 200);
            }
        }
        typeTextView.typeText(typeTxtBean.getContent(), duration, typeCallback);
    }

    /**
     * Copies the activity's remote mute onto the shared player before each line, then seeks before
     * handing over the file. The host must be a BaseGamingActivity, because the cast isn't
     * checked.
     */
    private void playAudio(File audioResource, int startTime) {
        if (((BaseGamingActivity) getActivity()).isRemoteMuted()) {
            MediaManager.getInstance().setPlayerMuted(true);
        } else {
            MediaManager.getInstance().setPlayerMuted(false);
        }
        final AudioPlayer player = MediaManager.getInstance().getPlayer();
        if (player != null) {
            player.seekTo(startTime);
            player.accept(audioResource);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (typeTextView.isTyping()) {
            typeTextView.setTextInstantly("");
        }
        typeCallback = null;
        if (storyBoards != null) {
            storyBoards.clear();
        }
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 errorMessage) {
        ToastUtils.showToast(errorMessage.message);
    }

    @Override
    public void setPresenter(CinematicContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Lists the option titles. Registering the title view as a child click target is what makes
     * the OnItemChildClickListener set in bindOptions fire.
     */
    private static class OptionAdapter extends BaseQuickAdapter<StoryBoardBean.CinematicOptionInfo.Option, BaseViewHolder> {
        public OptionAdapter(@Nullable List<StoryBoardBean.CinematicOptionInfo.Option> data) {
            super(R.layout.item_cinematic_options, data);
        }

        protected void bindOption(BaseViewHolder helper, StoryBoardBean.CinematicOptionInfo.Option option) {
            helper.setText(R.id.tv_content, option.getTitle());
            helper.addOnClickListener(R.id.tv_content);
        }

        @Override
        protected void convert(BaseViewHolder helper, StoryBoardBean.CinematicOptionInfo.Option item) {
            bindOption(helper, item);
        }
    }
}
