/*
 * Shows the daily sign-in dialog as a three-column grid of gift cells, in which the cell at index
 * signDays is today's. initData creates the presenter, which stores itself through onSuccess2, and
 * then asks for the sign state. showSignInfo records signDays and signedToday and requests the
 * gifts, and showGifts builds the adapter, which draws each cell by comparing its position with
 * signDays. Tapping today's cell while unsigned makes the presenter sign; showSignSuccess then
 * refreshes that cell, tells the listener and closes the dialog.
 */
package com.zalranor.detective.module.home.fragments.game.signfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.SignEntityBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SignGiftResponse;
import com.zalranor.detective.model.source.response.UserSignResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到弹窗
 */

public class SignFragment extends BaseAllowStateLossDialogFragment implements SignContract.SignContractView {

    /**
     * Told whenever today shows as signed; it may be null, so every use is checked first.
     */
    private OnSignChangedListener listener;
    private RecyclerView recyclerView;
    /**
     * Index of today's cell: the streak count, lowered by one when today is already signed, so
     * lower positions are past days and higher positions are future days.
     */
    private int signDays;
    private boolean signedToday;

    private SignContract.SignContractPresenter presenter;
    private SignAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that views inflated later in this dialog already use the
        // adjusted density.
        adjustDensity();
        super.onCreate(savedInstanceState);
    }

    /**
     * 按屏幕宽度 360dp 矫正屏幕密度
     */
    protected void adjustDensity() {
        DisplayMetrics metrics = App.getApplicationContext().getResources().getDisplayMetrics();
        // Makes 360dp span the screen width: a 1080-pixel-wide screen gives density 3.0 and
        // densityDpi 480 (160 × 3.0).
        float targetDensity = metrics.widthPixels / 360f;
        int targetDensityDpi = (int) (160 * targetDensity);
        // Neither the application metrics nor this fragment's metrics change when the density
        // already matches; the fragment metrics also get scaledDensity, so sp text scales by the
        // same factor.
        if (metrics.density != targetDensity) {
            metrics.density = targetDensity;
            metrics.densityDpi = targetDensityDpi;


            final DisplayMetrics activityMetrics = this.getResources().getDisplayMetrics();
            activityMetrics.density = targetDensity;
            activityMetrics.scaledDensity = targetDensity;
            activityMetrics.densityDpi = targetDensityDpi;
        }

    }


    @Override
    protected void bindViews(View root) {

        View close = root.findViewById(R.id.iv_close);
        close.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        recyclerView = root.findViewById(R.id.rv_sign_list);

        // Three columns; SignAdapter widens position 6 to the full row, so seven gifts form two
        // rows of three and one wide row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);


    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Touching outside does not close the dialog; the close button and a successful sign-in
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_shape_transparent);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_daily;
    }

    @Override
    protected void initData() {
        // The constructor calls onSuccess2 before returning, so presenter is already set when this
        // line runs.
        new SignPresenterImpl(this);
        presenter.loadSignInfo();
    }


    @Override
    public void onSuccess2(SignContract.SignContractPresenter data) {
        presenter = data;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 throwable) {
        ToastUtils.showToast(throwable.message);
    }

    @Override
    public void showSignInfo(UserSignResponse response) {
        // Example: seq_cnt 3 with sign 1 gives signDays 2, so cell 2 shows as collected today and
        // cells 0 and 1 show as received; with sign 0, signDays stays 3 and cell 3 can be claimed.
        signDays = response.getSeq_cnt();
        // The cells are drawn from signDays and signedToday only when the adapter created in
        // showGifts binds them.
        presenter.loadGifts();
        if (response.getSign() == 1) {
            signDays -= 1;
            signedToday = true;
            if (listener != null) {
                listener.onSignChanged();
            }
        } else {
            signedToday = false;
        }
    }

    @Override
    public void showSignSuccess(BaseResponse response, String gift) {
        // The toast text is already_received followed by the gift brief that receiveGift carried
        // through.
        ToastUtils.showToast(StringHelper.getResourceString(R.string.already_received) + gift);
        signedToday = true;
        if (listener != null) {
            listener.onSignChanged();
        }
        // signDays stays the same; because signedToday is now true, rebinding that cell moves it
        // to the collected-today state.
        adapter.notifyItemChanged(signDays);
        dismiss();
    }

    @Override
    public void showGifts(SignGiftResponse response) {
        // Every item except the last gets type 0, and the last gets type 1, which picks the second
        // layout and the sign_complete_reward text; an empty list gives an empty grid.
        List<SignEntityBean> result = new ArrayList<>();
        final List<SignGiftResponse.ItemResponse> items = response.getItems();
        final int length = items.size();
        for (int i = 0; i < length; i++) {
            SignEntityBean entry = new SignEntityBean();
            if (i != length - 1) {
                entry.setType(0);
            } else {
                entry.setType(1);
            }
            entry.setItemResponse(items.get(i));
            result.add(entry);
        }
        adapter = new SignAdapter(result);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only today's cell reacts: any position other than signDays returns at once, and
                // the cell signs only while signedToday is false, sending its brief as the gift
                // text.
                if (position < signDays || position > signDays) {
                    return;
                }
                if (!signedToday) {
                    presenter.receiveGift(SignFragment.this.adapter.getItem(position).getItemResponse().getBrief());
                }

            }
        });
    }

    public interface OnSignChangedListener {
        void onSignChanged();
    }

    private class SignAdapter extends BaseMultiItemQuickAdapter<SignEntityBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, SignEntityBean item) {
            convertItem(helper, item);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Depends on the GridLayoutManager set in bindViews; any other manager makes this cast
            // throw.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 6) {
                        return 3;
                    }
                    return 1;
                }
            });
        }

        public SignAdapter(List<SignEntityBean> data) {
            super(data);
            addItemType(0, R.layout.item_sign_daily_type_zero);
            addItemType(1, R.layout.item_sign_daily_type_one);
        }

        /**
         * Each cell gets its reward image and text, then one of four states from comparing its
         * position with signDays. Earlier cells show received with a dark overlay, and later cells
         * show their day label. Today's cell is either claimable, checked and with a yellow
         * border, or collected today, with the dark overlay.
         */
        protected void convertItem(BaseViewHolder helper, SignEntityBean entity) {
            int pos = helper.getAdapterPosition();
            ImageView rewardImage = helper.getView(R.id.iv_sign_reward);
            SignGiftResponse.ItemResponse response = entity.getItemResponse();
            ImageLoader.loadImage(rewardImage, response.getImage());
            FrameLayout rewardFrame = helper.getView(R.id.fl_sign_reward);
            // getView gives null when the layout has no ctb_day_index, which is why every use
            // below is checked.
            CheckedTextView dayIndex = helper.getView(R.id.ctb_day_index);
            TextView rewardName = helper.getView(R.id.tv_sign_reward);
            if (getItemViewType(pos) != 1) {
                rewardName.setText(response.getBrief());
            } else {
                rewardName.setText(String.format(getResources().getString(R.string.sign_complete_reward), response.getBrief()));
            }

            if (signDays > pos) {
                if (dayIndex != null) {
                    dayIndex.setText(StringHelper.getResourceString(R.string.already_received));
                    dayIndex.setChecked(false);
                }
                rewardFrame.setForeground(getResources().getDrawable(R.drawable.bg_rec_solid_b31e213e));
            } else if (signDays < pos) {
                if (dayIndex != null) {
                    dayIndex.setText(String.format(StringHelper.getResourceString(R.string.var_dayiy), getDayName(pos)));
                    dayIndex.setChecked(false);
                }

                rewardFrame.setForeground(getResources().getDrawable(R.drawable.bg_shape_transparent));
            } else {
                if (!signedToday) {
                    if (dayIndex != null) {
                        dayIndex.setText(StringHelper.getResourceString(R.string.get));
                        dayIndex.setChecked(true);
                    }
                    rewardFrame.setForeground(getResources().getDrawable(R.drawable.bg_rec_border_yellow));
                } else {
                    if (dayIndex != null) {
                        dayIndex.setText(StringHelper.getResourceString(R.string.Collected_today));
                        dayIndex.setChecked(false);
                    }
                    rewardFrame.setForeground(getResources().getDrawable(R.drawable.bg_rec_solid_b31e213e));
                }
            }

        }

        /**
         * Maps pos % 7 to a string: remainders 0 to 5 give one to six and 6 gives day, so pos 8
         * gives two; a pos of -1 reaches the default case and returns an empty string.
         */
        private String getDayName(int pos) {
            String dayName = "";
            switch (pos % 7) {
                case 0:
                    dayName = StringHelper.getResourceString(R.string.one);
                    break;
                case 1:
                    dayName = StringHelper.getResourceString(R.string.two);
                    break;
                case 2:
                    dayName = StringHelper.getResourceString(R.string.three);
                    break;
                case 3:
                    dayName = StringHelper.getResourceString(R.string.four);
                    break;
                case 4:
                    dayName = StringHelper.getResourceString(R.string.five);
                    break;
                case 5:
                    dayName = StringHelper.getResourceString(R.string.six);
                    break;
                case 6:
                    dayName = StringHelper.getResourceString(R.string.day);
                    break;
                default:
                    break;
            }
            return dayName;
        }
    }
}
