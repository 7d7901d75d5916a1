/*
 * Shows an author's profile page: a header with a blurred-style cover image, avatar, name and
 * expandable brief, a row of the top three praise-ranking avatars, and a list of the author's
 * playbooks. initData reads the author id from the launching intent and asks an AuthorPresenter
 * for the author detail and the praise ranking. The results come back through onAuthorLoaded and
 * onPraiseLoaded, which fill the views and store the author response. The app bar offset listener
 * reads that stored response to show the nickname as the collapsed toolbar title. Tapping a
 * playbook opens its detail page, and tapping the ranking row opens the full praise ranking for
 * this author.
 */
package com.zalranor.detective.module.author;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.error.ErrorEvent;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.module.praise.PlaybookPraiseRankingActivity;
import com.zalranor.detective.utils.ImageLoader;
import com.zalranor.detective.utils.ImageTransformation;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.view.ExpandableTextView;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AuthorDetailActivity extends BaseActivity implements AuthorContract.View {

    private LinearLayout hitRankingLayout;
    private RecyclerView playbookList;
    private ImageView actionBarBg;
    private ImageView avatarView;
    private ImageView rankingOneView;
    private ImageView rankingTwoView;
    private ImageView rankingThreeView;
    private TextView authorNameView;
    private ExpandableTextView briefView;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    /**
     * Kept as a field so the same drawable is set when the toolbar is built and again each time
     * the app bar passes the collapse threshold.
     */
    private Drawable backIcon = null;
    private AuthorPresenter presenter;
    private String authorId = "";
    /**
     * Latest author data, null until the first successful load; the offset listener checks it
     * before reading the nickname.
     */
    private PlaybookAuthorResponse authorResponse;
    private PlaybookAdapter playbookAdapter;
    /**
     * Empty backing list so the adapter can be attached before any data arrives; onAuthorLoaded
     * swaps in the response's list.
     */
    private List<PlaybookAuthorResponse.PlaybooksBean> playbooks = new ArrayList<>();

    @Override
    protected void initViews() {
        hitRankingLayout = findViewById(R.id.ll_hit_ranking);
        playbookList = findViewById(R.id.rv_playbook);
        actionBarBg = findViewById(R.id.iv_actionBarbg);
        avatarView = findViewById(R.id.iv_author_avatar);
        rankingOneView = findViewById(R.id.iv_ranking_one);
        rankingTwoView = findViewById(R.id.iv_ranking_two);
        rankingThreeView = findViewById(R.id.iv_ranking_three);
        authorNameView = findViewById(R.id.tv_author_name);
        briefView = findViewById(R.id.expand_text_view);

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.abl_appbar);
        collapsingToolbar = findViewById(R.id.ctl_layout);
        initToolbar();
        initAppBarListener();
    }

    private void initToolbar() {
        backIcon = getResources().getDrawable(R.drawable.ic_special_back);
        backIcon.setBounds(0, 0, 10, 0);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        // The single-click listener guards against repeated taps on back.
        toolbar.setNavigationOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses.
                // With a header image 400 px tall the threshold is -200: at -250 the nickname is
                // shown, while at -100 the title is cleared so no text sits over the expanded
                // header.
                if (verticalOffset <= -actionBarBg.getHeight() / 2) {
                    if (authorResponse != null && authorResponse.getAuthor() != null) {
                        collapsingToolbar.setTitle(authorResponse.getAuthor().getNickname());
                    } else {
                        collapsingToolbar.setTitle("");
                    }
                    toolbar.setNavigationIcon(backIcon);
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is absent, so authorId may be null even
        // though the field starts as an empty string.
        authorId = getIntent().getStringExtra("author_id");
        presenter = new AuthorPresenter(this);

        // Both requests are sent before the list is set up; their results arrive later through
        // onAuthorLoaded and onPraiseLoaded.
        presenter.loadAuthorDetail(authorId, "0", "10");
        presenter.loadPraiseRanking(authorId);
        playbookList.setLayoutManager(new LinearLayoutManager(this));
        playbookAdapter = new PlaybookAdapter(playbooks);
        playbookList.setAdapter(playbookAdapter);
        playbookAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // The item is cast to PlaybooksBean, and its id is concatenated with an empty
                // string to turn it into the String the detail intent takes.
                startActivity(PlayBookDetailActivity.newIntent(view.getContext(), ((PlaybookAuthorResponse.PlaybooksBean) adapter.getData().get(position)).getPlaybook_id() + ""));
            }
        });
        hitRankingLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes null as the second argument and the author id, so the ranking page is
                // scoped to this author.
                startActivity(PlaybookPraiseRankingActivity.newIntent(v.getContext(), null, authorId));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_author_detail;
    }

    @Override
    protected BasePresenter getPresenter() {
        // Stays null until initData has created the presenter.
        return presenter;
    }

    @Override
    public void setPresenter(AuthorContract.Presenter presenter) {

    }

    @Override
    public void onAuthorLoaded(PlaybookAuthorResponse authorResponse) {
        if (authorResponse == null) {
            return;
        }
        this.authorResponse = authorResponse;
        // The adapter normally already exists from initData, so the new list replaces its data;
        // the else branch builds one around the response list if it does not.
        if (playbookAdapter != null) {
            playbookAdapter.setNewData(authorResponse.getPlaybooks());
            playbookAdapter.notifyDataSetChanged();
        } else {
            playbookAdapter = new PlaybookAdapter(authorResponse.getPlaybooks());
            playbookList.setAdapter(playbookAdapter);
        }

        // Only the first playbook's image is used as the header background; with a null or empty
        // list the header keeps whatever it showed before.
        if (authorResponse.getPlaybooks() != null && authorResponse.getPlaybooks().size() >= 1) {
            RequestOptions options = RequestOptions.bitmapTransform(new ImageTransformation(this));
            Glide.with(this).load(authorResponse.getPlaybooks().get(0).getImage()).apply(options).into(actionBarBg);
        }

        if (authorResponse.getAuthor() != null) {
            // The nickname is prefixed with the "作者：" label, meaning author.
            authorNameView.setText("作者：" + authorResponse.getAuthor().getNickname());
            ImageLoader.loadWithPlaceholder(avatarView, authorResponse.getAuthor().getAvatar(), R.drawable.ic_avatar_place_holder);
            // A null or empty brief is replaced by an empty string, so the expandable view never
            // receives null.
            briefView.setText(TextUtils.isEmpty(authorResponse.getAuthor().getBrief()) ? "" : authorResponse.getAuthor().getBrief());
        }


    }


    @Override
    public void onError(ErrorEvent event) {
        ToastUtils.showToast(event.message);
    }

    @Override
    public void onPraiseLoaded(PlaybookPraiseResponse response) {
        // A null response, a null user list or null entries are skipped, leaving the matching
        // ranking slot unchanged.
        if (response == null) {
            return;
        }
        if (response.getUsers() != null) {
            // Slots are filled from the first three users only. For example, with two users the
            // first and second avatars are loaded and the third slot keeps its placeholder.
            if (response.getUsers().size() >= 1 && response.getUsers().get(0) != null) {
                ImageLoader.loadAvatar(rankingOneView, response.getUsers().get(0).getAvatar());
            }
            if (response.getUsers().size() >= 2 && response.getUsers().get(1) != null) {
                ImageLoader.loadAvatar(rankingTwoView, response.getUsers().get(1).getAvatar());
            }
            if (response.getUsers().size() >= 3 && response.getUsers().get(2) != null) {
                ImageLoader.loadAvatar(rankingThreeView, response.getUsers().get(2).getAvatar());
            }
        }
    }

    /**
     * Raw BaseQuickAdapter whose items must all be PlaybooksBean, because convert casts each item
     * without checking.
     */
    public static class PlaybookAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (PlaybookAuthorResponse.PlaybooksBean) item);
        }

        public PlaybookAdapter(@Nullable List data) {
            super(R.layout.adapter_author_playbook_item, data);
        }

        protected void bindItem(BaseViewHolder helper, PlaybookAuthorResponse.PlaybooksBean data) {
            ImageLoader.load((ImageView) helper.getView(R.id.iv_playbook), data.getImage());
            helper.setText(R.id.tv_playbook_name, data.getName());
            // The player tag is built as "min-max", for example "4-6"; this text is never empty,
            // so the tag stays visible.
            setTagText((TextView) helper.getView(R.id.tv_tag_num), data.getMin_player() + "-" + data.getMax_player());
            setTagText((TextView) helper.getView(R.id.tv_tag_style), data.getType_style());
            setTagText((TextView) helper.getView(R.id.tv_tag_time), data.getType_time());
            setTagText((TextView) helper.getView(R.id.tv_tag_level), data.getLevel());
            helper.setText(R.id.tv_grade, data.getMark());
            helper.setText(R.id.tv_comments, data.getCnt() + "人评分");
            StarBar starBar = helper.getView(R.id.sb_play_book_score);
            // The mark is a numeric string, and halving it maps the score onto the star bar, for
            // example "8.6" gives 4.3 stars. An empty mark shows zero stars, while text that is
            // not a number makes Float.valueOf throw.
            if (TextUtils.isEmpty(data.getMark())) {
                starBar.setStarMark(0);
            } else {
                starBar.setStarMark(Float.valueOf(data.getMark()) / 2);
            }
        }

        private void setTagText(TextView textView, String text) {
            // Visibility is set in both branches because row views are recycled; a tag hidden for
            // one playbook would otherwise stay hidden for the next.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }
}
