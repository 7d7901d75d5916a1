/*
 * Binds a playbook character into a detail-page row: a rounded 300 by 300 image, the name, a
 * gender and age line, and the description.
 */
package com.zalranor.detective.module.playbook.playbookdetail;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;

/**
 * 详情页-角色adapter
 */

public class RolesAdapter extends BaseQuickAdapter<PlayBookDetailResponse.CharactersBean, BaseViewHolder> {
    /**
     * A 10 dp corner radius converted to pixels once, using the application context.
     */
    private int avatarRadius = DisplayUtils.dp2px(App.getAppContext(), 10.0F);

    public RolesAdapter() {
        super(R.layout.item_play_book_role);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlayBookDetailResponse.CharactersBean item) {
        bindRole(helper, item);
    }

    protected void bindRole(BaseViewHolder helper, PlayBookDetailResponse.CharactersBean item) {
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.sdv_role), ImageUrlUtils.withSize(item.getImage(), 300, 300), avatarRadius);
        String name = item.getNickname();
        // An empty name hides the name view with GONE, and a non-empty one makes it visible again,
        // which matters when rows are reused.
        if (TextUtils.isEmpty(name)) {
            helper.setGone(R.id.tv_role_name, false);
        } else {
            helper.setGone(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, name);
        }
        // Age is added only when it is positive: gender "F" with age 25 gives "F  25" followed by
        // the age suffix.
        if (item.getAge() > 0) {
            helper.setText(R.id.tv_role_gender, item.getGender() + "  " + item.getAge() + StringHelper.getResourceString(R.string.age));
        } else {
            helper.setText(R.id.tv_role_gender, item.getGender());
        }
        // Null and empty descriptions both end up as an empty string.
        helper.setText(R.id.tv_description, TextUtils.isEmpty(item.getDescription()) ? "" : item.getDescription());
    }

}
