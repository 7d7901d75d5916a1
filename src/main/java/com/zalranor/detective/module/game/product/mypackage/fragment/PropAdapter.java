package com.zalranor.detective.module.game.product.mypackage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.UserPropResponse;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * Binds prop items into the shared package item layout. That layout also holds the cosplay views,
 * which are hidden on every bind.
 */
public class PropAdapter extends BaseQuickAdapter {

    /**
     * Semi-transparent white, alpha 0x33 of 0xFF, used when there is no expiry text.
     */
    private int expireTextColor;

    /**
     * The context argument is not used. The list becomes the adapter's data.
     */
    public PropAdapter(Context context, ArrayList<UserPropResponse.ItemsBean> medals) {
        super(R.layout.item_my_package, medals);
        expireTextColor = Color.parseColor("#33FFFFFF");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPropItem(helper, (UserPropResponse.ItemsBean) item);
    }

    protected void bindPropItem(BaseViewHolder holder, UserPropResponse.ItemsBean model) {
        // These visibilities are set before the null check, so even a null item shows the prop
        // section and hides the cosplay section and the checked tag.
        holder.setVisible(R.id.ll_prop, true);
        holder.setVisible(R.id.ll_cosplay, false);
        holder.setVisible(R.id.tv_tag_checked, false);
        if (model == null)
            return;
        // An empty or null description shows the "no service life" string in faded white. Any
        // other description shows as given in solid white.
        if (TextUtils.isEmpty(model.getExpire_description())) {
            holder.setText(R.id.tv_expire_description, StringHelper.getResourceString(R.string.No_service_life));
            holder.setTextColor(R.id.tv_expire_description, expireTextColor);
        } else {
            holder.setText(R.id.tv_expire_description, model.getExpire_description());
            holder.setTextColor(R.id.tv_expire_description, Color.WHITE);
        }
        ImageLoader.loadUrl((ImageView) holder.getView(R.id.iv_prop), model.getImage());
        holder.setText(R.id.tv_prop_name, model.getName());
        TextView textView = holder.getView(R.id.tv_prop_amount);
        // Drawables are cleared on every bind, so the amount shows as text only. A count of 3
        // reads "x3".
        textView.setCompoundDrawables(null, null, null, null);
        holder.setText(R.id.tv_prop_amount, "x" + model.getCount());
    }

}
