/*
 * Store screen with two pages, buying diamonds and buying props, shown in a ViewPager driven by a
 * tab layout. initView wires the header: back and my-package buttons, a looping animation, and an
 * app bar listener that restyles the header once it is fully collapsed. initData then creates the
 * presenter, builds both pages, fixes the tab titles, opens the page named in the intent and asks
 * the presenter for the user info, whose coin value lands in diamondText through showUserInfo.
 */
package com.zalranor.detective.module.game.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.api.ApiModel;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.product.diamonds.DiamondsFragment;
import com.zalranor.detective.module.game.product.myprop.MyPropActivity;
import com.zalranor.detective.module.game.product.prop.PropFragment;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.utils.orientation.ActivityOrientationHelper;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;
import com.zalranor.detective.view.listener.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseActivity implements ProductContract.ProductView {
    /**
     * Assigned only through setPresenter; fetchUserInfo needs that to have happened during the
     * ProductPresenterImpl constructor in initData.
     */
    private ProductContract.ProductPresenter presenter;
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    /**
     * Index of the page to open, matching the order of the fragments list: 0 for diamonds, 1 for
     * props.
     */
    private int tabType = 0;
    private CheckedTextView diamondText;

    /**
     * currentTab is stored as "tab_type" and read back in initData as the starting page index.
     */
    public static Intent newIntent(Context context, int currentTab) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("tab_type", currentTab);
        return intent;
    }

    /**
     * Opens on the diamonds page.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWindow() {
        ActivityOrientationHelper.setOrientation(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        AppBarLayout appBarLayout = findViewById(R.id.abl_appbar);
        // Kept final because both the click listener and the app bar listener capture it.
        final CheckedTextView myPackageText = findViewById(R.id.ctv_my_package);
        myPackageText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(MyPropActivity.newIntent(ProductActivity.this));
            }
        });
        diamondText = findViewById(R.id.ctv_diamond);
        LottieAnimationView lav_water_anim = findViewById(R.id.lav_water_anim);
        lav_water_anim.useHardwareAcceleration();
        // -1 is the animator's repeat-forever value, so the animation loops until the view goes
        // away.
        lav_water_anim.setRepeatCount(-1);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset runs from 0 when expanded down to minus the total range when
                // collapsed. With a range of 300, an offset of -300 gives the collapsed style and
                // -150 the expanded one; a range of 0 always gives the collapsed style.
                int totalRange = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) >= totalRange) {
                    myPackageText.setChecked(true);
                    diamondText.setChecked(true);
                    backButton.setImageResource(R.drawable.ic_common_back);
                } else {
                    myPackageText.setChecked(false);
                    diamondText.setChecked(false);
                    backButton.setImageResource(R.drawable.ic_back_black);
                }
            }
        });

        tabLayout = findViewById(R.id.tl_category);
        viewPager = findViewById(R.id.vp_fragment);
    }

    @Override
    protected void initData() {
        // The returned object is not kept; the presenter reaches this view through setPresenter.
        new ProductPresenterImpl(this);
        tabType = getIntent().getIntExtra("tab_type", 0);
        fragments = new ArrayList<>();
        fragments.add(DiamondsFragment.newInstance());
        fragments.add(PropFragment.newInstance());
        // The adapter must be set before setupWithViewPager so the tab layout can follow its
        // pages.
        viewPager.setAdapter(new ProductPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        // Runs last, after the pages and tabs exist, so the user info request starts with the
        // screen already built.
        fetchUserInfo();
    }

    public void fetchUserInfo() {
        presenter.loadUserInfo();
    }

    private void setupTabs() {
        // Clears tabs already present so exactly the two fixed titles below remain, in page order.
        tabLayout.removeAllTabs();
        CustomTabLayout.Tab tabMoney = tabLayout.newTab();
        tabMoney.setText("购买钻石");
        tabLayout.addTab(tabMoney);
        CustomTabLayout.Tab tabProp = tabLayout.newTab();
        tabProp.setText("购买道具");
        tabLayout.addTab(tabProp);
        // ViewPager clamps an out-of-range index to the first or last page, so a bad tab_type
        // still opens a valid page.
        viewPager.setCurrentItem(tabType);
    }

    @Override
    public void setPresenter(ProductContract.ProductPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(ApiModel.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showUserInfo(UserDetailInfoResponse response) {
        // The coin value from the user info is shown as the diamond balance in the header.
        diamondText.setText(response.getCoin());
    }

    /**
     * Pages are the fragments built in initData; the title array is indexed by page position, so
     * it needs at least as many entries as there are fragments.
     */
    private class ProductPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.array_product_category);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
