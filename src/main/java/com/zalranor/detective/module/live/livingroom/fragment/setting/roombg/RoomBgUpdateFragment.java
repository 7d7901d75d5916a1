/*
 * Shows a bottom dialog listing live-room backgrounds. Tapping a row previews that background
 * through the listener, and the bottom button applies the selected one to the room. initData
 * creates the presenter, which installs itself through onSuccess2, and then starts loading the
 * list; on the first load showBgs fills the adapter and selects the row that matches the room's
 * current background. A row's buy button fetches user info and opens a purchase preview, and a
 * successful purchase reloads the list so that ownership and the apply button update. Applying
 * notifies the listener and closes the dialog.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.roombg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.UpdateLiveBgBean;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 直播间背景 选择更新
 */
public class RoomBgUpdateFragment extends BaseAllowStateLossDialogFragment implements RoomBgContract.RoomBgView {
    /**
     * Set through onSuccess2 by the presenter's constructor; nothing in this class assigns it
     * directly.
     */
    private RoomBgContract.RoomBgPresenter presenter;
    private RecyclerView recyclerView;
    private RoomBgAdapter adapter;
    private String roomId;
    private TextView buyButton;
    private String currentRoomBg;

    //直播间背景切换监听
    private OnRoomBgChangeListener listener;

    /**
     * The room id and current background travel in the arguments bundle and are read back in
     * initData, so they are kept when the fragment is recreated.
     */
    public static RoomBgUpdateFragment newInstance(String roomId, String currentRoomBg) {
        RoomBgUpdateFragment fragment = new RoomBgUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("currentRoomBg", currentRoomBg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart because the dialog and its window exist by then:
        // the dialog sits at the bottom, spans the full width and dims what is behind it only
        // slightly.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setDimAmount(0.1f);

        window.setAttributes(lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_update_room_bg;
    }

    @Override
    protected void bindViews(View view) {
        buyButton = (TextView) view.findViewById(R.id.tv_buy);
        // Guards against double taps and applies only when a row is selected; the item-click and
        // load handlers below enable this button only for owned items.
        buyButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                CosProductResponse.SectionsBean.ItemsBean bean = adapter.getSelectedItem();
                if (bean != null) {
                    applyBg(bean);
                }
            }
        });

