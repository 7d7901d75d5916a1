/*
 * Shows a paged praise ranking for either a playbook or an author, chosen from the intent extras,
 * with playbookId taking precedence when both are non-empty. loadPraiseData resets paging and asks
 * the presenter for page 0. The presenter answers through showPlaybook: on page 0 the first three
 * users fill the header and the rest go into PraiseUserAdapter, and on later pages the whole list
 * is appended. The load-more listener raises pageIndex and requests the next page, while
 * updateLoadMore keeps it enabled only while full pages arrive. Avatar taps open the user profile,
 * and the bottom button opens PlaybookPraiseActivity, whose result code 100 triggers a reload.
 */
package com.zalranor.detective.module.praise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.zalranor.detective.App;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.error.ApiErrorHandler.ApiError;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.module.info.userprofile.UserProfileActivity;
import com.zalranor.detective.module.praise.PlaybookPraiseRankingContract.PlaybookPraisePresenter;
import com.zalranor.detective.module.praise.PlaybookPraiseRankingContract.PlaybookPraiseView;
import com.zalranor.detective.module.praise.playbookpraise.PlaybookPraiseActivity;
import com.zalranor.detective.utils.ImageLoader;
import com.zalranor.detective.utils.RankUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.zalranor.detective.view.listener.OnSingleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 集赞排行榜页
 */
public class PlaybookPraiseRankingActivity extends BaseActivity implements PlaybookPraiseView {
    /**
     * Created in initData after the first request has been sent; showPlaybook relies on it being
     * set when a response arrives.
     */
    private PraiseUserAdapter praiseAdapter = null;
    /**
     * Starting list handed to the adapter; later content is replaced through setNewData or
     * appended through addData.
     */
    private List<PlaybookPraiseResponse.UsersBean> users;
    /**
     * Page number sent to the presenter; 0 tells showPlaybook to fill the header rather than
     * append.
     */
    private int pageIndex = 0;
    /**
     * getStringExtra may return null, which TextUtils.isEmpty treats as empty, so a missing extra
     * means that mode is off.
     */
    private String playbookId = "";
    private String authorId = "";

    /**
     * Header users filled only from page 0; each stays null until a page provides that rank, and a
     * tap on a null slot does nothing.
     */
    private PlaybookPraiseResponse.UsersBean firstUser;
    private PlaybookPraiseResponse.UsersBean secondUser;
    private PlaybookPraiseResponse.UsersBean thirdUser;


