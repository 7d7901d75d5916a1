/*
 * Binds a list of daily sign-in rewards into cells and draws each cell as already signed, not yet
 * reached, or today, by comparing its adapter position with currentDay. Types 1 and 2 map to
 * separate cell layouts, and every cell goes through the same bindItem logic. Cells are recycled,
 * so each bind resets visibility and background instead of relying on earlier state.
 * updateSignState changes the today flag and rebinds a single cell.
 */
package com.zalranor.detective.module.home.fragments.usercenter.signin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.SignGiftResponse;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.List;

/**
 * 签到适配器
 */
public class SignInDialogAdapter extends BaseMultiItemQuickAdapter {
    /**
     * 当前第几天
     */
    private int currentDay = 0;
    /**
     * Only affects the cell whose position equals currentDay; after construction it changes only
     * through updateSignState.
     */
    private boolean todaySigned = false;

    public SignInDialogAdapter(@Nullable List<SignGiftResponse.ItemResponse> data, int current, boolean signedToday) {
        super(data);
        this.currentDay = current;
        this.todaySigned = signedToday;
        addItemType(1, R.layout.item_signin_dialog);
        addItemType(2, R.layout.item_signin_seven_day_dialog);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (SignGiftResponse.ItemResponse) item);
    }

    /**
     * Position is 0-based while the label is 1-based, so position 0 shows "1天" and position 6
     * shows "7天".
     */
    protected void bindItem(@NonNull BaseViewHolder helper, SignGiftResponse.ItemResponse item) {
        int position = helper.getAdapterPosition();
        RelativeLayout mRlItemLayout = helper.getView(R.id.rlItemLayout);
        TextView mTvGiftDesc = helper.getView(R.id.tvCheckedIn);
        ImageView mIvRetroactive = helper.getView(R.id.ivRetroactive);
        View mViewBg = helper.getView(R.id.viewBg);
        TextView mTvDay = helper.getView(R.id.tvDay);
        ImageView mIvGift = helper.getView(R.id.ivAvatar);
        TextView mTvDesc = helper.getView(R.id.tvName);
        mTvDay.setText(position + 1 + "天");
        mTvDesc.setText(item.getBrief());
        ImageLoader.loadUrl(mIvGift, item.getImage());
        // The original background is wrapped in a one-element array before being stored as a tag,
        // so even a null background is remembered: the tag is non-null after the first bind, and
        // the first background is never overwritten by the highlighted one.
        Object savedBg = mRlItemLayout.getTag(R.id.rlItemLayout);
        if (savedBg == null) {
            savedBg = new Drawable[]{mRlItemLayout.getBackground()};
            mRlItemLayout.setTag(R.id.rlItemLayout, savedBg);
        }
        mRlItemLayout.setBackground(((Drawable[]) savedBg)[0]);

        // With currentDay 3, positions 0 to 2 show the signed overlay, positions 4 and above hide
        // it, and position 3 depends on todaySigned.
        if (currentDay > position) {
            mTvGiftDesc.setVisibility(View.VISIBLE);
            mViewBg.setVisibility(View.VISIBLE);
        } else if (currentDay < position) {
            mTvGiftDesc.setVisibility(View.GONE);
            mViewBg.setVisibility(View.GONE);
        } else {
            if (todaySigned) {
                mTvGiftDesc.setVisibility(View.VISIBLE);
                mViewBg.setVisibility(View.VISIBLE);
            } else {
                mTvGiftDesc.setVisibility(View.GONE);
                mViewBg.setVisibility(View.GONE);
                // Only an unsigned today cell gets the highlighted background; other cells get the
                // layout's original background back on every bind.
                mRlItemLayout.setBackgroundResource(R.drawable.bg_radius_5_solid_25274c_line);
            }
        }

        // Both branches are set explicitly so a recycled cell does not keep the previous item's
        // icon state.
        if (item.isShowRetroactive()) {
            mIvRetroactive.setVisibility(View.VISIBLE);
        } else {
            mIvRetroactive.setVisibility(View.GONE);
        }
    }

    /**
     * Only the given position is rebound, so the caller must pass the index equal to currentDay
     * for the new flag to show.
     */
    public void updateSignState(boolean requiredValue, int position) {
        this.todaySigned = requiredValue;
        notifyItemChanged(position);
    }
}
