/*
 * Shows a praise ranking for either a playbook or an author, chosen by which intent extra is
 * non-empty, with playbookId taking precedence. initData creates the presenter, requests page 0
 * and sets up a load-more list. The presenter calls back showPraiseRanking, which on page 0 fills
 * a top-three header and puts the other users into the list; on later pages it appends to the
 * list. The page counter is shared by loadRanking, the load-more listener and onActivityResult,
 * and it decides how each response is laid out. Tapping an avatar in the header or the list opens
 * that user's profile. The bottom praise button opens the praise screen, whose result can trigger
 * a reload from page 0.
 */
package com.zalranor.detective.module.playbook.praise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.velvivik.base.AppConstants;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.praise.playbookpraise.PlaybookPraiseActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 表扬榜单
 */
public class PlaybookPraiseRankingActivity extends BaseActivity implements PlaybookPraiseContract.View2 {

    /**
     * List adapter for ranks 4 and beyond; the first three users are shown in the header views
     * instead.
     */
    private PraiseUserAdapter adapter = null;
    /**
     * Zero-based page index sent to loadPraises. A value of 0 means the response also fills the
     * header, and any other value appends to the list. The load-more listener increments it before
     * each request.
     */
    private int page = 0;
    private PlaybookPraiseContract.Presenter presenter;
    /**
     * Read from the intent extras. A non-empty playbookId wins, and if both ids are empty nothing
     * is requested.
     */
    private String playbookId = "";
    private String authorId = "";

    //布局
    private ImageView ivFirstAvatar;
    private ImageView ivSecondAvatar;
    private ImageView ivThirdAvatar;
    private TextView tvFirstNickname;
    private TextView tvFirstCharm;
    private TextView tvSecondNickname;
    private TextView tvSecondCharm;
    private TextView tvThirdNickname;
    private TextView tvThirdCharm;
    private TextView tvBottomTag;
    private TextView tvBottomPraise;
    private RelativeLayout rlPlaybook;
    private TextView tvPlaybookName;
    private TextView tvRanking;
    private ImageView ivPlaybookAvatar;
    private RecyclerView rvPraises;
    private CommonToolBar toolbar;
    private RelativeLayout rlAuthor;
    private ImageView ivAuthorAvatar;
    private TextView tvAuthorName;

    private FrameLayout flTopThree;

