/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists the tags offered for
 * one room mode and sends the chosen tag as a room update. initData creates the presenter, reads
 * the room id from the arguments and asks for room metadata. onMetaLoaded then builds one tag view
 * for each tag of the matching mode and highlights the selected one. Tapping a tag, or the confirm
 * view, sends the current tag through the presenter, and a successful update closes the dialog.
 * setMode and setSelectedTag take effect only if called before the metadata arrives.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.tag;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BaseMvpPresenter;
import com.zalranor.detective.model.net.NetApi;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间类型设置
 */
public class RoomTagFragment extends BaseAllowStateLossDialogFragment implements RoomTagContract.View {

    private RoomTagContract.Presenter presenter;
    private FlexboxLayout tagContainer;

    private String roomId;
    /**
     * Matched against each mode in the metadata to choose which tags appear; stays 0 if setMode is
     * never called.
     */
    private int mode;
    /**
     * Null until setSelectedTag is called or a tag is tapped; confirm sends whatever value it
     * holds at that moment.
     */
    private String selectedTag;
    private OnNoDoubleClickListener2 tagClickListener;
    private View confirmView;

    /**
     * The room id travels in the arguments Bundle so it survives fragment recreation; the key must
     * match the one read in initData.
     */
    public static RoomTagFragment newInstance(String roomId) {
        Bundle args = new Bundle();
        RoomTagFragment fragment = new RoomTagFragment();
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are changed here rather than in onCreate because the dialog's window
        // is available only once the dialog exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_room_tag;
    }

    @Override
    protected void initViews(View view) {
        View cancelView = view.findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        tagContainer = view.findViewById(R.id.fl_tabs);

        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_17_solid_yellow));
        confirmView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                sendTagUpdate();
            }
        });
    }

    private void sendTagUpdate() {
        LiveUpdateRoomBean liveUpdateRoomBean = new LiveUpdateRoomBean();
        liveUpdateRoomBean.setTag(selectedTag);
        // The flag marks the tag field as changed, so the update carries the tag and not just a
        // bean of defaults.
        liveUpdateRoomBean.setTag_modified(true);
        presenter.updateRoom(roomId, liveUpdateRoomBean);
    }

    @Override
    protected BaseMvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // the presenter registers itself through setPresenter
        new RoomTagPresenter(this);
        roomId = getArguments().getString("roomId");
        // Works only because the constructor above has already called setPresenter; calling it
        // before that line would fail on a null field.
        presenter.loadRoomMeta();
    }

    @Override
    public void setPresenter(RoomTagContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMetaLoaded(LiveRoomMetaResponse liveRoomMetaResponse) {
        List<String> tagList = new ArrayList<>();
        // Only the first mode equal to mode contributes tags; if none matches, the list stays
        // empty and no tag views are added.
        for (LiveRoomMetaResponse.ModeResponse m : liveRoomMetaResponse.getModes()) {
            if (m.getMode() == mode) {
                tagList.addAll(m.getTags());
                break;
            }
        }

        // Built before addTagViews runs, because that method attaches this same listener to every
        // tag view it inflates.
        tagClickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                selectedTag = ((TextView) view).getText().toString();
                refreshTagStyles();
                // A tap both highlights the tag and sends the update at once, so confirm is only
                // needed to resend the current selection.
                sendTagUpdate();
            }
        };

        // The metadata can arrive after the fragment has been removed, so views are built only
        // while it is still added.
        if (isAdded()) {
            addTagViews(tagList);
            refreshTagStyles();
        } else {
            dismiss();
        }

    }

    private void refreshTagStyles() {
        int count = tagContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = tagContainer.getChildAt(i);
            // Children without a tv_tag view are skipped rather than treated as tags.
            TextView tagView = view.findViewById(R.id.tv_tag);
            if (tagView == null) {
                continue;
            }
            // With tags "A" and "B" and selectedTag "B", the second view gets the yellow style and
            // "A" gets the grey style.
            if (tagView.getText().equals(selectedTag)) {
                tagView.setBackgroundResource(R.drawable.bg_radius_17_solid_15yellow);
                tagView.setTextColor(getHostContext().getResources().getColor(R.color.yellow_v4));
            } else {
                tagView.setBackgroundResource(R.drawable.bg_radius_17_solid_a4a4a4);
                tagView.setTextColor(getHostContext().getResources().getColor(R.color.white));
            }
        }
    }

    private void addTagViews(List<String> tagList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (String tag : tagList) {
            View tagLayoutView = inflater.inflate(R.layout.item_live_room_tag, null);
            TextView tagView = tagLayoutView.findViewById(R.id.tv_tag);
            tagView.setText(tag);
            tagContainer.addView(tagLayoutView);
            tagView.setOnClickListener(tagClickListener);

        }
    }

    @Override
    public void onError(NetApi.ApiError e) {
        // The dialog stays open after an error, so the user can pick a tag or confirm again.
        ToastUtils.show(e.message);
    }

    @Override
    public void onUpdateSuccess(LiveRoomDetailResponse liveRoomDetailResponse) {
        dismiss();
    }
}
