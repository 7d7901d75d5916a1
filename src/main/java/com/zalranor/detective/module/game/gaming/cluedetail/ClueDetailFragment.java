/*
 * Shows one clue: its image sized from the bitmap's aspect ratio, an optional enlarge button and
 * video link, the player's note about it, and a row of option buttons fetched through the
 * presenter. initData relies on the views found in bindViews. It creates the presenter first,
 * because the presenter's constructor assigns itself back through setPresenter. Results return
 * through showOptions, onNoteSaved, onNoteDeleted and onError2, and note changes are mirrored into
 * PlayBookManager. Whatever the player picks, or null for a tap outside the buttons, goes to the
 * ItemCallback set by the parent.
 */
package com.zalranor.detective.module.game.gaming.cluedetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.github.iielse.imageviewer.ImageViewerDialogFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ItemCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClueItemBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean;
import com.zalranor.detective.model.source.bean.VideoPlayConfig;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;
import com.zalranor.detective.module.game.gaming.controller.GamingControllerHolder;
import com.zalranor.detective.module.game.gaming.playbook.addnote.AddNoteCallback;
import com.zalranor.detective.module.game.gaming.playbook.addnote.AddNoteFragment;
import com.zalranor.detective.module.home.fragments.commonvideo.CommonVideoActivity;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.imageviewer.FullScreenImageViewerDialogFragment;
import com.zalranor.detective.utils.imageviewer.ImageViewerData;
import com.zalranor.detective.utils.imageviewer.PhotoDataSource;
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader;
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry;
import com.zalranor.detective.utils.ButtonStateUtils;
import com.zalranor.detective.utils.ImageViewHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.ninegrid.NineGridImageHandler;
import com.zalranor.detective.view.traditional.TransButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 线索详情页
 */
public class ClueDetailFragment extends BaseFragment implements ClueDetailContract.ClueDetailView {

    private ImageView clueImage;
    private FlexboxLayout buttonContainer;
    /**
     * Horizontal padding and height for option buttons, in pixels. Both are set in showOptions
     * before any button is built, so createOptionButton sees 0 if it is called first.
     */
    private int buttonPadding;

    /**
     * Receives the chosen option, or null. It stays null unless setClickListener is called, and
     * selections are dropped in that case.
     */
    private ItemCallback clickListener;
    private ClueDetailContract.ClueDetailPresenter presenter;
    private int buttonHeight;

    private ImageView enlargeImage;

    private TextView shiningTipView;
    private TextView titleView;
    private TextView briefView;
    private TextView ideaView;
    /**
     * The note currently shown for this clue, or null. When it is null, the add-note dialog starts
     * from a blank item.
     */
    private PlaybookNoteItem playbookNote;
    private String clueTitle;
    private String clueId;
    /**
     * Key passed to PlayBookManager.decodeImage. It is replaced by the room info label when the
     * clue has no uuid of its own.
     */
    private String clueUuid;