    /**
     * The extra keys used here must match the ones read in initData and onNewIntent.
     */
    public static Intent newIntent(Context context, String playbookId, String authorId) {
        Intent intent = new Intent(context, PlaybookPraiseRankingActivity.class);
        intent.putExtra("playbook_id", playbookId);
        intent.putExtra("author_id", authorId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_praise_ranking;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        rvPraises = findViewById(R.id.rv_praises);
        rvPraises.setNestedScrollingEnabled(true);
        tvBottomPraise = findViewById(R.id.tv_bottom_praise);
        tvBottomTag = findViewById(R.id.tv_bottom_tag);
        rvPraises.setLayoutManager(new LinearLayoutManager(this));
        rlPlaybook = findViewById(R.id.rl_playbook);
        tvPlaybookName = findViewById(R.id.tv_name_playbook);
        tvRanking = findViewById(R.id.tv_ranking);
        rlAuthor = findViewById(R.id.rl_author);
        ivAuthorAvatar = findViewById(R.id.iv_author_avatar);
        tvAuthorName = findViewById(R.id.tv_author_name);
        ivPlaybookAvatar = findViewById(R.id.iv_pb_avatar);

        ivSecondAvatar = findViewById(R.id.iv_second_avatar);
        ivThirdAvatar = findViewById(R.id.iv_third_avatar);
        tvFirstNickname = findViewById(R.id.tv_first_nickname);
        tvFirstCharm = findViewById(R.id.tv_first_charm);
        tvSecondNickname = findViewById(R.id.tv_second_nickname);
        tvSecondCharm = findViewById(R.id.tv_second_charm);
        tvThirdNickname = findViewById(R.id.tv_third_nickname);
        tvThirdCharm = findViewById(R.id.tv_third_charm);
        ivFirstAvatar = findViewById(R.id.iv_first_avatar);

        flTopThree = findViewById(R.id.fl_top_three);
    }

    @Override
    protected void initData() {
        playbookId = getIntent().getStringExtra("playbook_id");
        authorId = getIntent().getStringExtra("author_id");
        // Empty initial list handed to the adapter below.
        users = new ArrayList<>();
        // Must be created before loadRanking, which calls loadPraises.
        presenter = new PlaybookPraisePresenter(this);

        loadRanking();

        // Load-more starts enabled; updateLoadMore turns it off once a response shows there is no
        // further page.
        adapter = new PraiseUserAdapter(users);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(loadMoreListener, rvPraises);
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The user id is read from the adapter's current data at the clicked position, so
                // it follows whatever setNewData or addData last put there.
                startActivity(UserProfileActivity.createIntent(view.getContext(),
                        ((PlaybookPraiseResponse.UsersBean) adapter.getData().get(position)).getUid() + ""));
            }
        });
        rvPraises.setAdapter(adapter);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        // All three header avatars share one listener, which tells them apart by view id.
        ivFirstAvatar.setOnClickListener(topThreeClickListener);
        ivSecondAvatar.setOnClickListener(topThreeClickListener);
        ivThirdAvatar.setOnClickListener(topThreeClickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces both ids with the new intent's extras and reloads; page keeps its current
        // value.
        super.onNewIntent(intent);
        playbookId = intent.getStringExtra("playbook_id");
        authorId = intent.getStringExtra("author_id");
        loadRanking();
    }

    private void loadRanking() {
        // 作品榜
        if (!TextUtils.isEmpty(playbookId)) {
            // Playbook ranking: the author id is sent empty and only the playbook block is shown.
            // The praise screen is opened with request code 100, which onActivityResult checks.
            presenter.loadPraises(playbookId, "", page);
            rlPlaybook.setVisibility(View.VISIBLE);
            rlAuthor.setVisibility(View.GONE);
            tvBottomTag.setText(getString(R.string.help_goog_playbook));
            tvBottomPraise.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    startActivityForResult(PlaybookPraiseActivity.createIntent(v.getContext(), playbookId, "", AppConstants.praiseRankPage), 100);
                }
            });
        } else if (!TextUtils.isEmpty(authorId)) {
            // Author ranking, used only when there is no playbook id; the playbook id is sent
            // empty.
            presenter.loadPraises("", authorId, page);
            rlAuthor.setVisibility(View.VISIBLE);
            rlPlaybook.setVisibility(View.GONE);
            tvBottomTag.setText(getString(R.string.admire_Ta));
            tvBottomPraise.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    startActivityForResult(PlaybookPraiseActivity.createIntent(v.getContext(), "", authorId, AppConstants.praiseRankPage), 100);
                }
            });
        }
    }

    private LayoutInflater inflater;

    /**
     * Inflates a new view without a parent, through the application context, on each call; it is
     * used only when page 0 returns no users.
     */
    private View createEmptyView() {
        inflater = (LayoutInflater) App.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.adapter_praise_empty_view, null);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    private PlaybookPraiseResponse.UsersBean firstUser;
    private PlaybookPraiseResponse.UsersBean secondUser;
    private PlaybookPraiseResponse.UsersBean thirdUser;

    @Override
    public void showPraiseRanking(PlaybookPraiseResponse praiseResponse) {
        // A null response ends the current load-more and turns load-more off, leaving the rest of
        // the screen as it is.
        if (praiseResponse == null) {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(false);
            return;
        }
        // The playbook and author header fields are rebound on every response, including later
        // pages.
        ImageLoader.loadUrl(ivPlaybookAvatar, praiseResponse.getPlaybook_image());
        tvPlaybookName.setText(praiseResponse.getPlaybook_name());

        // Only the rank part is coloured. If createColoredText returns null, the label is shown
        // without a rank.
        CharSequence rankCharSequence = StringHelper.createColoredText(praiseResponse.getRank_id(), Color.parseColor("#EF3966"));
        tvRanking.setText(getString(R.string.set_praise_list_ranking));
        tvRanking.append(rankCharSequence != null ? rankCharSequence : "");

        tvAuthorName.setText(getString(R.string.author_maohao));
        tvAuthorName.append(praiseResponse.getAuthor_nickname());
        ImageLoader.loadCircleUrlWithPlaceholder(ivAuthorAvatar, praiseResponse.getAuhtor_avatar(), R.drawable.ic_avatar_place_holder);

        // Ends the running load-more before the list changes; updateLoadMore then decides whether
        // another page may be requested.
        adapter.loadMoreComplete();

        if (praiseResponse.getUsers() != null) {
            // This counts the whole response, header users included. On page 0 with 20 users, 3 go
            // to the header and 17 to the list, and load-more stays on because 20 is a full page.
            updateLoadMore(praiseResponse.getUsers().size());
            if (page == 0) {
                if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() > 3) {
                    if (adapter != null) {
                        // Skips the first three users, which the header shows. With 25 users, the
                        // list gets indexes 3 to 24, ranked 4 to 25. With 3 or fewer users, the
                        // list is not changed here.
                        adapter.setNewData(praiseResponse.getUsers().subList(3, praiseResponse.getUsers().size()));
                        adapter.notifyDataSetChanged();
                    }
                }
                flTopThree.setVisibility(View.VISIBLE);
                // Binds one header slot per user, up to three, and stores each bound user for
                // topThreeClickListener.
                if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() >= 3) {
                    bindTopUser(ivFirstAvatar, tvFirstNickname, tvFirstCharm, praiseResponse.getUsers().get(0));
                    bindTopUser(ivSecondAvatar, tvSecondNickname, tvSecondCharm, praiseResponse.getUsers().get(1));
                    bindTopUser(ivThirdAvatar, tvThirdNickname, tvThirdCharm, praiseResponse.getUsers().get(2));
                    firstUser = praiseResponse.getUsers().get(0);
                    secondUser = praiseResponse.getUsers().get(1);
                    thirdUser = praiseResponse.getUsers().get(2);
                } else if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() == 2) {
                    bindTopUser(ivFirstAvatar, tvFirstNickname, tvFirstCharm, praiseResponse.getUsers().get(0));
                    bindTopUser(ivSecondAvatar, tvSecondNickname, tvSecondCharm, praiseResponse.getUsers().get(1));
                    firstUser = praiseResponse.getUsers().get(0);
                    secondUser = praiseResponse.getUsers().get(1);
                } else if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() == 1) {
                    bindTopUser(ivFirstAvatar, tvFirstNickname, tvFirstCharm, praiseResponse.getUsers().get(0));
                    firstUser = praiseResponse.getUsers().get(0);
                } else {
                    // With no users at all on page 0, the header is hidden and the adapter shows
                    // the empty view.
                    flTopThree.setVisibility(View.GONE);
                    adapter.setEmptyView(createEmptyView());
                }
            } else {
                // Later pages are appended whole, since they carry no header users.
                adapter.addData(praiseResponse.getUsers());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Load-more stays on only when the count is a non-zero multiple of pageSize. With a page size
     * of 20, counts of 20 or 40 enable it, and 0 or 15 disable it.
     */
    private void updateLoadMore(int addNum) {
        if (addNum % PlaybookPraisePresenter.pageSize == 0 && addNum != 0) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Fills one header slot; cnt is shown as plain text.
     */
    private void bindTopUser(ImageView iv, TextView tvName, TextView tvCharm, PlaybookPraiseResponse.UsersBean user) {
        ImageLoader.loadCircleUrl(iv, user.getAvatar());
        tvName.setText(user.getNickname());
        tvCharm.setText(user.getCnt() + "");
    }

    /**
     * Picks the stored user by the clicked view's id. If that slot has no stored user, nothing
     * happens.
     */
    private OnNoDoubleClickListener2 topThreeClickListener = new OnNoDoubleClickListener2() {
        @Override
        public void onNoDoubleClick(View v) {
            PlaybookPraiseResponse.UsersBean topUser = null;
            switch (v.getId()) {
                case R.id.iv_first_avatar:
                    topUser = firstUser;
                    break;
                case R.id.iv_second_avatar:
                    topUser = secondUser;
                    break;
                case R.id.iv_third_avatar:
                    topUser = thirdUser;
                    break;
                default:
                    break;
            }
            if (topUser != null) {
                startActivity(UserProfileActivity.createIntent(v.getContext(), topUser.getUid() + ""));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the praise screen returns result code 100 for request 100; page is
        // reset to the first page first.
        if (requestCode == 100 && resultCode == 100) {
            page = 0;
            loadRanking();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess2(PlaybookPraiseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the error message as a toast.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    /**
     * Rows for users from rank 4 onward, each showing an avatar, a rank label, a name and a count.
     */
    public static class PraiseUserAdapter extends BaseQuickAdapter<PlaybookPraiseResponse.UsersBean, BaseViewHolder> {

        public PraiseUserAdapter(@Nullable List<PlaybookPraiseResponse.UsersBean> data) {
            super(R.layout.adapter_praise_ranking_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean item) {
            bindUser(helper, item);
        }


        protected void bindUser(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean user) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            ImageLoader.loadCircleUrl(ivAvatar, user.getAvatar());
            // The list starts after the header's three users, so the label adds 4 to a zero-based
            // position and the first row reads 4.
            helper.setText(R.id.tv_ranking, (helper.getAdapterPosition() + 4) + "");
            helper.setText(R.id.tv_name, user.getNickname());
            helper.setText(R.id.tv_count, user.getCnt() + "");

            // Position 0 is the first row below the header and gets its own background drawable.
            // Every other row gets plain white, which also resets views that are recycled from
            // position 0.
            if (helper.getAdapterPosition() == 0) {
                helper.getView(R.id.fl_content).setBackgroundColor(Color.TRANSPARENT);
                helper.getView(R.id.fl_content).setBackground(ContextCompat.getDrawable(ivAvatar.getContext(), R.drawable.bg_adapter_item_first));
            } else {
                helper.getView(R.id.fl_content).setBackgroundColor(Color.WHITE);
            }

            // Registers the avatar as a child click target, so the item-child listener set in
            // initData can open the profile.
            helper.addOnClickListener(R.id.iv_avatar);
        }


    }

    private List<PlaybookPraiseResponse.UsersBean> users;


    /**
     * Requests the next page for whichever id loadRanking used. The response arrives in
     * showPraiseRanking, which appends it because page is no longer 0.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            page++;
            if (!TextUtils.isEmpty(playbookId)) {
                presenter.loadPraises(playbookId, "", page);
            } else if (!TextUtils.isEmpty(authorId)) {
                presenter.loadPraises("", authorId, page);
            }
        }
    };


}
