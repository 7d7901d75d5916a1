/*
 * Daily sign-in dialog that lists reward cells in a three-column grid and lets the user claim
 * today's reward. initPresenter creates a SignPresenter and requests the sign status.
 * onSignInfoLoaded then turns the consecutive-day count into the index of today's cell and
 * requests the gift list. onSignGiftsLoaded builds the adapter: the last gift uses a second
 * layout, and the seventh cell spans a full row. Tapping today's cell while it is unclaimed calls
 * claimSignGift. onSignGiftClaimed then marks the day as signed, tells the host through
 * OnSignChangedListener, refreshes the cell and closes the dialog.
 */
package com.zalranor.detective.module.Home.fragments.signfragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.App;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.error.ErrorEvent;
import com.zalranor.detective.model.source.bean.SignEntityBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SignGiftResponse;
import com.zalranor.detective.model.source.response.UserSignResponse;
import com.zalranor.detective.utils.ImageLoader;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:签到
 */

public class SignFragment extends BaseAllowStateLossDialogFragment implements SignContract.View {
    private SignContract.Presenter presenter;
    private RecyclerView recyclerView;
    private SignGiftAdapter adapter;
    /**
     * Index of today's cell, which is also the number of cells already claimed before today;
     * bindItem compares every position against it.
     */
    private int signedDays;
    /**
     * Whether today's reward has already been claimed; together with signedDays it decides how
     * today's cell is drawn and whether a tap claims it.
     */
    private boolean todaySigned;
    private OnSignChangedListener callback;

    public static SignFragment newInstance() {
        return new SignFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so everything the fragment does afterwards sees the
        // adjusted metrics.
        adjustDensity();
        super.onCreate(savedInstanceState);
    }

    protected void adjustDensity() {
        DisplayMetrics appDisplayMetrics = App.getInstance().getResources().getDisplayMetrics();//获取应用的 DisplayMetrics 属性
        // Scales density so the screen width equals 360 dp. For example, a width of 1080 px gives
        // a density of 3.0 and a densityDpi of 480.
        float width = (float) appDisplayMetrics.widthPixels / 360;//以360（宽度分辨率）进行缩放
        int densityDpi = (int) (160 * width);
        // Both the application metrics and this fragment's resource metrics are rewritten, but
        // only when the application density is not already at the target.
        if (appDisplayMetrics.density != width) {
            appDisplayMetrics.density = width;
            appDisplayMetrics.densityDpi = densityDpi;
            DisplayMetrics activityDisplayMetrics = this.getResources().getDisplayMetrics();//获取 Activity 的DisplayMetrics 属性
            // scaledDensity is set equal to density, so text sizes follow the same 360-wide
            // scaling.
            activityDisplayMetrics.scaledDensity = width;
            activityDisplayMetrics.density = width;
            activityDisplayMetrics.densityDpi = densityDpi;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_daily;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_sign_list);
        // The grid must be a GridLayoutManager because the adapter casts to that type in
        // onAttachedToRecyclerView to install its span lookup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Touching outside the dialog no longer closes it, so the close icon is the visible way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_shape_transparent);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initPresenter() {
        // The presenter field is only assigned in setPresenter, so that must have run while this
        // constructor executed for the next line to work.
        new SignPresenter(this);
        presenter.loadSignInfo();
    }

    @Override
    public void setPresenter(SignContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorEvent event) {
        ToastUtils.showToast(event.message);
    }

    @Override
    public void onSignInfoLoaded(UserSignResponse userSignResponse) {
        // seq_cnt counts consecutive signed days, including today once today is signed.
        // Subtracting one in that case makes signedDays point at today's cell either way: seq_cnt
        // 3 with sign 1 gives index 2, which is shown as already claimed, while seq_cnt 3 with
        // sign 0 gives index 3, which can be claimed.
        signedDays = userSignResponse.getSeq_cnt();
        presenter.loadSignGifts();
        if (userSignResponse.getSign() == 1) {
            signedDays -= 1;
            todaySigned = true;
            if (callback != null) {
                callback.onSignChanged();
            }
        } else {
            todaySigned = false;
        }
    }

    @Override
    public void onSignGiftClaimed(BaseResponse response, String reward) {
        ToastUtils.showToast("已领取" + reward);
        todaySigned = true;
        if (callback != null) {
            callback.onSignChanged();
        }
        // Only today's cell is rebound, because signedDays is still its index and todaySigned now
        // switches it to the claimed look.
        adapter.notifyItemChanged(signedDays);
        dismiss();
    }

