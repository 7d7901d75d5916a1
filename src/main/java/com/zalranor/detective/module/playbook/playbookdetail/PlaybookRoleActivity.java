/*
 * Shows the characters of a playbook as swipeable pages with linked tabs, opening at a chosen
 * position. createIntent packs the character list, the start position and two flags into the
 * intent. initData reads them back, closes the page if the start position does not point to a
 * character, and otherwise binds RoleAdapter to the pager. RoleAdapter reads the activity's roles
 * field directly, so it relies on initData having filled that list first.
 */
package com.zalranor.detective.module.playbook.playbookdetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.utils.device.StatusBarUtils;
import com.google.android.material.tabs.TabLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaybookRoleActivity extends BaseActivity {
    private CommonToolBar toolbar;
    private ImageView ivCancel;
    private ViewPager vpRoles;
    private TabLayout tlRoles;
    private List<PlayBookDetailResponse.CharactersBean> roles;
    private int currentPosition;

    public static Intent createIntent(Context context, List<PlayBookDetailResponse.CharactersBean> roles, int currentPosition, boolean hideStatusBar) {
        // Shorthand that sets showShare to true.
        return createIntent(context, roles, currentPosition, hideStatusBar, true);
    }

    public static Intent createIntent(Context context, List<PlayBookDetailResponse.CharactersBean> roles, int currentPosition, boolean hideStatusBar, boolean showShare) {
        Intent intent = new Intent(context, PlaybookRoleActivity.class);
        // The list is stored as Serializable, so the caller must pass an implementation that is
        // serializable, such as ArrayList; any other type fails this cast.
        intent.putExtra("charactersBeans", (Serializable) roles);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("hideStatusBar", hideStatusBar);
        intent.putExtra("showShare", showShare);
        return intent;
    }

    @Override
    protected void setupStatusBar() {
        // With hideStatusBar the status bar is made transparent instead of using the base
        // activity's setup.
        if (getIntent().getBooleanExtra("hideStatusBar", false)) {
            StatusBarUtils.setTransparent(this);
        } else {
            super.setupStatusBar();
        }
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        ivCancel = findViewById(R.id.iv_cancel);
        vpRoles = findViewById(R.id.vp_roles);
        tlRoles = findViewById(R.id.tl_roles);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing list becomes an empty list, which the position check below turns into closing
        // the page.
        if (intent != null && intent.getSerializableExtra("charactersBeans") != null) {
            roles = (List<PlayBookDetailResponse.CharactersBean>) intent.getSerializableExtra("charactersBeans");
        } else {
            roles = new ArrayList<>();
        }
        // Defaults to the first page when no position was passed.
        currentPosition = intent.getIntExtra("currentPosition", 0);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        ivCancel.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        // The start position must index an existing, non-null character: with 3 roles, position 2
        // opens the third page, while position 3 fails the size check and the page closes.
        if (roles != null && roles.size() > currentPosition && roles.get(currentPosition) != null) {
            // The adapter is set before the tabs are linked so setupWithViewPager creates one tab
            // per page, and setCurrentItem comes last so both pager and tabs land on the chosen
            // character.
            vpRoles.setAdapter(new RoleAdapter());
            tlRoles.setupWithViewPager(vpRoles);
            vpRoles.setCurrentItem(currentPosition);
            vpRoles.setVisibility(View.VISIBLE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected VoidCallback getPresenter() {
        // The page loads nothing from the network and has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_role;
    }

    public class RoleAdapter extends PagerAdapter {
        /**
         * Built from the activity, so pages inflate with the activity's theme.
         */
        private final LayoutInflater inflater = LayoutInflater.from(PlaybookRoleActivity.this);

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup parent, final int position) {
            // Inflated without a parent and added by hand below; the returned view is the page key
            // that isViewFromObject compares and destroyItem removes.
            View root = inflater.inflate(R.layout.item_playbook_role_detail, null);
            PlayBookDetailResponse.CharactersBean charactersBean = roles.get(position);
            ImageView ivAvatar = root.findViewById(R.id.iv_avatar);
            // Network images are requested at 350 by 350 through the URL helper; other images are
            // handed to PlayBookManager to load.
            if (charactersBean.isNetImage()) {
                ImageLoader.loadUrl(ivAvatar, ImageUrlUtils.withSize(charactersBean.getImage(), 350, 350));
            } else {
                PlayBookManager.getInstance().showImage(charactersBean.getImage(), ivAvatar);
            }
            TextView tvName = root.findViewById(R.id.tv_name);
            TextView tvGender = root.findViewById(R.id.tv_gender);
            TextView tvRoleIntro = root.findViewById(R.id.tv_introduce);
            tvName.setText(charactersBean.getNickname());
            tvGender.setText(charactersBean.getGender());
            tvRoleIntro.setText(charactersBean.getDescription());
            parent.addView(root);
            return root;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
            parent.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }
}