    private PlaybookPraisePresenter presenter;
    private LayoutInflater inflater;
    // 点击头像
    private OnSingleClickListener avatarClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            PlaybookPraiseResponse.UsersBean userBean = null;
            // Maps the tapped header avatar to its rank slot by view id.
            switch (v.getId()) {
                case R.id.iv_first_avatar:
                    userBean = firstUser;
                    break;
                case R.id.iv_second_avatar:
                    userBean = secondUser;
                    break;
                case R.id.iv_third_avatar:
                    userBean = thirdUser;
                    break;
                default:
                    break;
            }
            if (userBean != null) {
                // The uid is turned into a String by concatenation because the profile intent
                // takes a String id.
                startActivity(UserProfileActivity.newIntent(v.getContext(), "" + userBean.getUid()));
            }
        }
    };
    private CommonToolBar toolBar;
    private RecyclerView praiseRecycler;
    private ImageView playbookImage; // 剧本图
    private ImageView firstAvatar;// 第一名头像
    private ImageView secondAvatar; // 第二名头像
    private ImageView thirdAvatar; // 第三名头像
    private ImageView authorAvatar; // 作者头像
    private TextView playbookName; // 剧本名字
    private TextView rankingText; // 集赞排名
    private TextView firstNickname;// 第一名昵称
    private TextView firstCharm; // 第一名魅力值
    private TextView secondNickname; // 第二名昵称
    private TextView secondCharm; // 第二名魅力值
    private TextView thirdNickname; // 第三名昵称
    private TextView thirdCharm; // 第三名魅力值
    private TextView bottomTag;
    private TextView bottomPraise;
    private TextView authorName; // 作者名字
    private RelativeLayout playbookLayout; // 剧本布局
    private RelativeLayout authorLayout; // 作者布局
    private FrameLayout topThreeLayout; // 前三个容器
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // pageIndex is raised before the request, so a page is requested only once. It is
            // reset in loadPraiseData, so a later reload starts again from the first page.
            pageIndex++;
            // Uses the same precedence as loadPraiseData, so later pages query the same ranking as
            // page 0.
            if (!TextUtils.isEmpty(playbookId)) {
                presenter.loadPraiseRanking(playbookId, "", pageIndex);
            } else if (!TextUtils.isEmpty(authorId)) {
                presenter.loadPraiseRanking("", authorId, pageIndex);
            }
        }
    };

    /**
     * Both ids are stored; callers pass an empty string for the one not used.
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
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.ctb_toolbar);
        praiseRecycler = findViewById(R.id.rv_praises);
        praiseRecycler.setNestedScrollingEnabled(true);
        bottomPraise = findViewById(R.id.tv_bottom_praise);
        bottomTag = findViewById(R.id.tv_bottom_tag);
        praiseRecycler.setLayoutManager(new LinearLayoutManager(this));
        playbookLayout = findViewById(R.id.rl_playbook);
        playbookName = findViewById(R.id.tv_playbook_name);
        rankingText = findViewById(R.id.tv_ranking);
        authorLayout = findViewById(R.id.rl_author);
        authorAvatar = findViewById(R.id.iv_author_avatar);
        authorName = findViewById(R.id.tv_author_name);
        playbookImage = findViewById(R.id.iv_pb_avatar);
        secondAvatar = findViewById(R.id.iv_second_avatar);
        thirdAvatar = findViewById(R.id.iv_third_avatar);
        firstNickname = findViewById(R.id.tv_first_nickname);
        firstCharm = findViewById(R.id.tv_first_charm);
        secondNickname = findViewById(R.id.tv_second_nickname);
        secondCharm = findViewById(R.id.tv_second_charm);
        thirdNickname = findViewById(R.id.tv_third_nickname);
        thirdCharm = findViewById(R.id.tv_third_charm);
        firstAvatar = findViewById(R.id.iv_first_avatar);
        topThreeLayout = findViewById(R.id.fl_top_three);
    }

    @Override
    protected void initData() {
        playbookId = getIntent().getStringExtra("playbook_id");
        authorId = getIntent().getStringExtra("author_id");
        users = new ArrayList<>();
        presenter = new PlaybookPraisePresenterImpl(this);
        // Runs before the adapter exists; it touches views found in initViews, so initViews must
        // have run first.
        loadPraiseData();
        praiseAdapter = new PraiseUserAdapter(users);
        praiseAdapter.setEnableLoadMore(true);
        praiseAdapter.setLoadMoreView(new SimpleLoadMoreView());
        // Binding the listener to the RecyclerView lets the adapter request more when the list
        // scrolls to its end.
        praiseAdapter.setOnLoadMoreListener(loadMoreListener, praiseRecycler);
        praiseAdapter.setOnItemChildClickListener(new OnSingleItemChildClickListener() {
            @Override
            public void onSingleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter data, which on page 0 starts at the fourth user, so
                // the row and the opened profile agree. The click comes from the iv_avatar child
                // registered in bindUser.
                startActivity(UserProfileActivity.newIntent(view.getContext(), "" + ((PlaybookPraiseResponse.UsersBean) adapter.getData().get(position)).getUid()));
            }
        });
        praiseRecycler.setAdapter(praiseAdapter);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        // set click listener
        firstAvatar.setOnClickListener(avatarClickListener);
        secondAvatar.setOnClickListener(avatarClickListener);
        thirdAvatar.setOnClickListener(avatarClickListener);
    }

    /**
     * When the activity is reused, the new ids replace the old ones and the ranking reloads from
     * page 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playbookId = intent.getStringExtra("playbook_id");
        authorId = intent.getStringExtra("author_id");
        loadPraiseData();
    }

    /**
     * Resets pageIndex to 0 so the next response fills the header, and rebinds the bottom button
     * so it praises the current playbook or author.
     */
    private void loadPraiseData() {
        pageIndex = 0;
        if (!TextUtils.isEmpty(playbookId)) {
            presenter.loadPraiseRanking(playbookId, "", pageIndex);
            playbookLayout.setVisibility(View.VISIBLE);
            authorLayout.setVisibility(View.GONE);
            bottomTag.setText("用行动助力好剧本");
            bottomPraise.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Request code 100 is matched in onActivityResult to reload after a praise.
                    startActivityForResult(PlaybookPraiseActivity.newIntent(v.getContext(), playbookId, ""), 100);
                }
            });
        } else if (!TextUtils.isEmpty(authorId)) {
            presenter.loadPraiseRanking("", authorId, pageIndex);
            authorLayout.setVisibility(View.VISIBLE);
            playbookLayout.setVisibility(View.GONE);
            bottomTag.setText("为Ta赞赏，你也能上榜");
            // 去赞赏
            bottomPraise.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivityForResult(PlaybookPraiseActivity.newIntent(v.getContext(), "", authorId), 100);
                }
            });
        }
    }

    @Override
    public void showPlaybook(PlaybookPraiseResponse praiseResponse) {
        // A null response ends the loading indicator and turns paging off, so no further pages are
        // requested.
        if (praiseResponse == null) {
            praiseAdapter.loadMoreComplete();
            praiseAdapter.setEnableLoadMore(false);
            return;
        }
        ImageLoader.loadImage(playbookImage, praiseResponse.getPlaybook_image());
        playbookName.setText(praiseResponse.getPlaybook_name());
        // formatRank may return null, which the append below turns into an empty string.
        CharSequence sequence = RankUtils.formatRank(praiseResponse.getRank_id(), Color.parseColor("#EF3966"));
        rankingText.setText("集赞榜排名  ");
        rankingText.append(sequence == null? "" : sequence);
        authorName.setText("作者：");
        authorName.append(praiseResponse.getAuthor_nickname());
        ImageLoader.loadImageWithPlaceholder(authorAvatar, praiseResponse.getAuhtor_avatar(),
                R.drawable.ic_avatar_place_holder);
        praiseAdapter.loadMoreComplete();
        if (praiseResponse.getUsers() != null) {
            // The page size check counts the raw list, including the three header users on page 0.
            updateLoadMore(praiseResponse.getUsers().size());
            if (pageIndex == 0) {
                if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() > 3 && praiseAdapter != null) {
                    // Example: 10 users put indices 3 to 9 into the list, shown as ranks 4 to 10.
                    // With three or fewer users the list content is left unchanged.
                    praiseAdapter.setNewData(praiseResponse.getUsers().subList(3, praiseResponse.getUsers().size()));
                    praiseAdapter.notifyDataSetChanged();
                }
                topThreeLayout.setVisibility(View.VISIBLE);
                if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() >= 3) {
                    bindTopUser(firstAvatar, firstNickname, firstCharm, praiseResponse.getUsers().get(0));
                    bindTopUser(secondAvatar, secondNickname, secondCharm, praiseResponse.getUsers().get(1));
                    bindTopUser(thirdAvatar, thirdNickname, thirdCharm, praiseResponse.getUsers().get(2));
                    firstUser = praiseResponse.getUsers().get(0);
                    secondUser = praiseResponse.getUsers().get(1);
                    thirdUser = praiseResponse.getUsers().get(2);
                } else if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() == 2) {
                    bindTopUser(firstAvatar, firstNickname, firstCharm, praiseResponse.getUsers().get(0));
                    bindTopUser(secondAvatar, secondNickname, secondCharm, praiseResponse.getUsers().get(1));
                    firstUser = praiseResponse.getUsers().get(0);
                    secondUser = praiseResponse.getUsers().get(1);
                } else if (praiseResponse.getUsers() != null && praiseResponse.getUsers().size() == 1) {
                    bindTopUser(firstAvatar, firstNickname, firstCharm, praiseResponse.getUsers().get(0));
                    firstUser = praiseResponse.getUsers().get(0);
                } else {
                    // No users hides the header and shows the empty layout in the list.
                    topThreeLayout.setVisibility(View.GONE);
                    praiseAdapter.setEmptyView(createEmptyView());
                }
            } else {
                // Later pages are appended whole, since the header only ranks users from page 0.
                praiseAdapter.addData(praiseResponse.getUsers());
                praiseAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateLoadMore(int length) {
        // A nonzero multiple of PAGE_SIZE, such as exactly PAGE_SIZE, suggests more data and keeps
        // load-more on; a short page or zero users turns it off.
        if (length % PlaybookPraisePresenterImpl.PAGE_SIZE == 0 && length != 0) {
            praiseAdapter.setEnableLoadMore(true);
        } else {
            praiseAdapter.setEnableLoadMore(false);
        }
    }

    private void bindTopUser(ImageView avatar, TextView nickname, TextView charm, PlaybookPraiseResponse.UsersBean bean) {
        ImageLoader.loadAvatar(avatar, bean.getAvatar());
        nickname.setText(bean.getNickname());
        // The count is shown as plain number text.
        charm.setText(bean.getCnt() + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only when both the request code and the result code are 100; other
        // results leave the list as it is.
        if (requestCode == 100 && resultCode == 100) {
            loadPraiseData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter(PlaybookPraisePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiError error) {
        // Errors are only shown as a toast; paging state is not changed here.
        ToastUtils.showToast(error.message);
    }

    /**
     * Raw-typed adapter whose items are cast to UsersBean in convert, so any other item type would
     * fail the cast.
     */
    public static class PraiseUserAdapter extends BaseQuickAdapter {
        @SuppressLint("LongLogTag")
        protected void bindUser(BaseViewHolder helper, PlaybookPraiseResponse.UsersBean user) {
            ImageView avatar = helper.getView(R.id.iv_avatar);
            ImageLoader.loadAvatar(avatar, user.getAvatar());
            // Rows hold users from index 3 of page 0, so the label is position + 4: adapter row 0
            // shows "4". The label comes only from the adapter position, not from the user data.
            helper.setText(R.id.tv_ranking, (helper.getAdapterPosition() + 4) + "");
            helper.setText(R.id.tv_name, user.getNickname());
            helper.setText(R.id.tv_count, user.getCnt() + "");
            // Rows are recycled, so each branch sets the background explicitly: the first row gets
            // the highlighted drawable and all other rows are reset to white.
            if (helper.getAdapterPosition() == 0) {
                helper.getView(R.id.fl_content).setBackgroundColor(0x00000000);
                helper.getView(R.id.fl_content).setBackground(ContextCompat.getDrawable(avatar.getContext(), R.drawable.bg_adapter_item_first));
            } else {
                helper.getView(R.id.fl_content).setBackgroundColor(0xffffffff);
            }
            // Registers the avatar as a child click target for the item child click listener set
            // in initData.
            helper.addOnClickListener(R.id.iv_avatar);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindUser(helper, (PlaybookPraiseResponse.UsersBean) item);
        }

        public PraiseUserAdapter(@Nullable List data) {
            super(R.layout.adapter_praise_ranking_item, data);
        }
    }

    private View createEmptyView() {
        // Inflated without a parent, so the root layout parameters from the XML are not applied.
        inflater = (LayoutInflater) App.getInstance().getSystemService(LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.adapter_praise_empty_view, null);
    }
}
