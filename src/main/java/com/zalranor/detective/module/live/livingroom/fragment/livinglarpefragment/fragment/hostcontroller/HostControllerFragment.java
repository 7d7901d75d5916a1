/*
 * Shows the LARP host's control panel as a bottom dialog holding a five-column grid of command
 * icons. initData builds the presenter, reads the room id from the arguments and fills the grid. A
 * tap either forwards the command to the ControllerListener and dismisses, or sends a server
 * request through the presenter. For those requests the presenter calls close on success, which
 * tells the listener and dismisses, and onError2 shows failures. setControllerListener has to be
 * called before initData runs, because building the items reads the listener's private-chat state.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.ApiRequests.CountDownRequest;
import com.zalranor.detective.ApiRequests.PrivateChatToggleRequest;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.bean.CommonSelectBean;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主持人控制弹窗fragment
 */
public class HostControllerFragment extends BaseAllowStateLossDialogFragment implements HostControllerContract.HostControllerView {

    /**
     * Assigned twice in initData: the presenter's constructor calls setPresenter, then the
     * constructed object is stored again; getPresenter hands it to the base class.
     */
    private HostControllerContract.HostControllerPresenter presenter;
    /**
     * Receives every command that is handled outside this dialog; while it is null, grid taps do
     * nothing.
     */
    private ControllerListener controllerListener;
    private RecyclerView recyclerView;

    private ControllerAdapter adapter;
    private String larpRoomId;
    /**
     * One dp in pixels, computed in initData and used as the unit of icon padding in initItems.
     */
    private int padding;
    /**
     * Grid entries; each entry's id selects the matching case in the item click handler.
     */
    private List<CommonSelectBean> items;

    public static HostControllerFragment newInstance(String larpRoomId) {
        HostControllerFragment fragment = new HostControllerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("larpRoomId", larpRoomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes into the existing arguments, so the fragment must have been created by newInstance;
     * the larpRoomId field is only assigned from these arguments in initData.
     */
    public void setLarpRoomId(String larpRoomId) {
        Bundle arguments = getArguments();
        arguments.putString("larpRoomId", larpRoomId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the dialog to the bottom at full width, keeps the soft keyboard hidden without
        // resizing the window, and sets the fullscreen flag on the dialog window.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.rv_controllers);
        // Five icons per row: the eight entries from initItems fill one row of five and a second
        // row of three.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {

        // The presenter's constructor also registers itself with this fragment through
        // setPresenter.
        presenter = new HostControllerPresenterImpl(this);

        larpRoomId = getArguments().getString("larpRoomId");
        padding = DisplayUtils.dp2px(getActivity(), 1);

        items = new ArrayList<>();



        // initItems calls a method on controllerListener, so a listener must be set before this
        // point or a NullPointerException is thrown.
        initItems();

        adapter = new ControllerAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener every tap is ignored, including the commands that go through
                // the presenter.
                if (controllerListener == null)
                    return;
                CommonSelectBean item = (CommonSelectBean) HostControllerFragment.this.adapter.getItem(position);
                switch (item.getId()) {
                    //切换场景
                    case 0:
                        controllerListener.changeRound();
                        dismiss();
                        break;
                    //更新标题
                    case 1:
                        controllerListener.selectMode(1);
                        dismiss();
                        break;
                    //私聊开关
                    case 2:
                        // Server-backed commands do not dismiss here; the dialog stays open until
                        // the presenter calls close on success, and a failure only shows a toast.
                        presenter.togglePrivateChat(PrivateChatToggleRequest.newBuilder().setLarpRoomId(larpRoomId).build());
                        break;

                    //倒计时
                    case 3:
                        controllerListener.selectMode(3);
                        dismiss();
                        break;
                    case 4:
                        presenter.startCountDown(CountDownRequest.newBuilder().setLarpRoomId(larpRoomId).build());
                        break;
                    case 5:
                        controllerListener.resetRound();
                        dismiss();
                        break;
                    //地点管理
                    case 6:
                        controllerListener.openPlaceManage();
                        dismiss();
                        break;
                    //剧本分发
                    case 7:
                        controllerListener.dispatchPlaybook();
                        dismiss();
                        break;

                    //属性管理
                    case 8:
                        controllerListener.attrManage();
                        dismiss();
                        break;


                    //退出LARP
                    case 9:
                        // Ending the game needs confirmation; only the right button ends it and
                        // dismisses, and the left button does nothing further here.
                        DialogUtils2.showListenerDialog(getActivity(), StringHelper.getResourceString(R.string.larp_host_confirm_exit), new DialogButtonListener() {
                            @Override
                            public boolean onLeftClick(Dialog dialog, View v) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(Dialog dialog, View v) {
                                controllerListener.endLarp();
                                dismiss();
                                return false;
                            }
                        });
                        break;

                }
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_larp_host_controller;
    }

    public void setControllerListener(ControllerListener listener) {
        controllerListener = listener;
    }

    /**
     * Builds the grid in display order with ids matching the click cases: 0, 1, 2, 3, then 6, 7,
     * 8, 9. The padding argument insets each icon inside its view: 1dp for most entries, 2dp for
     * round title and countdown, none for private chat.
     */
    private void initItems() {
        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.change_round), R.drawable.ic_larp_controller_change_scene, padding, 0));
        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.round_title), R.drawable.ic_larp_controller_update_title, padding * 2, 1));

        // The private-chat icon reflects the listener's state when the grid is built; it is not
        // rebuilt after a toggle, since a successful toggle closes the dialog.
        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.private_chat), controllerListener.isPrivateChatEnabled() ? R.drawable.ic_larp_controller_enable_private : R.drawable.ic_larp_controller_disable_private, 0, 2));

        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.all_round_count_down), R.drawable.ic_larp_controller_count_down, padding * 2, 3));


        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.place_manage), R.drawable.ic_larp_controller_place_manage, padding, 6));
        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.dispatch_playbook), R.drawable.ic_larp_controller_dispatch_playbook, padding, 7));
        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.attr_manage), R.drawable.ic_larp_controller_attr_manage, padding, 8));
        items.add(new CommonSelectBean(StringHelper.getResourceString(R.string.end_larp), R.drawable.ic_larp_controller_quit_playbook, padding, 9));
    }

    @Override
    public void setPresenter(HostControllerContract.HostControllerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void close() {
        if (controllerListener != null) controllerListener.onRequestSuccess();
        dismiss();
    }

    /**
     * Binds each entry to an icon, its padding and a title; entries come straight from the
     * fragment's items list.
     */
    private static class ControllerAdapter extends BaseQuickAdapter<CommonSelectBean, BaseViewHolder> {

        public ControllerAdapter(@Nullable List<CommonSelectBean> data) {
            super(R.layout.item_larp_host_controller, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommonSelectBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, CommonSelectBean item) {
            ImageView imageView = helper.getView(R.id.iv_controller);
            imageView.setImageResource(item.getIcon());
            // Same inset on all four sides, e.g. round title uses padding * 2, which is 2 * 3 =
            // 6px at a density of 3.
            imageView.setPadding(item.getItemPadding(), item.getItemPadding(), item.getItemPadding(), item.getItemPadding());
            helper.setText(R.id.tv_controller, item.getTitle());


        }
    }

}
