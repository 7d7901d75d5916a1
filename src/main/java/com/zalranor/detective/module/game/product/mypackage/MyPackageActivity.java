/*
 * Shows the user's package as a ViewPager of tabs, plus the coin and cent balances above it.
 * initData builds the fixed tabs and asks the presenter for cosplay categories. showCosplayCates
 * then appends one tab per category and picks the tab mode from the final count. Each onResume
 * requests user detail again, and showUserDetail writes the two balances. The two balance areas
 * open recharge screens.
 */
package com.zalranor.detective.module.game.product.mypackage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.CosplayCateItem;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.product.mypackage.fragment.PackageFragment;
import com.zalranor.detective.module.game.product.mypackage.fragment.cosplay.Cosplayfragment;
import com.zalranor.detective.module.game.product.mypackage.fragment.outfits.OutfitsFragment;
import com.zalranor.detective.module.game.product.mypackage.fragment.prop.PropPackagefragment;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的道具
 */
public class MyPackageActivity extends BaseActivity implements MyPackageContract.MyPackageView {
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in step with fragments: every append here goes with an append there, so titles.get(i)
     * labels fragments.get(i).
     */
    private ArrayList<String> titles;
    private ArrayList<PackageFragment> fragments;
    private CommonAdapter adapter;
    /**
     * Null until initData runs, so getPresenter and any request made before then see no presenter.
     */
    private MyPackageContract.MyPackagePresenter presenter;
    private TextView coinText, centText;
    private LinearLayout diamondLayout, goldLayout;

    /**
     * Needs no extras: every tab and balance is loaded after the screen starts.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MyPackageActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_package;
    }

    @Override
    protected void initView() {
        CommonToolBar ctb_toolbar = findViewById(R.id.ctb_toolbar);
        // The toolbar back button takes the same path as the system back key.
        ctb_toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        tabLayout = findViewById(R.id.tl_package_tabs);
        diamondLayout = findViewById(R.id.ll_title_diamond);
        goldLayout = findViewById(R.id.ll_title_coin);

        viewPager = findViewById(R.id.vp_fragment);
        coinText = findViewById(R.id.tv_coin);
        centText = findViewById(R.id.tv_cent);

        tabLayout.setupWithViewPager(viewPager);


        // Both balance areas open a recharge screen and pass a fixed label string naming where the
        // recharge came from.
        goldLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(GoldActivity.Companion.newIntent(MyPackageActivity.this, "道具商城_金币充值"));
            }
        });

        diamondLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(ProductActivity.createIntent(MyPackageActivity.this, "道具商城_钻石充值"));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a recharge screen shows fresh balances. It needs
        // presenter to be set already by initData.
        requestUserDetail();


    }

    @Override
    protected VoidCallback getPresenter() {
        return this.presenter;
    }

    @Override
    protected void initData() {
        // The presenter's constructor also calls setPresenter on this view, so the field is
        // assigned the same object twice.
        presenter = new MyPackagePresenterImpl(this);
        titles = new ArrayList<>();

        fragments = new ArrayList<>();
        titles.add(getString(R.string.prop));
        // The two fixed tabs are the same fragment class, told apart only by the argument 0 or 1.
        fragments.add(PropPackagefragment.newInstance(0));
        titles.add(getString(R.string.wedding_ring));
        fragments.add(PropPackagefragment.newInstance(1));
        // MMKV returns 0 for a missing key, so the outfits tab appears only when the stored value
        // is exactly 1.
        int secret = MMKV.defaultMMKV().decodeInt("cos_outfit_collect_enter");
        //服装入口
        if (secret == 1) {
            titles.add(getString(R.string.outfits));
            fragments.add(OutfitsFragment.newInstance());
        }
        // Built from the fixed tabs only. Category tabs arrive later through showCosplayCates and
        // are added to these same lists.
        adapter = new CommonAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Asynchronous: the result comes back through showCosplayCates, which adds the category
        // tabs.
        refreshCosplayCates();
    }


    private void requestUserDetail() {
        presenter.requestUserDetail();


    }


    @Override
    public void setPresenter(MyPackageContract.MyPackagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiExp) {
        ToastUtils.showToast(apiExp.message);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The size check guards an empty list. The first tab is refreshed on restart, and
        // PackageFragment's default reload does nothing unless the subclass overrides it.
        if (fragments.size() > 0) {
            fragments.get(0).reload();
        }
    }

    @Override
    public void showCosplayCates(List<CosplayCateItem> cates) {
        for (CosplayCateItem cate : cates) {
            titles.add(cate.getTitle());
            PackageFragment fragment = Cosplayfragment.newInstance(cate.getCate());
            fragments.add(fragment);
        }
        // Example: 2 fixed tabs, plus outfits, plus 3 categories gives 6 titles, which is more
        // than 5, so mode 0; 4 titles gives mode 1.
        adapter.notifyDataSetChanged();
        if (titles.size() > 5) {
            tabLayout.setTabMode(0);
        } else {
            tabLayout.setTabMode(1);
        }

    }

    @Override
    public void showUserDetail(UserDetailInfoResponse responseBean) {
        // Adding an empty string turns each value into text before it is set on the view.
        coinText.setText(responseBean.getCoin() + "");
        centText.setText(responseBean.getCent() + "");
    }

    private void refreshCosplayCates() {
        presenter.requestCosplayCates();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity's fragment manager is still there.
        FragmentUtils.removeAll(getSupportFragmentManager());
        super.onDestroy();
    }

}
