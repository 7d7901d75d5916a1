/*
 * Lets a user tip either a playbook or an author by buying one of several praise products. The two
 * ids in the launching intent pick the mode: only one of them may be non-empty. The mode decides
 * which panel is shown, which praise load runs and how the order is built. Results come back
 * through the contract's view methods. A product tap creates an order, and its response opens a
 * PayFragment. A successful payment reloads the praise data and sets isPay, which is sent back to
 * the caller when the screen is left.
 */
package com.zalranor.detective.module.praise.playbookpraise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.model.error.ErrorHandler.ErrorEvent;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseOrderResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.praise.PlaybookPraiseRankingActivity;
import com.zalranor.detective.utils.DialogUtils;
import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.utils.ImageLoader;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view side of the praise contract. The mode check on playbookId and authorId is
 * repeated in initData, in the product click and in onPaySuccess, so all three must stay
 * consistent.
 */
public class PlaybookPraiseActivity extends BaseActivity implements PlaybookPraiseContract.PlaybookPraiseView {
    private PlaybookPraiseContract.PlaybookPraisePresenter presenter;
    private ImageView closeIv;
    private ImageView arthurIv;
    private ImageView arthurIv2;
    private TextView titleTv;
    private TextView statisticsTv;
    private TextView authorNameTv;
    private TextView authorNameTv2;
    private TextView introduceTv;
    private TextView introduceTv2;
    private LinearLayout playbookLl;
    private LinearLayout authorLl;
    private RecyclerView avatarRv;
    private RecyclerView productRv;
    /**
     * Exactly one of these two ids being non-empty selects the mode. If both or neither are set,
     * no praise data loads, no panel visibility changes and product taps create no order.
     */
    private String playbookId;
    private String authorId;
    private List<PlaybookPraiseResponse.UsersBean> users;
    private List<PraiseProductResponse.ItemsBean> products;
    private PraiseUserAdapter userAdapter;
    private PraiseProductAdapter productAdapter;
    /**
     * Set by a product tap and read later in showPayment for the price, so an order response is
     * expected only after a tap.
     */
    private PraiseProductResponse.ItemsBean selectProduce;
    /**
     * Nickname and avatar from the latest praise response, kept for the success dialog shown after
     * payment.
     */
    private String nikeName;
    private String autherPortrait;
    /**
     * Starts false and only becomes true inside onPaySuccess, so the caller learns whether at
     * least one payment succeeded during this visit.
     */
    private boolean isPay = false;

    /**
     * The first argument goes under "playbook_id" and the second under "author_id". Callers pass
     * one non-empty id and leave the other null or empty.
     */
    public static Intent newIntent(Context packageContext, String dressId, String codeId) {
        Intent intent = new Intent(packageContext, PlaybookPraiseActivity.class);
        intent.putExtra("playbook_id", dressId);
        intent.putExtra("author_id", codeId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_rraise;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initViews() {
        closeIv = (ImageView) findViewById(R.id.iv_cancel);
        arthurIv = (ImageView) findViewById(R.id.iv_author_avatar);
        titleTv = (TextView) findViewById(R.id.tv_title);
        statisticsTv = (TextView) findViewById(R.id.tv_statistics);
        authorNameTv = (TextView) findViewById(R.id.tv_author_name);
        arthurIv2 = (ImageView) findViewById(R.id.iv_author_avatar2);
        authorNameTv2 = (TextView) findViewById(R.id.tv_author_name2);
        introduceTv = (TextView) findViewById(R.id.tv_introduce);
        introduceTv2 = (TextView) findViewById(R.id.tv_introduce2);
        playbookLl = (LinearLayout) findViewById(R.id.ll_playbook);
        authorLl = (LinearLayout) findViewById(R.id.ll_author);
        avatarRv = (RecyclerView) findViewById(R.id.rv_avatars);
        productRv = (RecyclerView) findViewById(R.id.rv_product);
        // Six columns match the six-avatar cap applied in showPlaybook and showAuthorPlaybook, so
        // the shown avatars fit in one row.
        avatarRv.setLayoutManager(new GridLayoutManager(this, 6));
        // Three columns match the modulo-3 column logic in SpacingItemDecoration.
        productRv.setLayoutManager(new GridLayoutManager(this, 3));
    }


    @Override
    protected void initData() {
        users = new ArrayList<>();
        products = new ArrayList<>();
        playbookId = getIntent().getStringExtra("playbook_id");
        authorId = getIntent().getStringExtra("author_id");
        // The presenter must exist before the mode-specific load and loadPraiseProducts below are
        // called.
        presenter = new PlaybookPraisePresenterImpl(this);
        if (TextUtils.isEmpty(playbookId) && !TextUtils.isEmpty(authorId)) {
            setPlaybookVisible(false);
            setAuthorVisible(true);
            presenter.loadAuthorPraise(authorId);
        } else if (TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(playbookId)) {
            setPlaybookVisible(true);
            setAuthorVisible(false);
            presenter.loadPlaybookPraise(playbookId);
        }
        // Products load in every mode, even when neither id is set.
        presenter.loadPraiseProducts();
        // Both adapters start on the empty lists; later responses replace their data through
        // setNewData.
        userAdapter = new PraiseUserAdapter(users);
        productAdapter = new PraiseProductAdapter(products);
        avatarRv.setAdapter(userAdapter);
        // Cell width in dp that SpacingItemDecoration subtracts three times from the grid width to
        // find the free space shared between columns.
        int spacing = 94;
        productRv.addItemDecoration(new SpacingItemDecoration(spacing));
        productRv.setAdapter(productAdapter);

        productAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is read from the adapter's current data, which showProducts
                // replaces.
                selectProduce = (PraiseProductResponse.ItemsBean) adapter.getData().get(position);
                if (TextUtils.isEmpty(playbookId) && !TextUtils.isEmpty(authorId)) {
                    // Author mode sends an empty playbook id plus the author id. Playbook mode
                    // below sends the playbook id with a null author id.
                    presenter.createPraiseOrder(selectProduce.getId(), "", authorId);
                } else if (TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(playbookId)) {
                    presenter.createPraiseOrder(selectProduce.getId(), playbookId, null);
                }
            }
        });

