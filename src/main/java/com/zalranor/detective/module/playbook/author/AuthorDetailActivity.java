/*
 * Shows an author's page. initData reads the author id from the intent, creates the presenter and
 * requests author details and praise records. The answers arrive in showAuthor and showPraise,
 * which fill the playbook list, the blurred header, the avatar, name and brief, and up to three
 * ranking avatars. An app bar offset listener shows the nickname as the collapsed title once the
 * header has scrolled past half its height, reading the last response kept in authorResponse.
 * Tapping a list item opens that playbook, and tapping the ranking row opens the praise ranking.
 */
package com.zalranor.detective.module.playbook.author;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.module.playbook.praise.PlaybookPraiseRankingActivity;
import com.zalranor.detective.utils.image.BlurTransformation;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.ExpandableTextView;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧本详情-作者主页
 */
public class AuthorDetailActivity extends BaseActivity implements AuthorContract.View2 {

    private Drawable backIcon = null;
    private ImageView actionBarBg;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView authorAvatar;
    private TextView authorName;
    private ExpandableTextView briefText;

    private RecyclerView playbookRecycler;

    private PlaybookAdapter adapter;
    /**
     * Starts empty and is the list the adapter is first built on; later results replace the
     * adapter's data through setNewData.
     */
    private List<PlaybookAuthorResponse.PlaybooksBean> playbooks = new ArrayList<>();