    /**
     * The clue goes into the arguments under "clueItemBean" and is read back in initData, so it
     * survives fragment recreation.
     */
    public static ClueDetailFragment newInstance(ClueItemBean clueItem, boolean newClue) {
        ClueDetailFragment fragment = new ClueDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("clueItemBean", clueItem);
        args.putBoolean("newClue", newClue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View v) {
        // A tap on the background counts as choosing nothing: null is sent to the listener, and
        // ClueListFragment answers that by dismissing.
        v.findViewById(R.id.ll_parent).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                notifyOptionSelected(null);
            }
        });
        shiningTipView = v.findViewById(R.id.tv_shining_tip);
        buttonContainer = v.findViewById(R.id.fl_btn_container);
        clueImage = v.findViewById(R.id.iv_clue_detail);
        enlargeImage = v.findViewById(R.id.iv_clue_enlarge);
        titleView = v.findViewById(com.velvivik.basemodule.R.id.tv_title);
        briefView = v.findViewById(R.id.tv_brief);
        ideaView = v.findViewById(R.id.tvIdea);
        ideaView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                showAddNoteDialog();
            }
        });
    }

    /**
     * Opens the note editor for this clue. It is refused with a toast when the fragment is
     * detached or PlayBookManager reports hints mode. In hints mode initData also skips loading
     * options and notes.
     */
    public void showAddNoteDialog() {
        if (!isAdded() || PlayBookManager.getInstance().isShowHints()) {
            ToastUtils.showToastResId(R.string.watcher_can_not_perform_click);
            return;
        }
        PlaybookNoteItem noteItem = playbookNote;
        // Without a saved note, a blank item is built with empty content. It has -1 in the slot
        // where the presenter otherwise puts the server note id, zero length and start, and the
        // clue's title and id.
        if (noteItem == null) {
            noteItem = new PlaybookNoteItem(
                    "",
                    -1,
                    0,
                    0,
                    clueTitle,
                    clueId,
                    2,
                    UserPreferences.getInstance().getUserId()
            );
        }

        AddNoteFragment fragment = AddNoteFragment.Companion.newInstance(noteItem);
        // The editor's three outcomes go straight to the presenter. The deletion request also
        // carries the current game id from PlayBookManager.
        fragment.setCallback(new AddNoteCallback() {
            @Override
            public void onDeleteNote(int note_id) {
                presenter.deleteNote(new PlaybookNoteDeleteBean(note_id, PlayBookManager.getInstance().getGameId()));
            }

            @Override
            public void onEditNote(PlaybookNoteItem item, PlaybookNoteEditBean editBean) {
                presenter.editNote(item, editBean);
            }

            @Override
            public void onCreateNote(PlaybookNoteCreateBean createNote) {
                presenter.createNote(createNote);
            }
        });
        fragment.show(getChildFragmentManager(), "addNoteFragment");
    }

    /**
     * Called after a successful delete. It drops the note stored under the "android_clue" key,
     * sets the guided flag and hides the note text.
     */
    @Override
    public void onNoteDeleted(int noteId) {
        PlayBookManager.getInstance().removeNote("android_clue", noteId);
        GamingControllerHolder.Companion.getInstance().setGuided(true);
        showPlaybookNote(null);
    }

    /**
     * Stores the note and renders it as the idea_colon label, enlarged 1.1 times, followed by the
     * note content. INVISIBLE rather than GONE keeps the view's space in the layout when there is
     * no note.
     */
    private void showPlaybookNote(PlaybookNoteItem playbookNote) {
        this.playbookNote = playbookNote;
        if (this.playbookNote == null) {
            ideaView.setVisibility(View.INVISIBLE);
        } else {
            ideaView.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ideaColon = new SpannableString(StringHelper.getResourceString(R.string.idea_colon));
            ideaColon.setSpan(new RelativeSizeSpan(1.1f), 0, ideaColon.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ideaColon);
            ssb.append(this.playbookNote.getContent());
            ideaView.setText(ssb);
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The constructor assigns presenter through setPresenter, so this line must come before
        // loadClueOptions below.
        new ClueDetailPresenterImpl(this);
        ClueItemBean clueItem = getArguments().getParcelable("clueItemBean");
        clueUuid = clueItem.getUuid();
        clueId = clueItem.getId();
        clueTitle = clueItem.getTitle();

        // A clue without a uuid takes its image key and text colours from the room info in the
        // book state. Only in this branch are the title and brief made visible and filled. Each
        // colour is applied only when its string is non-empty.
        if (TextUtils.isEmpty(clueUuid)) {
            DetectiveProto.RoomInfo2 roomInfo = PlayBookManager.getInstance().getBookState().getRoom().getRoomInfo();
            clueUuid = roomInfo.getInfo().getLabel();

            if (!TextUtils.isEmpty(roomInfo.getDetail())) {
                briefView.setTextColor(Color.parseColor(roomInfo.getDetail()));
            }

            if (!TextUtils.isEmpty(roomInfo.getLabel())) {
                titleView.setTextColor(Color.parseColor(roomInfo.getLabel()));
            }

            titleView.setVisibility(View.VISIBLE);
            briefView.setVisibility(View.VISIBLE);
            titleView.setText(clueItem.getTitle());
            briefView.setText(clueItem.getBrief());
        }

        shiningTipView.setText(clueItem.getGrantClueTitle());

        // getClueBitmap falls back first to the default drawable, and this line then falls back to
        // a blank 100x100 bitmap. The sizing below therefore always has a non-null bitmap.
        Bitmap b = getClueBitmap();
        if (b == null) {
            b = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        }

        // Height follows the bitmap's aspect ratio at a 270dp reference width, capped at 410dp. A
        // 200x300 bitmap gives ratio 1.5 and 405dp, which is kept. A 300x600 bitmap gives 540dp,
        // capped to 410dp. The blank fallback gives 270dp.
        float ratio = (b.getHeight() * 1.f) / b.getWidth();
        ViewGroup.LayoutParams layoutParams = clueImage.getLayoutParams();
        int definedHeight = (int) (DisplayUtils.dp2px(getActivity(), 270) * ratio);
        int fitHeight = DisplayUtils.dp2px(getActivity(), 410);

        layoutParams.height = definedHeight > fitHeight ? fitHeight : definedHeight;
        clueImage.setLayoutParams(layoutParams);
        ImageLoader.setBitmap(clueImage, b);

        // The enlarge button is shown only when the clue has a big image URL. clueImage is
        // registered under its own id, the same id given to the viewer data and to the builder as
        // the starting item. FullScreenImageViewerDialogFragment is used as the viewer.
        if (!TextUtils.isEmpty(clueItem.getBigImageUrl())) {
            PhotoViewRegistry registry = new PhotoViewRegistry();
            registry.getViewsById().put(clueImage.getId(), clueImage);
            enlargeImage.setVisibility(View.VISIBLE);
            enlargeImage.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    ImageViewerData photo = new ImageViewerData(clueImage.getId(), clueItem.getBigImageUrl(), true, false);
                    List<ImageViewerData> photos = new ArrayList<>();
                    photos.add(photo);
                    com.github.iielse.imageviewer.ImageViewerBuilder startupBuilder = new com.github.iielse.imageviewer.ImageViewerBuilder(getActivity(), new PhotoImageLoader(), new PhotoDataSource(photo, photos), registry, clueImage.getId());
                    startupBuilder.setViewerFactory(new ImageViewerDialogFragment.Factory() {
                        @Override
                        public ImageViewerDialogFragment build() {
                            return new FullScreenImageViewerDialogFragment();
                        }
                    });
                    startupBuilder.setVHCustomizer(new NineGridImageHandler(getActivity(), R.id.photoView));
                    startupBuilder.show();
                }
            });
        }


        // Tapping the image opens the video player only when the clue has a video URL and the
        // fragment is still attached.
        clueImage.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!TextUtils.isEmpty(clueItem.getVideoUrl()) && isAdded()) {
                    startActivity(CommonVideoActivity.Companion.createIntent(getHostContext(),
                            new VideoPlayConfig(clueItem.getVideoUrl())));
                }

            }
        });

        // In hints mode nothing is fetched and no note is shown, so no option buttons are created.
        if (!PlayBookManager.getInstance().isShowHints()) {
            presenter.loadClueOptions(DetectiveMessages.GetClueAbilityListRequest.newBuilder()
                    .setGameId(PlayBookManager.getInstance().getGameId())
                    .setClueId(clueId)
                    .build());
            showPlaybookNote(PlayBookManager.getInstance().getNote("android_clue", clueId));
        }

    }

    /**
     * Returns the clue image decoded by PlayBookManager, or the default avatar drawable when that
     * yields null.
     */
    private Bitmap getClueBitmap() {
        Bitmap b = PlayBookManager.getInstance().decodeImage(clueUuid);
        if (b != null) {
            return b;
        }
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_rec_avatar);
    }

    @Override
    public void setPresenter(ClueDetailContract.ClueDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Errors show a toast only when this page is the one visible to the user, so off-screen pager
     * pages stay quiet.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        if (getUserVisibleHint()) {
            ToastUtils.showToast(exception.message);
        }
    }

    /**
     * Called after a create or edit succeeds. It stores the note in PlayBookManager, sets the
     * guided flag and shows the new text.
     */
    @Override
    public void onNoteSaved(PlaybookNoteItem item) {
        PlayBookManager.getInstance().putNote(item);
        GamingControllerHolder.Companion.getInstance().setGuided(true);
        showPlaybookNote(item);
    }

    /**
     * Adds one button per returned profile, in response order. A response that arrives after the
     * fragment is detached adds nothing and reports a null selection instead.
     */
    @Override
    public void showOptions(DetectiveMessages.AbilityListResponse options) {
        List<DetectiveMessages.PlayerProfile> itemsList = options.getItemsList();
        int count = itemsList.size();
        buttonPadding = DisplayUtils.dp2px(getActivity(), 12);
        buttonHeight = DisplayUtils.dp2px(getActivity(), 38);
        if (!isAdded()) {
            notifyOptionSelected(null);
            return;
        }

        for (int i = 0; i < count; i++) {
            createOptionButton(itemsList.get(i));
        }
    }

    /**
     * Each time the pager makes this page visible, the clue is recorded as viewed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            markClueViewed();
        }
    }

    /**
     * Adds clueId to PlayBookManager's clue id set. clueId is null until initData runs, and
     * nothing is recorded before then.
     */
    private void markClueViewed() {
        if (clueId != null) {
            Set<String> clueIds = PlayBookManager.getInstance().getClueIds();
            if (!clueIds.contains(clueId)) {
                clueIds.add(clueId);
            }
        }
    }

    /**
     * Builds a white 13sp button labelled with the profile's rank and lets ButtonStateUtils set
     * its state using the presenter's DisposableHolder. The button is appended to the flex
     * container, and a click reports that profile to the listener.
     */
    public Button createOptionButton(DetectiveMessages.PlayerProfile playerProfile) {
        Button optionBtn = new TransButton(getActivity());
        optionBtn.setGravity(Gravity.CENTER);
        optionBtn.setTextColor(getResources().getColor(R.color.white));
        optionBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        optionBtn.setPadding(buttonPadding, 0, buttonPadding, 0);
        optionBtn.setText(playerProfile.getRank());
        ButtonStateUtils.applyState(playerProfile, optionBtn, presenter.getNetHelper());
        optionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyOptionSelected(playerProfile);
            }
        });
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        int margin = DisplayUtils.dp2px(getActivity(), 10);
        params.setMargins(margin, 0, margin, margin);
        // Margins of 10dp are set at the sides and bottom only. flexGrow 1 lets the buttons
        // sharing a row stretch to fill it.
        params.setFlexGrow(1);
        optionBtn.setLayoutParams(params);
        buttonContainer.addView(optionBtn, params);
        return optionBtn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageViewHelper.release(clueImage);
    }

    /**
     * Single exit for every selection, including null. A missing listener silently drops it.
     */
    private void notifyOptionSelected(DetectiveMessages.PlayerProfile item) {
        if (clickListener != null) {
            clickListener.onItem(item);
        }
    }

    public void setClickListener(ItemCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clue_detail;
    }

}
