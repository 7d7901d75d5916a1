/*
 * Shows a praise screen for either one playbook or one author, and lets the user buy a praise
 * product for that target. The mode depends on which of the two intent ids is non-empty. initData
 * reads the ids, switches between the playbook views and the author views, and asks the presenter
 * for the praise records and the product list. The presenter answers through showPlaybook,
 * showAuthorPlaybook or showProducts, which fill the two grids and keep the author's avatar and
 * nickname. Tapping a product opens PayFragment; a completed payment shows a result dialog,
 * reloads the records and sets hasPaid, which goes back to the caller as the activity result.
 */
package com.zalranor.detective.module.playbook.praise.playbookpraise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.playbook.praise.PlaybookPraiseRankingActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.teenmode.AuthRequiredDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞剧本
 */

public class PlaybookPraiseActivity extends BaseActivity implements PlaybookPraiseContract.View2 {
    private ImageView cancelButton;
    private ImageView authorAvatar;
    private TextView titleView;
    private TextView statisticsView;
    private TextView authorNameView;
    private ImageView authorAvatar2;
    private TextView authorNameView2;
    private TextView introduceView;
    private TextView introduceView2;
    private LinearLayout playbookLayout;
    private LinearLayout authorLayout;

    private RecyclerView avatarList;
    private RecyclerView productList;
    private PraiseUserAdapter userAdapter;
    private PraiseProductAdapter productAdapter;
    private PlaybookPraiseContract.Presenter presenter;
    private String playbookId;
    private String authorId;
    private String entryPageId = "";
    /**
     * Both start as empty lists given to the adapters; later data reaches the adapters through
     * setNewData.
     */
    private List<PlaybookPraiseResponse.UsersBean> users;
    private List<PraiseProductResponse.ItemsBean> products;
    /**
     * The product tapped last; its price and id are passed to PayFragment.
     */
    private PraiseProductResponse.ItemsBean selectedProduct;
    /**
     * Kept from the latest show call for the payment result dialog, and null until a record
     * response arrives.
     */
    private String authorAvatarUrl;
    private String authorNickname;
    /**
     * Becomes true once a payment completes; setPaidResult sends it to the caller.
     */
    private boolean hasPaid = false;