    private AuthorPresenter presenter;
    /**
     * Overwritten in initData by the intent extra, which is null if the extra is absent.
     */
    private String authorId = "";
    /**
     * Kept so the app bar listener can read the nickname whenever the offset changes.
     */
    private PlaybookAuthorResponse authorResponse;
    private ImageView rankingOne;
    private ImageView rankingTwo;
    private ImageView rankingThree;
    private LinearLayout rankingLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_author_detail;
    }

    @Override
    protected void initView() {
        rankingLayout=findViewById(R.id.ll_hit_ranking);
        playbookRecycler = findViewById(R.id.rv_playbook);
        actionBarBg = findViewById(R.id.iv_actionBarbg);
        authorAvatar = findViewById(R.id.iv_author_avatar);
        rankingOne=findViewById(R.id.iv_ranking_one);
        rankingTwo=findViewById(R.id.iv_ranking_two);
        rankingThree=findViewById(R.id.iv_ranking_three);
        authorName = findViewById(R.id.tv_author_name);
        briefText = findViewById(R.id.expand_text_view);

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.abl_appbar);
        collapsingToolbar = findViewById(R.id.ctl_layout);

        // setupToolbar and initAppBarListener use toolbar, appBarLayout and collapsingToolbar, so
        // they must run after those views are found.
        setupToolbar();

        initAppBarListener();


    }

    private void setupToolbar() {
        backIcon = getResources().getDrawable(R.drawable.ic_special_back);
        backIcon.setBounds(0, 0, 10, 0);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows more negative as the bar
                // collapses; with a 400px header image the title appears from an offset of -200
                // onward.
                if (verticalOffset <= -(actionBarBg.getHeight() / 2)) {//折叠过背景图一半高度就显示标题
                    // Before showAuthor has stored a response, or when the response had no author,
                    // the title stays empty.
                    if (authorResponse != null && authorResponse.getAuthor() != null) {
                        collapsingToolbar.setTitle(authorResponse.getAuthor().getNickname());
                    } else {
                        collapsingToolbar.setTitle("");
                    }

                    toolbar.setNavigationIcon(backIcon);
                    collapsingToolbar
                            .setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
                } else {
                    // Below the threshold the title is cleared, so it shows only in the collapsed
                    // range.
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A missing extra gives null here, which is then passed on to both requests and to the
        // ranking screen.
        authorId = getIntent().getStringExtra("author_id");
        presenter = new AuthorPresenter(this);
        // Passes "0" and "10" as the type and page arguments of loadAuthor.
        presenter.loadAuthor(authorId, "0", "10");
        presenter.loadPraise(authorId);

        // Needs playbookRecycler from initView. It runs after the requests start, and showAuthor
        // allows for that by building the adapter itself when none exists yet.
        playbookRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaybookAdapter(playbooks);
        playbookRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the clicked item from the adapter's current data, so it follows whatever
                // showAuthor last set, and turns its playbook id into a string for the detail
                // screen.
                startActivity(PlayBookDetailActivity.createIntent(view.getContext(), String.valueOf(((PlaybookAuthorResponse.PlaybooksBean) adapter.getData().get(position)).getPlaybook_id())));
            }
        });

        rankingLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passes null as the first argument and the current author id.
                startActivity(PlaybookPraiseRankingActivity.newIntent(v.getContext(),null, authorId));
            }
        });

    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void onSuccess2(AuthorContract.Presenter presenter) {

    }


    @Override
    public void showAuthor(PlaybookAuthorResponse response) {
        if (response == null) {
            return;
        }
        authorResponse = response;
        if (adapter != null) {
            // Replaces the adapter's data with the response's playbooks.
            adapter.setNewData(response.getPlaybooks());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PlaybookAdapter(response.getPlaybooks());
            playbookRecycler.setAdapter(adapter);
        }

        //第一个剧本封面模糊后作为顶部背景
        if (response.getPlaybooks() != null && response.getPlaybooks().size() >= 1) {
            // The first playbook's cover, blurred, becomes the header background; with no
            // playbooks the header keeps its current image.
            RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(this));
            Glide.with(this).load(response.getPlaybooks().get(0).getImage()).apply(options).into(actionBarBg);
        }

        // Without an author object, the name, avatar and brief keep their previous content;
        // otherwise the name is shown after a prefix from string resources.
        if (response.getAuthor() != null) {
            //头像,名字，简介
            authorName.setText(getString(R.string.author_maohao) + response.getAuthor().getNickname());
            ImageLoader.loadCircleUrlWithPlaceholder(authorAvatar, response.getAuthor().getAvatar(), R.drawable.ic_avatar_place_holder);
            // A null or empty brief is shown as an empty string.
            briefText.setText(TextUtils.isEmpty(response.getAuthor().getBrief()) ? "" : response.getAuthor().getBrief());
        }


    }

    @Override
    public void showPraise(PlaybookPraiseResponse response) {
        if (response == null) {
            return;
        }
        if (response.getUsers() != null) {
            // Each ranking image is loaded only when the list has that many entries and the entry
            // is non-null. Users beyond the third are ignored, and slots with no user keep
            // whatever image they had.
            if (response.getUsers().size()>=1&& response.getUsers().get(0) !=null) {
                ImageLoader.loadCircleUrl(rankingOne,response.getUsers().get(0).getAvatar());
            }
            if (response.getUsers().size()>=2&& response.getUsers().get(1) !=null) {
                ImageLoader.loadCircleUrl(rankingTwo,response.getUsers().get(1).getAvatar());

            }
            if (response.getUsers().size()>=3&& response.getUsers().get(2) !=null) {
                ImageLoader.loadCircleUrl(rankingThree,response.getUsers().get(2).getAvatar());

            }

        }
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);

    }

    /**
     * Binds one playbook row: cover, name, up to four tag texts, score text, rating count and a
     * star bar.
     */
    public static class PlaybookAdapter extends BaseQuickAdapter<PlaybookAuthorResponse.PlaybooksBean, BaseViewHolder> {
        public PlaybookAdapter(@Nullable List<PlaybookAuthorResponse.PlaybooksBean> data) {
            super(R.layout.adapter_author_playbook_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PlaybookAuthorResponse.PlaybooksBean item) {
            bindItem(holder, item);
        }

        protected void bindItem(BaseViewHolder holder, PlaybookAuthorResponse.PlaybooksBean item) {
            ImageLoader.loadUrl((ImageView) holder.getView(R.id.iv_playbook), item.getImage());
            holder.setText(R.id.tv_playbook_name, item.getName());

            // The player tag is built from both bounds; for example, min 4 and max 6 gives "4-6".
            setTextOrHide((TextView) holder.getView(R.id.tv_tag_num), item.getMin_player() + "-" + item.getMax_player());
            setTextOrHide((TextView) holder.getView(R.id.tv_tag_style), item.getType_style());
            setTextOrHide((TextView) holder.getView(R.id.tv_tag_time), item.getType_time());
            setTextOrHide((TextView) holder.getView(R.id.tv_tag_level), item.getLevel());

            holder.setText(R.id.tv_grade, item.getMark());
            holder.setText(R.id.tv_comments, item.getCnt() + StringHelper.getResourceString(R.string.people_score));

            // The star bar takes half the mark, so a mark of "8.6" gives 4.3 stars, and an empty
            // mark shows 0. A non-empty mark must be numeric text, since Float.valueOf parses it.
            StarBar starBar = holder.getView(R.id.sb_play_book_score);
            if (TextUtils.isEmpty(item.getMark())) {
                starBar.setStarMark(0f);
            } else {
                starBar.setStarMark(Float.valueOf(item.getMark()) / 2);
            }
        }

        private void setTextOrHide(TextView view, String content) {
            if (TextUtils.isEmpty(content)) {
                view.setVisibility(View.GONE);
            } else {
                // Visibility is set back to VISIBLE because rows are recycled, and a row hidden
                // for an earlier item would otherwise stay hidden.
                view.setVisibility(View.VISIBLE);
                view.setText(content);
            }
        }

    }


}