        closeIv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        statisticsTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //跳转剧本/作者排行榜
                startActivity(PlaybookPraiseRankingActivity.newIntent(v.getContext(), playbookId, null));
                // The result is recorded before finish so the caller still receives hasPaid when
                // leaving through the ranking link. In author mode playbookId is passed as null.
                setPaidResult();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setPaidResult();
        super.onBackPressed();
    }

    private void setPaidResult() {
        //返回调用方是否支付成功后
        Intent result = new Intent();
        result.putExtra("hasPaid", isPay);
        // Uses result code 100 rather than RESULT_OK, so callers must check for 100 to read the
        // "hasPaid" extra.
        setResult(100, result);
    }

    /**
     * Playbook mode shows the playbook panel together with the first set of author name, avatar
     * and introduction views. Author mode hides them all.
     */
    private void setPlaybookVisible(boolean isVisible) {
        if (isVisible) {
            playbookLl.setVisibility(View.VISIBLE);
            authorNameTv.setVisibility(View.VISIBLE);
            arthurIv.setVisibility(View.VISIBLE);
            introduceTv.setVisibility(View.VISIBLE);
        } else {
            playbookLl.setVisibility(View.GONE);
            authorNameTv.setVisibility(View.GONE);
            arthurIv.setVisibility(View.GONE);
            introduceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the author panel, which holds the second set of author views.
     */
    public void setAuthorVisible(boolean isVisible) {
        if (isVisible) {
            authorLl.setVisibility(View.VISIBLE);
        } else {
            authorLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlaybook(PlaybookPraiseResponse response) {
        if (response == null) return;
        // Title and count come straight from the response. A null count would print as "null".
        titleTv.setText(String.format("赞赏《%s》", response.getPlaybook_name()));
        statisticsTv.setText(String.format("共计%s个赞赏", response.getCount()));
        ImageLoader.loadWithPlaceholder(arthurIv, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);
        // At most the first six users are shown. subList gives a view of the response's own list,
        // for example 10 users → positions 0 to 5.
        if (response.getUsers() != null && response.getUsers().size() >= 6) {
            userAdapter.setNewData(response.getUsers().subList(0, 6));

            userAdapter.notifyDataSetChanged();
        } else if (response.getUsers() != null) userAdapter.setNewData(response.getUsers());

        // setText, so each reload, such as after a payment, replaces the nickname.
        authorNameTv.setText(response.getAuthor_nickname());

        ImageLoader.loadWithPlaceholder(arthurIv, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);
        // Cached for the dialog in onPaySuccess, so it shows whichever response arrived last.
        autherPortrait = response.getAuhtor_avatar();
        nikeName = response.getAuthor_nickname();
    }

    @Override
    public void showAuthorPlaybook(PlaybookPraiseResponse response) {
        if (response == null) return;

        // setText replaces the nickname on each reload, as in showPlaybook.
        authorNameTv2.setText(response.getAuthor_nickname());

        // Both avatar views are loaded, although arthurIv is hidden in author mode by
        // setPlaybookVisible(false).
        ImageLoader.loadWithPlaceholder(arthurIv2, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);
        ImageLoader.loadWithPlaceholder(arthurIv, response.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);

        // Same six-avatar cap as in showPlaybook.
        if (response.getUsers() != null && response.getUsers().size() >= 6) {
            userAdapter.setNewData(response.getUsers().subList(0, 6));
            userAdapter.notifyDataSetChanged();
        } else if (response.getUsers() != null) userAdapter.setNewData(response.getUsers());
        autherPortrait = response.getAuhtor_avatar();
        nikeName = response.getAuthor_nickname();
    }

    @Override
    public void showProducts(PraiseProductResponse response) {
        // A null response leaves the current products unchanged. The else branch builds and
        // attaches an adapter if none exists yet.
        if (response == null) return;
        if (productAdapter != null) {
            productAdapter.setNewData(response.getItems());
        } else {
            productAdapter = new PraiseProductAdapter(response.getItems());
            productRv.setAdapter(productAdapter);
        }
    }

    @Override
    public void showPayment(PraiseOrderResponse response) {
        // PayFragment takes an OrderCheckoutResponse, so only the new order number is copied into
        // an empty one.
        OrderCheckoutResponse item = new OrderCheckoutResponse();
        item.setOrder_no(response.getOrder_no());
        // The price comes from the product chosen in the click listener, not from the order
        // response.
        PayFragment fragment = PayFragment.newInstance(3, selectProduce.getPrice(), item);
        fragment.setPayCallback(new PayFragment.PayCallback() {
            @Override
            public void onPayError(String orderNo) {

            }

            @Override
            public void onPaySuccess() {
                // The dialog uses the nickname and avatar cached from the last load. The reload
                // that follows then refreshes count and avatars for the same mode.
                DialogUtils.showPraiseSuccessDialog(PlaybookPraiseActivity.this, autherPortrait, nikeName);
                if (TextUtils.isEmpty(playbookId) && !TextUtils.isEmpty(authorId)) {
                    presenter.loadAuthorPraise(authorId);
                } else if (TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(playbookId)) {
                    presenter.loadPlaybookPraise(playbookId);
                }
                isPay = true;
            }
        });
        fragment.show(getSupportFragmentManager(), "PayFragment");
    }

    /**
     * Each cell loads the user's avatar into iv_avatar. No click handling is attached.
     */
    public static class PraiseUserAdapter extends BaseQuickAdapter<PlaybookPraiseResponse.UsersBean, BaseViewHolder> {
        public PraiseUserAdapter(@Nullable List<PlaybookPraiseResponse.UsersBean> data) {
            super(R.layout.adapter_praise_user_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean item) {
            bindUser(helper, item);
        }

        protected void bindUser(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean item) {
            ImageView imageView = helper.getView(R.id.iv_avatar);
            ImageLoader.load(imageView, item.getAvatar());
        }
    }

    /**
     * Each cell shows the product's count and its price followed by the yuan sign.
     */
    public static class PraiseProductAdapter extends BaseQuickAdapter<PraiseProductResponse.ItemsBean, BaseViewHolder> {
        public PraiseProductAdapter(@Nullable List<PraiseProductResponse.ItemsBean> data) {
            super(R.layout.adapter_praise_buy_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PraiseProductResponse.ItemsBean item) {
            bindProduct(helper, item);
        }

        protected void bindProduct(BaseViewHolder helper, PraiseProductResponse.ItemsBean item) {
            helper.setText(R.id.tv_cnt, item.getCnt() + "");
            helper.setText(R.id.tv_price, item.getPrice() + "元");
        }
    }

    @Override
    public void setPresenter(PlaybookPraiseContract.PlaybookPraisePresenter presenter) {
        // Replaces the field that initData also assigns, so whichever runs last is the presenter
        // used for loads and orders.
        this.presenter = presenter;
    }

    @Override
    public void showError(ErrorEvent message) {
        // Shows only the error's message text as a toast.
        ToastUtils.showToast(message.message);
    }

    // Spreads three fixed-width columns evenly across the grid's width
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Cell width in dp, converted to pixels on each offset pass.
         */
        private int spacing = 0;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Uses the RecyclerView's current width in pixels, so the gap follows the laid-out
            // width.
            int totalWidth = parent.getWidth();
            // Example: a width of 1080 px at density 3 gives 94 dp = 282 px, then (1080 − 846) / 2
            // = 117. Column 0 gets right 78, column 1 gets 39 on each side, and column 2 gets left
            // 78. A grid narrower than three cells gives a negative gap.
            int gap = (totalWidth - DisplayUtils.dp2px(view.getContext(), spacing) * 3) / 2;
            // Other layout managers keep whatever offsets super left.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                // The layout position modulo 3 gives the column, which relies on the three-column
                // grid set in initViews.
                int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 3;
                // Every row, the first included, gets 12 dp above it.
                outRect.top = DisplayUtils.dp2px(view.getContext(), 12.0F);
                switch (index) {
                    case 0:
                        // The outer columns take two thirds of a gap on their inner side and the
                        // middle column a third of a gap on each side. Every cell then gives up the
                        // same total inset, so the three stay equal width.
                        outRect.right = gap * 2 / 3;
                        break;
                    case 1:
                        outRect.left = outRect.right = gap / 3;
                        break;
                    case 2:
                        outRect.left = gap * 2 / 3;
                        break;
                }
            }

        }
    }
}