    @Override
    public void onSignGiftsLoaded(SignGiftResponse response) {
        List<SignEntityBean> itemTypes = new ArrayList<>();
        List<SignGiftResponse.ItemResponse> datas = response.getItems();
        int totalSize = datas.size();
        for (int i = 0; i < totalSize; i++) {
            SignEntityBean signEntityBean = new SignEntityBean();
            // Every gift except the last gets type 0 and the last gets type 1. With seven gifts,
            // indices 0 to 5 use the normal layout and index 6 uses the completion layout.
            if (i != totalSize - 1) {
                signEntityBean.setType(0);
            } else {
                signEntityBean.setType(1);
            }
            signEntityBean.setItemResponse(datas.get(i));
            itemTypes.add(signEntityBean);
        }
        // A new adapter is built on every gift load, replacing any earlier one.
        adapter = new SignGiftAdapter(itemTypes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // only today's item can be claimed
                if (position >= signedDays && position <= signedDays) {
                    if (!todaySigned) {
                        // The tapped item's brief text is what is passed to the claim request.
                        presenter.claimSignGift(((SignEntityBean) SignFragment.this.adapter.getItem(position)).getItemResponse().getBrief());
                    }
                }
            }
        });
    }

    private class SignGiftAdapter extends BaseMultiItemQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (SignEntityBean) item);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // With three columns, cells 0-2 and 3-5 fill two rows and cell 6 takes a whole row on
            // its own.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the seventh item fills a whole row
                    if (position == 6) {
                        LogHelper.logInfo("return 1");
                        return 3;
                    } else {
                        LogHelper.logInfo("return 3");
                        return 1;
                    }

                }
            });

        }

        public SignGiftAdapter(List<SignEntityBean> data) {
            super(data);
            // View types 0 and 1 match the types assigned in onSignGiftsLoaded.
            addItemType(0, R.layout.item_sign_daily_type_zero);
            addItemType(1, R.layout.item_sign_daily_type_one);
        }

        protected void bindItem(BaseViewHolder helper, SignEntityBean data) {
            // The adapter position is compared with signedDays to pick one of three states: before
            // today, after today, or today.
            int position = helper.getAdapterPosition();
            ImageView ivReward = helper.getView(R.id.iv_sign_reward);
            SignGiftResponse.ItemResponse resp = data.getItemResponse();
            ImageLoader.load(ivReward, resp.getImage());

            FrameLayout flReward = helper.getView(R.id.fl_sign_reward);
            // getView returns null when the inflated layout has no such view, so every use of the
            // day label is guarded.
            CheckedTextView ctbIndex = helper.getView(R.id.ctb_day_index);
            TextView rewardInfo = helper.getView(R.id.tv_sign_reward);
            if (getItemViewType(position) != 1) {
                rewardInfo.setText(resp.getBrief());
            } else {
                // The completion cell puts the brief into a formatted string resource instead of
                // showing it bare.
                rewardInfo.setText(String.format(getResources().getString(R.string.sign_complete_reward), resp.getBrief()));
            }
            // With signedDays 2, cells 0 and 1 show as claimed with a dark overlay, cell 3 and
            // later show their day label on a transparent overlay, and cell 2 is today's cell.
            if (signedDays > position) {
                if (ctbIndex != null) {
                    ctbIndex.setText("已领取");
                    ctbIndex.setChecked(false);
                }
                flReward.setForeground(getResources().getDrawable(R.drawable.bg_rec_solid_b31e213e));

            } else if (signedDays < position) {
                if (ctbIndex != null) {
                    ctbIndex.setText("第" + getChineseDay(position) + "天");
                    ctbIndex.setChecked(false);
                }
                flReward.setForeground(getResources().getDrawable(R.drawable.bg_shape_transparent));
            } else {
                // Today's cell shows as claimed once signed; otherwise it shows "领取" (claim), is
                // checked, and gets a yellow border.
                if (todaySigned) {
                    if (ctbIndex != null) {
                        ctbIndex.setText("今天已领取");
                        ctbIndex.setChecked(false);
                    }
                    flReward.setForeground(getResources().getDrawable(R.drawable.bg_rec_solid_b31e213e));

                } else {
                    if (ctbIndex != null) {
                        ctbIndex.setText("领取");
                        ctbIndex.setChecked(true);
                    }
                    flReward.setForeground(getResources().getDrawable(R.drawable.bg_rec_border_yellow));
                }
            }
        }

        private String getChineseDay(int index) {
            String day = "";
            // The index is taken modulo 7, so index 7 gets the same label as index 0; for example,
            // index 3 gives "四", and the label reads "第四天". A negative index gives a negative
            // remainder and falls to the empty default.
            switch (index % 7) {
                case 0:
                    day = "一";
                    break;
                case 1:
                    day = "二";
                    break;
                case 2:
                    day = "三";
                    break;
                case 3:
                    day = "四";
                    break;
                case 4:
                    day = "五";
                    break;
                case 5:
                    day = "六";
                    break;
                case 6:
                    day = "天";
                    break;
                default:
                    day = "";
                    break;
            }
            return day;
        }

    }

    /**
     * Optional listener; every call site checks it for null, so leaving it unset is allowed.
     */
    public void setCallback(OnSignChangedListener callback) {
        this.callback = callback;
    }

    public interface OnSignChangedListener {
        void onSignChanged();
    }
}