    /**
     * initData picks the mode from which id is non-empty, so pass exactly one of playbookId and
     * authorId; with both or neither set, no praise records load.
     */
    public static Intent createIntent(Context context, String playbookId, String authorId, String entryPageId) {
        Intent intent = new Intent(context, PlaybookPraiseActivity.class);
        intent.putExtra("playbook_id", playbookId);
        intent.putExtra("author_id", authorId);
        intent.putExtra("entry_page_id", entryPageId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_rraise;
    }

    @Override
    protected void initView() {
        cancelButton = findViewById(R.id.iv_cancel);
        authorAvatar = findViewById(R.id.iv_author_avatar);
        titleView = findViewById(com.velvivik.basemodule.R.id.tv_title);
        statisticsView = findViewById(R.id.tv_statistics);
        authorNameView = findViewById(R.id.tv_author_name);
        authorAvatar2 = findViewById(R.id.iv_author_avatar2);
        authorNameView2 = findViewById(R.id.tv_author_name2);
        introduceView = findViewById(R.id.tv_introduce);
        introduceView2 = findViewById(R.id.tv_introduce2);
        playbookLayout = findViewById(R.id.ll_playbook);
        authorLayout = findViewById(R.id.ll_author);
        avatarList = findViewById(R.id.rv_avatars);
        productList = findViewById(R.id.rv_product);
        // Six columns for the praiser avatars, matching the six-user cap in showPlaybook and
        // showAuthorPlaybook; three columns for products, matching the three spans that
        // ProductDecoration handles.
        avatarList.setLayoutManager(new GridLayoutManager(this, 6));
        productList.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void initData() {
        users = new ArrayList<>();
        products = new ArrayList<>();
        playbookId = getIntent().getStringExtra("playbook_id");
        authorId = getIntent().getStringExtra("author_id");
        entryPageId = getIntent().getStringExtra("entry_page_id");
        presenter = new PlaybookPraisePresenter(this);
        // Author mode (only authorId set) hides the playbook views and shows the author layout,
        // and playbook mode does the reverse. If both ids or neither are set, neither branch runs:
        // no records load and the layouts keep their XML visibility.
        if (TextUtils.isEmpty(playbookId) && !TextUtils.isEmpty(authorId)) {
            setPlaybookVisible(false);
            dismissLoading(true);
            presenter.loadByAuthor(authorId);
        } else if (TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(playbookId)) {
            setPlaybookVisible(true);
            dismissLoading(false);
            presenter.loadByPlaybook(playbookId);
        }
        // Products load in every mode. These loads start before the adapters below are built;
        // showProducts builds its own adapter if productAdapter is still null.
        presenter.loadProducts();
        userAdapter = new PraiseUserAdapter(users);
        productAdapter = new PraiseProductAdapter(products);
        avatarList.setAdapter(userAdapter);
        // 94 is the item width in dp that ProductDecoration uses to split the leftover row width.
        productList.addItemDecoration(new ProductDecoration(94));
        productList.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter's current data, which showProducts replaces, not from the
                // initial products list.
                selectedProduct = (PraiseProductResponse.ItemsBean) adapter.getData().get(position);
                int targetType;
                String targetId;
                // Same mode test as initData: target type 3 with the author id, 4 with the
                // playbook id, and -1 with an empty id when no mode applies.
                if (TextUtils.isEmpty(playbookId) && !TextUtils.isEmpty(authorId)) {
                    targetType = 3;
                    targetId = authorId;
                } else if (TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(playbookId)) {
                    targetType = 4;
                    targetId = playbookId;
                } else {
                    targetType = -1;
                    targetId = "";
                }
                // When teen mode and the unnamed flag are both set, an AuthRequiredDialog is
                // created in place of the payment sheet.
                if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
                    new AuthRequiredDialog(PlaybookPraiseActivity.this);
                } else {
                    // The price is passed as its string form; Integer.parseInt throws
                    // NumberFormatException if the product id is not a plain integer.
                    PayFragment payFragment = PayFragment.newInstance(targetType, getString(R.string.give), String.valueOf(selectedProduct.getPrice()), targetId, Integer.parseInt(selectedProduct.getId()));
                    payFragment.setResultListener(new PayFragment.PayResultListener() {
                        @Override
                        public void onPayCompleted() {
                            // Uses the avatar and nickname kept by the last show call, then
                            // reloads the same mode's records so the count and the avatar grid
                            // include this payment.
                            DialogUtils2.showPraiseResult(PlaybookPraiseActivity.this, authorAvatarUrl, authorNickname);
                            if (TextUtils.isEmpty(playbookId) && !TextUtils.isEmpty(authorId)) {
                                presenter.loadByAuthor(authorId);
                            } else if (TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(playbookId)) {
                                presenter.loadByPlaybook(playbookId);
                            }
                            hasPaid = true;
                        }

                        @Override
                        public void onPayError(String error) {

                        }
                    });
                    payFragment.show(getSupportFragmentManager(), "PayFragment");
                }
            }
        });
        cancelButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        statisticsView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The ranking screen gets only playbookId, so in author mode it is opened with a
                // null playbook id; this screen reports hasPaid as onBackPressed does and finishes.
                startActivity(PlaybookPraiseRankingActivity.newIntent(v.getContext(), playbookId, null));
                setPaidResult();
                finish();
            }
        });
        // Logs the visit with the entry page, both ids and the level stored in UserPreferences.
        trackEntry(entryPageId, playbookId, authorId, UserPreferences.getInstance().getLevel());
    }

    private void trackEntry(String entryPageId, String playbookId, String authorId, int authorLevel) {
        AnalyticsTracker.trackRewardVisit(entryPageId, playbookId, authorId, authorLevel);
    }

    /**
     * The result has to be set before super.onBackPressed finishes the activity, so that the
     * caller receives hasPaid.
     */
    @Override
    public void onBackPressed() {
        setPaidResult();
        super.onBackPressed();
    }

    /**
     * Result code 100 with a boolean hasPaid extra; both the back path and the ranking link use
     * it.
     */
    private void setPaidResult() {
        Intent intent = new Intent();
        intent.putExtra("hasPaid", hasPaid);
        setResult(100, intent);
    }

    /**
     * Toggles the playbook block and the first avatar, name and introduction views together; the
     * second set inside authorLayout stays as it is.
     */
    private void setPlaybookVisible(boolean isVisible) {
        if (isVisible) {
            playbookLayout.setVisibility(View.VISIBLE);
            authorNameView.setVisibility(View.VISIBLE);
            authorAvatar.setVisibility(View.VISIBLE);
            introduceView.setVisibility(View.VISIBLE);
        } else {
            playbookLayout.setVisibility(View.GONE);
            authorNameView.setVisibility(View.GONE);
            authorAvatar.setVisibility(View.GONE);
            introduceView.setVisibility(View.GONE);
        }
    }

    /**
     * true makes authorLayout visible and false sets it to GONE; initData passes true in author
     * mode and false in playbook mode.
     */
    public void dismissLoading(boolean dismiss) {
        if (dismiss) {
            authorLayout.setVisibility(View.VISIBLE);
        } else {
            authorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returned as VoidCallback, the type that declares dispose, which the presenter uses to cancel
     * its subscriptions.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void showPlaybook(PlaybookPraiseResponse response) {
        // A null response leaves the screen unchanged.
        if (response == null) return;
        // The two format strings take the playbook name and the praise count.
        titleView.setText(String.format(getString(R.string.admire_playname), response.getPlaybook_name()));
        statisticsView.setText(String.format(getString(R.string.sum_to_admire), response.getCount()));
        ImageLoader.loadCircleUrlWithPlaceholder(authorAvatar, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);
        // At most six avatars are shown. With eight users, the first six go to the adapter through
        // subList; a null user list keeps the previous avatars.
        if (response.getUsers() != null && response.getUsers().size() >= 6) {
            userAdapter.setNewData(response.getUsers().subList(0, 6));
            userAdapter.notifyDataSetChanged();
        } else if (response.getUsers() != null) {
            userAdapter.setNewData(response.getUsers());
        }
        // setText, so each reload, such as after a payment, replaces the nickname.
        authorNameView.setText(response.getAuthor_nickname());
        authorAvatarUrl = response.getAuhtor_avatar();
        authorNickname = response.getAuthor_nickname();
    }

    @Override
    public void showAuthorPlaybook(PlaybookPraiseResponse response) {
        // Fills the second author block and also the first avatar view, then applies the same
        // six-avatar cap as showPlaybook; no title or count is set in this mode.
        if (response == null) return;
        // setText replaces the nickname on each reload, as in showPlaybook.
        authorNameView2.setText(response.getAuthor_nickname());
        ImageLoader.loadCircleUrlWithPlaceholder(authorAvatar2, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);
        ImageLoader.loadCircleUrlWithPlaceholder(authorAvatar, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);
        if (response.getUsers() != null && response.getUsers().size() >= 6) {
            userAdapter.setNewData(response.getUsers().subList(0, 6));
            userAdapter.notifyDataSetChanged();
        } else if (response.getUsers() != null) {
            userAdapter.setNewData(response.getUsers());
        }
        authorAvatarUrl = response.getAuhtor_avatar();
        authorNickname = response.getAuthor_nickname();
    }

    @Override
    public void showProducts(PraiseProductResponse response) {
        // Replaces the product list on each reload; the else branch covers a call that arrives
        // before initData has built productAdapter.
        if (response == null) return;
        if (productAdapter != null)
            productAdapter.setNewData(response.getItems());
        else {
            productAdapter = new PraiseProductAdapter(response.getItems());
            productList.setAdapter(productAdapter);
        }
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Shows the API error message as a toast; no view state is reset.
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onSuccess2(PlaybookPraiseContract.Presenter presenter) {
        // Swaps in the presenter handed back through ResultCallback2; later loads and getPresenter
        // use this one.
        this.presenter = presenter;
    }

    /**
     * Binds each product cell to its count, and to its price followed by the element string
     * resource.
     */
    public static class PraiseProductAdapter extends BaseQuickAdapter<PraiseProductResponse.ItemsBean, BaseViewHolder> {
        public PraiseProductAdapter(@Nullable List<PraiseProductResponse.ItemsBean> data) {
            super(R.layout.adapter_praise_buy_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PraiseProductResponse.ItemsBean item) {
            bindProduct(helper, item);
        }

        protected void bindProduct(BaseViewHolder helper, PraiseProductResponse.ItemsBean product) {
            helper.setText(R.id.tv_cnt, product.getCnt() + "");
            helper.setText(R.id.tv_price, product.getPrice() + StringHelper.getResourceString(R.string.element));
        }
    }

    /**
     * Each user cell shows only a circular avatar.
     */
    public static class PraiseUserAdapter extends BaseQuickAdapter<PlaybookPraiseResponse.UsersBean, BaseViewHolder> {
        public PraiseUserAdapter(@Nullable List<PlaybookPraiseResponse.UsersBean> data) {
            super(R.layout.adapter_praise_user_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean item) {
            bindUser(helper, item);
        }

        protected void bindUser(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean user) {
            ImageLoader.loadCircleUrl(helper.getView(R.id.iv_avatar), user.getAvatar());
        }
    }

    /**
     * Spreads three fixed-width product cells across a row by turning the leftover width into item
     * offsets.
     */
    public static class ProductDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public ProductDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The gap between columns is the parent width minus three item widths, halved for the
            // two gaps. Example: a 1080px parent at 3x density makes 94dp into 282px, so the gap
            // is (1080 - 846) / 2 = 117px.
            int spaceDivider = (parent.getWidth() - DisplayUtils.dp2px(view.getContext(), spacing) * 3) / 2;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                // Offsets apply only under GridLayoutManager. The column is the layout position
                // modulo 3, and every item gets a 12dp top offset.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int spanIndex = position % 3;
                outRect.top = DisplayUtils.dp2px(view.getContext(), 12);
                // Edge items give two thirds of the gap toward the middle and the middle item a
                // third on each side, so each item's left plus right offset is two thirds of the
                // gap and every item keeps the 94dp width.
                switch (spanIndex) {
                    // With a 117px gap, column 0 gets right 78, column 1 gets 39 on each side, and
                    // column 2 gets left 78. That is 234px of offsets, the 1080 - 846 left over.
                    case 0:
                        outRect.right = spaceDivider * 2 / 3;
                        break;
                    case 1:
                        outRect.right = spaceDivider / 3;
                        outRect.left = spaceDivider / 3;
                        break;
                    case 2:
                        outRect.left = spaceDivider * 2 / 3;
                        break;
                }
            }
        }
    }
}
