/*
 * A dialog anchored to the bottom of the screen with two linked lists: story groups, and the
 * stories of the selected group. initData creates the presenter and requests the room's groups;
 * showStoryGroups then picks the selected group and fills both adapters. Tapping a group moves the
 * highlight and swaps the story list. Tapping a story's dispatch button asks for confirmation,
 * then sends the room id, the selected group's id and the story id; on success it shows a toast
 * and reloads. The shared fields selectedIndex and selectedGroupName tie the highlight, the story
 * list and the dispatch request together.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.diapatchplaybook;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.rpc.HostStoryResponse;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zzhoujay.html.Html;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DispatchPlaybookFragment extends BaseAllowStateLossDialogFragment implements DispatchPlaybookContract.DispatchPlaybookView {

    private DispatchPlaybookContract.DispatchPlaybookPresenter presenter;
    private RecyclerView characterList;
    private RecyclerView storyList;
    /**
     * Name of the selected group; used to highlight its row and to find the same group again after
     * a reload. It is null before the first load.
     */
    private String selectedGroupName;
    /**
     * Position of the selected group in characterAdapter; it is reset to 0 on every load.
     */
    private int selectedIndex;
    private StoryGroupAdapter characterAdapter;
    private StoryItemAdapter storyAdapter;
    private int highlightColor;
    private int grayColor;
    private String roomId;

    /**
     * Stores the room id under "larpRoomId", the key that initData reads.
     */
    public static DispatchPlaybookFragment newInstance(String larpRoomId) {
        Bundle bundle = new Bundle();
        bundle.putString("larpRoomId", larpRoomId);
        DispatchPlaybookFragment fragment = new DispatchPlaybookFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }

    /**
     * Needs an arguments bundle to exist already, for example one set by newInstance; the new id
     * is only used if it is set before initData reads it.
     */
    public void setRoomId(String roomId) {
        Bundle bundle = getArguments();
        bundle.putString("larpRoomId", roomId);
        setArguments(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, once the dialog window exists, so these attributes
        // override the theme's layout.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, on a 2000 px screen at 3x density: 2000 - 155 * 3 = 1535 px tall.
        params.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 155);
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dispatch_playbook;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        characterList = (RecyclerView) view.findViewById(R.id.rv_characters);
        storyList = (RecyclerView) view.findViewById(R.id.rv_character_stories);
        ((DefaultItemAnimator) characterList.getItemAnimator()).setSupportsChangeAnimations(false);
        ((DefaultItemAnimator) storyList.getItemAnimator()).setSupportsChangeAnimations(false);
        OverScrollDecoratorHelper.setUpOverScroll(characterList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        OverScrollDecoratorHelper.setUpOverScroll(storyList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The constructor calls setPresenter, so presenter is set before the next line uses it.
        new DispatchPlaybookPresenterImpl(this);
        roomId = getArguments().getString("larpRoomId");
        // showStoryGroups uses both adapters, so its result must not arrive before the adapters
        // below are created.
        presenter.loadStoryGroups(ApiRequests.StoryListRequest.newBuilder().setRoomId(roomId).build(), "");
        characterAdapter = new StoryGroupAdapter(null);
        characterList.setAdapter(characterAdapter);
        storyAdapter = new StoryItemAdapter(null);
        storyList.setAdapter(storyAdapter);
        characterAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener(300) {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the group that is already selected does nothing.
                if (selectedIndex != position) {
                    HostStoryResponse.StoryGroup data = characterAdapter.getItem(position);
                    // The name must change before the two notifications, because convertGroup
                    // picks the highlight colour by comparing against it.
                    selectedGroupName = data.getGroupName();
                    // The old row is rebound in gray and the new one in highlight colour.
                    characterAdapter.notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    characterAdapter.notifyItemChanged(selectedIndex);
                    storyAdapter.setNewData(data.getStoryItemList());
                }
            }
        });
        storyAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only tv_dispatch is registered for child clicks in convertStory, so it is the
                // only id handled here.
                switch (view.getId()) {
                    case R.id.tv_dispatch:
                        final HostStoryResponse.StoryItem data = storyAdapter.getItem(position);
                        // The confirmation text has the selected group's name formatted into
                        // larp_confirm_dispatch.
                        DialogUtils2.showListenerDialog(getActivity(), String.format(StringHelper.getResourceString(R.string.larp_confirm_dispatch), selectedGroupName), new DialogButtonListener() {
                            @Override
                            public boolean onRightClick(Dialog dialog, View v) {
                                presenter.dispatchStory(ApiRequests.DispatchRequest.newBuilder()
                                        .setRoomId(roomId)
                                        .setGroupId(characterAdapter.getItem(selectedIndex).getGroupId())
                                        .setStoryId(data.getStoryId())
                                        .build(), data, v);
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(Dialog dialog, View v) {
                                return false;
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // These are read before any group row is bound: the group adapter starts empty and binds
        // only after showStoryGroups supplies data.
        highlightColor = getResources().getColor(R.color.yellow_v2);
        grayColor = getResources().getColor(R.color.gray_v2);
    }

    @Override
    public void setPresenter(DispatchPlaybookContract.DispatchPlaybookPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    /**
     * Binds StoryItem rows into item_larp_dispatch_playbook_story; convert delegates to
     * convertStory.
     */
    private class StoryItemAdapter extends BaseQuickAdapter<HostStoryResponse.StoryItem, BaseViewHolder> {

        public StoryItemAdapter(@Nullable List<HostStoryResponse.StoryItem> data) {
            super(R.layout.item_larp_dispatch_playbook_story, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HostStoryResponse.StoryItem item) {
            convertStory(helper, item);
        }

        protected void convertStory(BaseViewHolder helper, HostStoryResponse.StoryItem item) {
            // The story content is rendered from HTML into styled text.
            helper.setText(R.id.tv_content, Html.fromHtml(item.getContent()));
            View tvDispatch = helper.getView(R.id.tv_dispatch);
            // The background is set only while attached, since getActivity can be null after the
            // fragment is detached.
            if (isAdded()) {
                tvDispatch.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_15_solid_yellow));
            }
            helper.setText(com.velvivik.basemodule.R.id.tv_title, item.getTitle());
            // Both branches set the enabled state, so a recycled row never keeps the state of the
            // story it showed before; stories already dispatched get a disabled button.
            if (item.isHasDispatched()) {
                tvDispatch.setEnabled(false);
            } else {
                tvDispatch.setEnabled(true);
            }
            // Routes taps on the dispatch button to the item child click listener set in initData.
            helper.addOnClickListener(R.id.tv_dispatch);
        }
    }

    private class StoryGroupAdapter extends BaseQuickAdapter<HostStoryResponse.StoryGroup, BaseViewHolder> {

        public StoryGroupAdapter(@Nullable List<HostStoryResponse.StoryGroup> data) {
            super(R.layout.item_larp_dispatch_playbook_character, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HostStoryResponse.StoryGroup item) {
            convertGroup(helper, item);
        }

        protected void convertGroup(BaseViewHolder helper, HostStoryResponse.StoryGroup item) {
            // Matching is by name, so every group that shares the selected name is highlighted.
            if (item.getGroupName().equals(selectedGroupName)) {
                helper.setTextColor(R.id.tv_group_name, highlightColor);
            } else {
                helper.setTextColor(R.id.tv_group_name, grayColor);
            }
            helper.setText(R.id.tv_group_name, item.getGroupName());
        }
    }

    @Override
    public void showStoryGroups(HostStoryResponse data, String groupName) {

        List<HostStoryResponse.StoryGroup> groups = data.getStoryGroupList();
        // Group 0 is the default when no group matches selectedGroupName, as on the first load
        // while the name is still null.
        selectedIndex = 0;
        int count = groups.size();
        if (isAdded()) {
            // The empty view is shown whenever the story list has no items.
            storyAdapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));
        }
        // When the response has no groups, neither adapter is updated, so the rows from before
        // stay on screen.
        if (count > 0) {
            // Finds the group whose name matches the one selected before; if several match, the
            // last one wins. For example, with groups [A, B, C] and "B" selected, selectedIndex
            // becomes 1.
            for (int i = 0; i < count; i++) {
                if (groups.get(i).getGroupName().equals(selectedGroupName)) {
                    selectedIndex = i;
                }
            }
            // The name is re-read from the chosen group, so after a first load it becomes the
            // first group's name.
            selectedGroupName = groups.get(selectedIndex).getGroupName();
            characterAdapter.setNewData(groups);
            // The story list shows the chosen group's stories.
            storyAdapter.setNewData(data.getStoryGroupList().get(selectedIndex).getStoryItemList());
        }
    }

    @Override
    public void onDispatchSuccess(HostStoryResponse.StoryItem item) {
        ToastUtils.showToastResId(R.string.dispatch_success);

        // Reloads the groups for the same room, passing the current selection, so the lists show
        // the server's state after the dispatch.
        presenter.loadStoryGroups(ApiRequests.StoryListRequest.newBuilder().setRoomId(roomId).build(), selectedGroupName);
    }
}