        buyButton.setBackground(DrawableUtils.getDrawable(getSafeContext(), R.drawable.bg_radius_13_solid_yellow));

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_room_bgs);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

    }

    private void applyBg(CosProductResponse.SectionsBean.ItemsBean bean) {
        // The request carries the item id and the room id; success leads to onUpdateSuccess.
        presenter.updateLiveBg(roomId, new UpdateLiveBgBean(bean.getId(), roomId), bean.getImage());
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    public void setListener(OnRoomBgChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // The presenter is constructed only for its side effect: its constructor calls onSuccess2,
        // which fills presenter, so this line must run before presenter.loadBgList below.
        new RoomBgPresenterImpl(this);
        roomId = getArguments().getString("roomId");
        currentRoomBg = getArguments().getString("currentRoomBg");
        presenter.loadBgList(roomId);
        adapter = new RoomBgAdapter(null, currentRoomBg, getSafeContext());
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already selected, or a position beyond the data, does
                // nothing.
                if (position == RoomBgUpdateFragment.this.adapter.getSelectedPosition() || position >= RoomBgUpdateFragment.this.adapter.getItemCount()) {
                    return;
                }
                CosProductResponse.SectionsBean.ItemsBean bean = (CosProductResponse.SectionsBean.ItemsBean) RoomBgUpdateFragment.this.adapter.getItem(position);
                // The preview goes out at once through the listener, before anything is applied on
                // the server.
                if (listener != null) listener.applyRoomBg(bean.getImage());
                int oldPosition = RoomBgUpdateFragment.this.adapter.getSelectedPosition();
                RoomBgUpdateFragment.this.adapter.setSelectedPosition(position);
                // Only the old and new rows are rebound, so moving from 2 to 5 refreshes just
                // those two rows; a negative old position has no row to refresh, so every row is
                // rebound.
                if (oldPosition >= 0) {
                    RoomBgUpdateFragment.this.adapter.notifyItemChanged(oldPosition);
                    RoomBgUpdateFragment.this.adapter.notifyItemChanged(position);
                } else {
                    RoomBgUpdateFragment.this.adapter.notifyDataSetChanged();
                }
                // The apply button works only for owned backgrounds; an unowned one has to be
                // bought through its row's buy button first.
                buyButton.setEnabled(bean.hasOwn());
            }
        });


        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is bounds-checked and only the tvBuy child is handled, since that
                // is the child view the adapter registers.
                if (RoomBgUpdateFragment.this.adapter.getItemCount() > position) {
                    if (view.getId() == R.id.tvBuy) {
                        CosProductResponse.SectionsBean.ItemsBean itemsBean = (CosProductResponse.SectionsBean.ItemsBean) RoomBgUpdateFragment.this.adapter.getItem(position);
                        presenter.loadPurchaseInfo(itemsBean);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }

    //展示购买dialog
    @Override
    public void showPurchaseDialog(CosProductResponse.SectionsBean.ItemsBean item, UserDetailInfoResponse userInfo) {
        // User info arrives asynchronously; if the fragment is no longer attached,
        // getChildFragmentManager would throw, so the dialog is skipped.
        if (!isAdded()) return;
        PropDetailBean propDetailBean = new PropDetailBean(String.valueOf(item.getId()), item.getName(), "", item.getPreviewImage(), item.getCost(), 0, "cosplay", 10, false);
        propDetailBean.setForever(item.getForever() == 1);
        propDetailBean.setCostForever(item.getCost_forever());
        propDetailBean.setCostDay30(item.getCost_day30());
        //vip是否可以免费
        propDetailBean.setVipFree(item.getVip_free() == 1);
        //是否永久有效
        propDetailBean.setPerpetual(item.getExpired_at() == -1 ? 1 : 0);
        PropPreviewDialog propPreviewDialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
        // Buying sends the item id with the duration chosen in the preview dialog; presenting is
        // not supported and only shows a toast.
        propPreviewDialog.setPresenter(new PropPurchaseListener() {
            @Override
            public void onBuy(String propId, int payType, String itemName, int duration) {
                //购买
                presenter.purchaseLiveBg(new PurchaseLiveBgBean(String.valueOf(item.getId()), duration));
            }

            @Override
            public void onPresent(String propId, int payType, String itemName, int duration) {
                ToastUtils.showToastResId(R.string.not_support_present);
            }
        });
        propPreviewDialog.show(getChildFragmentManager(), "purchaseDialog");
    }

    //购买成功
    @Override
    public void onPurchaseSuccess() {
        //刷新界面
        presenter.loadBgList(roomId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the one from onUpdateSuccess, so in that case
        // the listener receives showRoomBgs followed by showRoomBgError.
        if (listener != null) {
            listener.showRoomBgError();
        }
    }

    @Override
    public void showBgs(CosProductResponse.SectionsBean sectionsBean) {
        // The search for the current background runs only on the first load, so a reload after a
        // purchase keeps the row the user had selected. For example, with items A, B and C and
        // currentRoomBg equal to C's image, position 2 is selected. The loop stops at the first
        // match, and with no match the position stays as it was.
        if (adapter.getItemCount() == 0) {
            boolean canselect = true;
            int count = sectionsBean.getItems().size();
            for (int i = 0; i < count && canselect; i++) {
                CosProductResponse.SectionsBean.ItemsBean bean = sectionsBean.getItems().get(i);
                if (bean.getImage().equals(currentRoomBg)) {
                    adapter.setSelectedPosition(i);
                    canselect = false;
                }
            }
        }
        // The selection is set before setNewData, so the rows bind with the correct highlight on
        // their first pass.
        adapter.setNewData(sectionsBean.getItems());
        CosProductResponse.SectionsBean.ItemsBean selectBean = (CosProductResponse.SectionsBean.ItemsBean) adapter.getSelectedItem();
        if (selectBean != null) {
            // After the reload that follows a purchase, the same selected item reporting itself as
            // owned enables the apply button.
            buyButton.setEnabled(selectBean.hasOwn());
        }
    }

    @Override
    public void onUpdateSuccess() {
        if (listener != null) {
            // The listener is told first, and then the dialog closes.
            listener.showRoomBgs();
        }
        dismiss();
    }


    @Override
    public void onSuccess2(RoomBgContract.RoomBgPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ApiException2 exception) {
        // Any API error from the presenter's requests is shown as a toast with its message.
        ToastUtils.showToast(exception.message);
    }
}
