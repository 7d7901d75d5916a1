/*
 * Loads either a playbook or a sale pack, chosen by whether the intent carries a sale pack id, and
 * fills the screen from the presenter's view callbacks. The presenter reaches its field only
 * through onSuccess2 and is used right after it is constructed in initData. A loaded playbook
 * starts loads of comments, recommendations, rank and fans, and through showContentView also loads
 * the want state. Following, marking, deleting, wanting and buying go to the presenter, whose
 * answers update one row or reload part of the page. playbookId starts from the intent and is then
 * replaced by the id the server returns.
 */
package com.zalranor.detective.module.playbook.playbookdetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.bean.PurchaseChoiceBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowState;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameCreateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookShareResponse;
import com.zalranor.detective.model.source.response.PlaybookComment;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.model.source.response.PlaybookFanRes;
import com.zalranor.detective.model.source.response.PlaybookRankRes;
import com.zalranor.detective.model.source.response.PlaybookRecRes;
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes;
import com.zalranor.detective.model.source.response.PlaybookWantResponse;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;
import com.zalranor.detective.model.source.response.RoomJoinResponse;
import com.zalranor.detective.model.source.response.SalePackDetailResponse;
import com.zalranor.detective.model.source.response.SalePackResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.playbook.commentlist.CommentListActivity;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.home.fragments.timelimitpackage.ProductAdapter;
import com.zalranor.detective.module.playbook.playbookdetail.choicefragment.ChoiceFragment;
import com.zalranor.detective.module.playbook.playbookdetail.wantplay.PlaybookWantPlayFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.ArrayList;
import com.zalranor.detective.utils.image.ImageLoader;

/**
 * Playbook detail screen: cover, name, roles (a role opens PlaybookRoleActivity), comment count
 * and the first page of comments of one playbook; opened through createSalePackIntent, a sale
 * pack's name, products, price and buy button. Opened with a buy type, it offers the
 * purchase choices (ChoiceFragment) as soon as the playbook arrives.
 */
public class PlayBookDetailActivity extends BaseActivity implements PlaybookDetailContract.PlaybookDetailView {
    /**
     * Intent keys. A playbook intent carries the id and an optional buy type, while a sale pack
     * intent carries only the pack id.
     */
    private static final String EXTRA_PLAYBOOK_ID = "playbookId";
    private static final String EXTRA_BUY_TYPE = "buyType";
    private static final String EXTRA_SALE_PACK_ID = "salePackId";

    /**
     * Set only by onSuccess2; every click handler and callback here uses it.
     */
    private PlaybookDetailContract.PlaybookDetailPresenter presenter;
    private CommonToolBar ctbToolbar;
    private ImageView ivPlaybookImage;
    private TextView tvPlaybookName;
    private TextView tvCommentCount;
    private View llContent;
    private View tvError;
    private CommentAdapter commentAdapter;
    private RolesAdapter rolesAdapter;
    private View llSalePack;
    private TextView tvSalePackName;
    private TextView tvSalePackPrice;
    private TextView tvSalePackBuy;
    private ProductAdapter productAdapter;
    /**
     * Non-empty selects sale pack mode. It also keeps showContentView from loading a want state,
     * since there is no playbook in that mode.
     */
    private String salePackId;
    /**
     * Read from the intent, then overwritten with the server's id in showPlaybookDetail, so every
     * later load and the comment list use that value.
     */
    private String playbookId;
    private TextView tvWantPlay;
    private TextView tvRank;
    private TextView tvTopFan;
    private RecPlaybookAdapter recAdapter;
    /**
     * The last want answer. The want click reads its want_play to pick between adding a want and
     * showing the list, and tvWantPlay is made visible only once this is set.
     */
    private PlaybookWantResponse wantState;

    public static Intent newIntent(Context context, String playbookId) {
        return createIntent(context, playbookId);
    }

    /**
     * Opened from matching (MatchActivity); the page is the same however it is reached.
     */
    public static Intent newIntent(Context context, String playbookId, boolean fromMatch) {
        // fromMatch is not stored, so this gives the same intent as the two-argument form.
        return createIntent(context, playbookId);
    }

