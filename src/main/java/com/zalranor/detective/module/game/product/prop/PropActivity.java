/*
 * Prop shop screen that shows a ViewPager of tabs. Three fixed PropFragment tabs are built
 * locally, then the presenter loads cosplay products, and each returned section is appended as a
 * CosPlayFragment tab. The adapter is attached only after that load finishes, in showCosProducts,
 * or in onError2 with just the fixed tabs. The intent extra "tabPosition" chooses the starting
 * tab.
 */
package com.zalranor.detective.module.game.product.prop;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.module.game.product.prop.cosplay.CosPlayFragment;
import com.zalranor.detective.module.game.product.prop.prop.PropFragment;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;

/**
 * 道具商店
 */
public class PropActivity extends BaseActivity implements PropContract.View2 {
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    private PropContract.Presenter presenter;
    /**
     * fragments and titles are parallel lists: the title at index i labels the fragment at index
     * i, so the two must always grow together.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop;
    }

    @Override
    protected void initView() {
        CommonToolBar ctbToolbar = findViewById(R.id.ctb_toolbar);
        ctbToolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View view) {
                super.onRightTextAction(view);
                // The right toolbar action opens the backpack screen, MyPackageActivity.
                startActivity(MyPackageActivity.newIntent(PropActivity.this));
            }
        });
        ctbToolbar.setRightAction(getString(R.string.my_knapsack));

        tabLayout = findViewById(R.id.ctl_tabs);
        viewPager = findViewById(R.id.vp_fragments);
    }

    @Override
    protected void initData() {
        // The constructor calls setPresenter, which fills the presenter field, so this line must
        // run before presenter.loadCosProducts below.
        new PropPresenter(this);
        fragments = new ArrayList<>();
        // The arguments go in the order 0, 2, 1 and pair by index with the titles below, so the
        // wedding ring tab at index 1 gets PropFragment type 2.
        fragments.add(PropFragment.newInstance(0));
        fragments.add(PropFragment.newInstance(2));
        fragments.add(PropFragment.newInstance(1));
        titles = new ArrayList<>();
        titles.add(getString(R.string.prop));
        titles.add(getString(R.string.wedding_ring));
        titles.add(getString(R.string.dress_emboitement));
        // Nothing is shown in the pager until this load calls back.
        presenter.loadCosProducts();
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void showCosProducts(CosProductResponse cosProductResponse) {
        // Defaults to 0 when the extra is absent, and is range-checked below.
        int firstTab = getIntent().getIntExtra("tabPosition", 0);
        for (CosProductResponse.SectionsBean sectionsBean : cosProductResponse.getSections()
                ) {
            // Appends one title and one fragment per section, which keeps both lists aligned.
            titles.add(sectionsBean.getTitle());
            ArrayList<CosProductResponse.SectionsBean.ItemsBean> cosProductBeans = new ArrayList<>();
            cosProductBeans.addAll(sectionsBean.getItems());
            CosPlayFragment fragment = CosPlayFragment.newInstance(cosProductBeans);
            fragments.add(fragment);
        }
        // More than five tabs uses mode 0, otherwise mode 1; for example, three fixed tabs plus
        // three sections gives six tabs, so mode 0.
        if (fragments.size() > 5) {
            tabLayout.setTabMode(0);
        } else {
            tabLayout.setTabMode(1);
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, titles));
        // An index past the end falls back to the first tab; for example, tabPosition 7 with 5
        // tabs selects tab 0.
        if (fragments.size() <= firstTab) {
            firstTab = 0;
        }
        viewPager.setCurrentItem(firstTab);
    }

    @Override
    public void setPresenter(PropContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ApiException2 e) {
        ToastUtils.showToast(e.message);
        // On failure no sections were added, so only the three fixed tabs are shown, in mode 1,
        // and tabPosition is not applied.
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, titles));
    }
}