    public static Intent newIntent(Context context, String playbookId, int buyType) {
        return createIntentWithBuyType(context, playbookId, buyType);
    }

    public static Intent createIntent(Context context, String playbookId) {
        Intent intent = new Intent(context, PlayBookDetailActivity.class);
        intent.putExtra(EXTRA_PLAYBOOK_ID, playbookId);
        return intent;
    }

    /**
     * putExtra returns the same Intent, so the buy type is added to the intent that createIntent
     * built.
     */
    public static Intent createIntentWithBuyType(Context context, String playbookId, int buyType) {
        return createIntent(context, playbookId).putExtra(EXTRA_BUY_TYPE, buyType);
    }

    /**
     * Carries no playbook id, so initData takes the sale pack branch.
     */
    public static Intent createSalePackIntent(Context context, String salePackId) {
        return new Intent(context, PlayBookDetailActivity.class).putExtra(EXTRA_SALE_PACK_ID, salePackId);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_detail;
    }

    @Override
    protected void initView() {
        ctbToolbar = findViewById(R.id.ctbToolbar);
        ivPlaybookImage = findViewById(R.id.iv_playbook_image);
        tvPlaybookName = findViewById(R.id.tv_playbook_name);
        tvCommentCount = findViewById(R.id.tv_play_book_comment_count);
        llContent = findViewById(R.id.ll_content);
        tvError = findViewById(R.id.tv_error);
        ctbToolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        RecyclerView rvComments = findViewById(R.id.rv_comments);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        // Type 0 rows show the follow button for authors not yet followed.
        commentAdapter = new CommentAdapter(0);
        commentAdapter.bindToRecyclerView(rvComments);
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            PlaybookComment comment = commentAdapter.getItem(position);
            // Guards against a position with no item, for example after the list was replaced.
            if (comment == null) {
                return;
            }
            if (view.getId() == R.id.tv_follow) {
                // The row position travels with the request, so whichever follow callback answers
                // can update that row alone.
                presenter.followUser(new UserFollowBean(comment.getUid()), position, null, 0);
            } else if (view.getId() == R.id.iv_more && comment.getUid().equals(UserPreferences.getInstance().getUserId())) {
                // one's own comment may be deleted; another's may be marked
                DialogUtils2.showListenerDialog(this, getString(R.string.is_delete_comment), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(android.app.Dialog dialog, View v) {
                        // The presenter's answer comes back in onCommentDeleted, which reloads the
                        // comments.
                        presenter.deletePlaybookComment(comment.getId());
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(android.app.Dialog dialog, View v) {
                        return false;
                    }
                });
            } else if (view.getId() == R.id.iv_more) {
                CommentMarkPPW marks = new CommentMarkPPW(this);
                // The chosen mark is sent for this comment, and the popup closes at once without
                // waiting for the answer.
                marks.setListener(mark -> {
                    presenter.markComment(comment.getId(), new CommentMarkBean(mark));
                    marks.dismiss();
                });
                marks.showPopupWindow(view);
            }
        });
        // Uses the current playbookId, which is the server's id once the detail has loaded.
        tvCommentCount.setOnClickListener(v -> startActivity(CommentListActivity.Companion.createIntent(this, playbookId)));
        RecyclerView rvRoles = findViewById(R.id.rv_roles);
        rvRoles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rolesAdapter = new RolesAdapter();
        rolesAdapter.bindToRecyclerView(rvRoles);
        rolesAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the role screen a copy of the whole role list and the tapped index, so it
                // can start at that role.
                startActivity(PlaybookRoleActivity.createIntent(PlayBookDetailActivity.this, new ArrayList<>(rolesAdapter.getData()), position, false));
            }
        });
        llSalePack = findViewById(R.id.ll_sale_pack);
        tvSalePackName = findViewById(R.id.tv_sale_pack_name);
        tvSalePackPrice = findViewById(R.id.tv_sale_pack_price);
        tvSalePackBuy = findViewById(R.id.tv_sale_pack_buy);
        RecyclerView rvProducts = findViewById(R.id.rv_sale_pack_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; only showSalePackDetail fills it.
        productAdapter = new ProductAdapter(R.layout.item_order_package_product, false, new ArrayList<>());
        productAdapter.bindToRecyclerView(rvProducts);
        tvRank = findViewById(R.id.tv_playbook_rank);
        tvTopFan = findViewById(R.id.tv_top_fan);
        RecyclerView rvRec = findViewById(R.id.rv_rec_playbooks);
        rvRec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts empty; filled by showRecommendations.
        recAdapter = new RecPlaybookAdapter(new ArrayList<>());
        recAdapter.bindToRecyclerView(rvRec);
        // Not yet wanted: the tap adds the want. Wanted: the tap lists who else wants it, and its
        // cancel removes the want.
        tvWantPlay = findViewById(R.id.tv_want_play);
        tvWantPlay.setOnClickListener(v -> {
            if (wantState.getWant_play() == 0) {
                presenter.addPlaybookWant(playbookId);
            } else {
                PlaybookWantPlayFragment fragment = PlaybookWantPlayFragment.FragmentFactory.newInstance(playbookId);
                // Whatever the presenter answers, showContentView runs and loads the want state
                // again, which refreshes this button.
                fragment.setCancelCallback(() -> presenter.removePlaybookWant(playbookId));
                fragment.show(getSupportFragmentManager(), "PlaybookWantPlayFragment");
            }
        });
    }

    @Override
    protected void initData() {
        // Must run before the loads below, because they use the presenter it hands back through
        // onSuccess2.
        new PlaybookDetailPresenter(this);
        playbookId = getIntent().getStringExtra(EXTRA_PLAYBOOK_ID);
        salePackId = getIntent().getStringExtra(EXTRA_SALE_PACK_ID);
        // The sale pack id wins. A playbook id in the same intent would be ignored.
        if (!TextUtils.isEmpty(salePackId)) {
            presenter.loadSalePackDetail(salePackId);
        } else {
            presenter.loadPlaybookDetail(playbookId);
        }
    }

    @Override
    public void onSuccess2(PlaybookDetailContract.PlaybookDetailPresenter result) {
        presenter = result;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        showMessage(exception.message);
    }

    @Override
    public void showPlaybookDetail(PlayBookDetailResponse response) {
        // Replaces the intent's id with the server's, so the loads below and any later reload use
        // it.
        playbookId = String.valueOf(response.getId());
        ctbToolbar.setTitle(response.getName());
        tvPlaybookName.setText(response.getName());
        ImageLoader.loadUrl(ivPlaybookImage, response.getImage());
        rolesAdapter.setNewData(response.getCharacters());
        showCount(response.getMark_cnt());
        // Also starts the want-state load, because salePackId is empty in this mode.
        showContentView();
        // Each of these four loads is answered by its own callback: showComments,
        // showRecommendations, showRank and showFans.
        presenter.loadComments(playbookId);
        presenter.loadRecommendations(playbookId);
        presenter.loadRank(playbookId);
        presenter.loadFans(playbookId);
        // The buy type stays in the intent, so every reload of the detail, such as the one after a
        // purchase, checks this offer again.
        int buyType = getIntent().getIntExtra(EXTRA_BUY_TYPE, 0);
        // Opened to buy (createIntentWithBuyType): a playbook not yet bought and not free offers
        // the purchase choices at once.
        if (buyType != 0 && response.getPurchase() < 2 && response.getCost() > 0) {
            PurchaseChoiceBean purchaseChoiceBean = new PurchaseChoiceBean();
            purchaseChoiceBean.setImage(response.getImage());
            purchaseChoiceBean.setPurchased(response.getPurchase());
            purchaseChoiceBean.setPlaybookId(playbookId);
            // The cost goes to the chooser as a string, used as the normal price.
            purchaseChoiceBean.setNormalPrice(String.valueOf(response.getCost()));
            purchaseChoiceBean.setPayType(response.getPay_type());
            purchaseChoiceBean.setBuyType(buyType);
            ChoiceFragment fragment = ChoiceFragment.newInstance(purchaseChoiceBean);
            // The user's choice and coupon become a purchase of this playbook with order type 0
            // and the playbook's own pay type. Its answer, showBuyResult, reloads the detail.
            fragment.setChoiceListener((choice, couponId) -> {
                PlayBookDiamondPurchaseBean purchaseBean = new PlayBookDiamondPurchaseBean();
                purchaseBean.setId(playbookId);
                purchaseBean.setOrder_type(0);
                purchaseBean.setCate(choice);
                purchaseBean.setPay_type(response.getPay_type());
                purchaseBean.setCoupon_id(couponId);
                presenter.purchasePlaybook(purchaseBean, 0);
            });
            fragment.show(getSupportFragmentManager(), "ChoiceFragment");
        }
    }

    @Override
    public void showComments(PlaybookCommentResponse response) {
        // Replaces all rows with this response's items; it does not append.
        commentAdapter.setNewData(response.getItems());
    }

    @Override
    public void showCount(int count) {
        // The count is formatted into the playbook_comment_count string resource.
        tvCommentCount.setText(getString(R.string.playbook_comment_count, count));
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * The presenter's answer to addPlaybookWant: the want state loads again.
     */
    @Override
    public void showErrorView() {
        presenter.loadWantList(playbookId);
    }

    /**
     * Shows the content. The presenter answers removePlaybookWant here too, so a play book's want
     * state loads (again) each time.
     */
    @Override
    public void showContentView() {
        // Hides the error view and shows the content view.
        tvError.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        // Sale pack mode has no playbook, so no want state is loaded.
        if (TextUtils.isEmpty(salePackId)) {
            presenter.loadWantList(playbookId);
        }
    }

    @Override
    public void hideContentView() {
        // Only hides the content; the error view is left as it is.
        llContent.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        tvError.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void dismissLoading(boolean animated) {
        // The animated flag is ignored; both loading callbacks just close the dialog.
        dismissLoadingDialog();
    }

    @Override
    public void showEnabled(boolean enabled) {
        // Turns the comment-count tap that opens the full list on or off.
        tvCommentCount.setEnabled(enabled);
    }

    @Override
    public void showFollowState(FollowStateResponse response, int position) {
        // Marks the row as followed without reading the response, so callers may pass null.
        PlaybookComment comment = commentAdapter.getItem(position);
        if (comment != null) {
            comment.setHasFollow(true);
            commentAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showFollowListItem(FollowListItem followListItem, int position) {
        PlaybookComment comment = commentAdapter.getItem(position);
        if (comment != null) {
            // FollowState turns the server's follow_status into the row's followed flag, so this
            // can also mark a row as unfollowed.
            comment.setHasFollow(FollowState.Companion.hasFollow(followListItem.getFollow_status()));
            commentAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showFollowResult(UserFollowBean followBean, int position) {
        // showFollowState never reads its response, so null is passed.
        showFollowState(null, position);
    }

    @Override
    public void showActionState(boolean success, boolean isFollow) {
        // Only a successful action reloads the comments; a failed one changes nothing on screen.
        if (success) {
            presenter.loadComments(playbookId);
        }
    }

    @Override
    public void showBuyResult(BaseResponse response, PlayBookDiamondPurchaseBean diamondPurchaseBean, int pos) {
        // RESULT_OK tells the opener a purchase went through. The reload then refreshes the
        // purchase state shown here.
        setResult(RESULT_OK);
        presenter.loadPlaybookDetail(playbookId);
    }

    @Override
    public void showBaseResponse(BaseResponse baseResponse) {
        showMessage(baseResponse.getMsg());
    }

    @Override
    public void showSalePackDetail(SalePackDetailResponse response) {
        ctbToolbar.setTitle(response.getName());
        tvSalePackName.setText(response.getName());
        productAdapter.setNewData(response.getProducts());
        // The price text comes from the order info already formatted with its unit.
        tvSalePackPrice.setText(response.getOrder_info().getShowPriceWithUnit());
        // A pack the user owns offers no buy button; a completed payment loads the pack again.
        tvSalePackBuy.setVisibility(response.getOwn_pack() == 0 ? View.VISIBLE : View.GONE);
        tvSalePackBuy.setOnClickListener(v -> {
            // The pay sheet is built from the pack's order name, shown price and order id.
            PayFragment payFragment = PayFragment.newInstance(0, response.getOrder_info().getName(),
                    response.getOrder_info().getShowPrice(), response.getOrder_info().getId());
            payFragment.setResultListener(new PayFragment.PayResultListener() {
                @Override
                public void onPayCompleted() {
                    // Reloading the pack brings back the new own_pack value, which hides the buy
                    // button once the pack is owned.
                    presenter.loadSalePackDetail(salePackId);
                }

                @Override
                public void onPayError(String msg) {
                }
            });
            payFragment.show(getSupportFragmentManager(), "payFragment");
        });
        // The sale pack block is made visible only in this mode.
        llSalePack.setVisibility(View.VISIBLE);
        showContentView();
    }

    @Override
    public void showSalePackList(SalePackResponse response) {
    }

    @Override
    public void showWantList(PlaybookWantResponse response) {
        wantState = response;
        // Example: want_play 0 with a count of 12 shows the want_play text followed by " 12". Any
        // nonzero want_play shows the have_want_play text instead.
        tvWantPlay.setText(getString(response.getWant_play() == 0 ? R.string.want_play : R.string.have_want_play)
                + " " + response.getWant_play_cnt());
        tvWantPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStartDistribution(PlaybookStartDistributionRes response) {
    }

    @Override
    public void showRoomJoined(RoomJoinResponse response) {
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse response, int pureHand, int winRate, @Nullable String flag, boolean isFollow, PrepareBuyPlaybookresponse purchase) {
    }

    @Override
    public void showRecommendations(PlaybookRecRes response) {
        recAdapter.setNewData(response.getItems());
    }

    @Override
    public void showRank(PlaybookRankRes response) {
        // With no rank in the response, tvRank is left untouched.
        if (response.getRank() != null) {
            // Shows the rank's name, a space, the no_point string and then the rank's index.
            tvRank.setText(response.getRank().getName() + " " + getString(R.string.no_point) + response.getRank().getIndex());
            tvRank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGameCreated(GameCreateResponse response) {
    }

    @Override
    public void showFans(PlaybookFanRes playbookFanRes) {
        // Shown only when a top fan exists and hasUser accepts it; otherwise tvTopFan is left
        // untouched.
        if (playbookFanRes.getTop_fan() != null && playbookFanRes.getTop_fan().hasUser()) {
            tvTopFan.setText(playbookFanRes.getTop_fan().getNickname());
            tvTopFan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showShareResult(PlayBookShareResponse response) {
    }

    /**
     * The presenter's answer to deletePlaybookComment: the comments load again.
     */
    @Override
    public void onCommentDeleted() {
        presenter.loadComments(playbookId);
    }

    /**
     * Rows of playbook comments, shared with CommentListActivity. type 0 is the full row.
     */
    public static class CommentAdapter extends BaseQuickAdapter<PlaybookComment, BaseViewHolder> {
        /**
         * Passed in by the creator of the adapter; only the follow button depends on it.
         */
        private final int type;

        public CommentAdapter(int type) {
            super(R.layout.item_playbook_comment);
            this.type = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, PlaybookComment item) {
            // The avatar is loaded as a circle, with the default oval avatar as placeholder.
            ImageLoader.loadCircleUrlWithPlaceholder((ImageView) helper.getView(R.id.iv_avatar), item.getAvatar(), R.drawable.ic_default_oval_avatar);
            // In this library setGone's flag means visible. The follow button therefore shows only
            // on type 0 rows whose author is not yet followed, and a like value of 1 checks the
            // like box.
            helper.setText(R.id.tv_nickname, item.getNickname())
                    .setText(R.id.tv_comment_content, item.getComment())
                    .setText(R.id.tv_like_count, String.valueOf(item.getLike_cnt()))
                    .setChecked(R.id.cb_like, item.getLike() == 1)
                    .setGone(R.id.tv_follow, !(type != 0 || item.getHasFollow()));
            // Registers these child views so their taps reach the item-child click listener. This
            // screen acts only on tv_follow and iv_more.
            helper.addOnClickListener(R.id.iv_avatar, R.id.iv_comment, R.id.ll_comment_item, R.id.tv_reply_count,
                    R.id.iv_more, R.id.cb_like, R.id.tv_like_count, R.id.tv_follow);
        }
    }
}
