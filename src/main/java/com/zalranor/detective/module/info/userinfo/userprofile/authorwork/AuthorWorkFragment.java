/*
 * Shows an author's works in three stacked sections, playbooks, cases and novels, each hidden when
 * its list comes back empty. initData creates the presenter, reads account, authorId and nickName
 * from the arguments, binds one adapter per list and starts all three loads. Playbooks are paged:
 * page holds the next page to request, and a full page of pageSize items turns on the adapter's
 * load more, which fetches that page and appends it. Cases and novels are loaded once, with their
 * lists sized to at most three rows.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.authorwork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.fiction.NovelListItem;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.UserReleaseCaseItem;
import com.zalranor.detective.module.cases.SongFontApplier;
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity;
import com.zalranor.detective.module.cases.caselist.CaseListActivity;
import com.zalranor.detective.module.cases.fiction.authordetails.AuthorDetailsActivity;
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者主页
 */

public class AuthorWorkFragment extends BaseFragment implements AuthorWorkContract.AuthorWorkView {

    private AuthorWorkContract.AuthorWorkPresenter presenter;
    private AuthorPlaybookAdapter playbookAdapter;
    private CaseWorkAdapter caseAdapter;
    private RecyclerView playbookList, caseList, novelList;
    private String authorId, account;
    private String nickName;
    /**
     * page is the next page to request: loadPlaybooks resets it to 0, showPlaybooks sets 1 and
     * each appended page adds 1. For example, replies of 20, then 20, then 7 items request pages
     * 0, 1 and 2, leave page at 3 and end with load more off.
     */
    private int page = 0, pageSize = 20;
    /**
     * Stays null unless the stored flag for the font file is set; the case and novel adapters
     * receive it either way.
     */
    private SongFontApplier customFont = null;
    private NovelWorkAdapter novelAdapter;
    private View playbookTitle, playbookDivider, caseTitle, caseDivider, novelTitle;

    public AuthorWorkFragment() {
    }

    /**
     * initData reads the three values back under these same keys, so the keys must match there.
     */
    public static AuthorWorkFragment newInstance(String account, String authorId, String nickName) {
        AuthorWorkFragment fragment = new AuthorWorkFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("authorId", authorId);
        args.putString("nickName", nickName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_author_work;
    }

    @Override
    protected void initView(View view) {
        playbookList = (RecyclerView) view.findViewById(R.id.rvPlaybooks);
        caseList = (RecyclerView) view.findViewById(R.id.rvCases);
        novelList = (RecyclerView) view.findViewById(R.id.rvNovels);
        playbookTitle = view.findViewById(R.id.tvPlaybookTitle);
        playbookDivider = view.findViewById(R.id.vPlaybookDivider);
        caseTitle = view.findViewById(R.id.llCaseTitle);
        caseDivider = view.findViewById(R.id.vCaseDivider);
        novelTitle = view.findViewById(R.id.llNovelTitle);

        // One listener serves both section titles and branches on the clicked view's id; the
        // playbook title gets no click listener.
        OnNoDoubleClickListener2 titleClickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                int id = v.getId();
                if (id == R.id.llCaseTitle) {
                    startActivity(CaseListActivity.Companion.createIntent(getHostContext(), 2, account, nickName));
                } else if (id == R.id.llNovelTitle) {
                    // account is parsed as an int here, so it must hold a decimal integer for this
                    // click to open the author screen.
                    startActivity(AuthorDetailsActivity.Launcher.createIntent(getHostContext(), Integer.parseInt(account)));
                }
            }
        };
        novelTitle.setOnClickListener(titleClickListener);
        caseTitle.setOnClickListener(titleClickListener);
    }

    private void loadPlaybooks() {
        // Resets paging so a fresh load starts from page 0.
        page = 0;
        // Without an authorId there is nothing to request, so the section is hidden at once
        // through showPlaybooks with an empty list, which also turns load more off.
        if (TextUtils.isEmpty(authorId)) {
            showPlaybooks(new ArrayList<>());
        } else {
            presenter.loadPlaybooks(authorId, page, pageSize);
        }
    }

    @Override
    public void showCases(List<UserReleaseCaseItem> itemList) {
        if (itemList.isEmpty()) {
            caseList.setVisibility(View.GONE);
            caseDivider.setVisibility(View.GONE);
            caseTitle.setVisibility(View.GONE);
        } else {
            caseList.setVisibility(View.VISIBLE);
            caseDivider.setVisibility(View.VISIBLE);
            caseTitle.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = caseList.getLayoutParams();
            // Each row gets dp2px of 96, multiplied by the item count capped at three; for example
            // 5 cases give three rows of height and 2 cases give two.
            layoutParams.height = DisplayUtils.dp2px(getHostContext(), 96) * (itemList.size() > 3 ? 3 : itemList.size());
            caseList.setLayoutParams(layoutParams);
            caseAdapter.setNewData(itemList);
        }
    }

    private void loadMorePlaybooks() {
        // Requests the page number held in page, which showPlaybooks and appendPlaybooks have
        // already moved to the next unfetched page.
        presenter.loadMorePlaybooks(authorId, page, pageSize);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    private void initFont() {
        // The flag is stored under the font's file name in the constant_tag preferences, and the
        // font is then loaded from the app's files directory under that same name.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            customFont = new SongFontApplier(new File(getHostContext().getFilesDir() + File.separator + "bold_song_type.otf"));
        }
    }


    @Override
    protected void initData() {
        // Must come first: its constructor hands the presenter back through onSuccess2, and the
        // load calls at the end of this method use it.
        new AuthorWorkPresenterImpl(this);
        // Runs before the adapters are built because CaseWorkAdapter and NovelWorkAdapter take
        // customFont in their constructors.
        initFont();
        // These fields must be set before the loads below, which send authorId and account.
        authorId = getArguments().getString("authorId");
        account = getArguments().getString("account");
        nickName = getArguments().getString("nickName");

        playbookAdapter = new AuthorPlaybookAdapter(getHostContext());
        playbookAdapter.bindToRecyclerView(playbookList);
        playbookAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                PlaybookAuthorResponse.PlaybooksBean playbookInfo = playbookAdapter.getItem(position);
                startActivity(PlayBookDetailActivity.createIntent(getActivity(), String.valueOf(playbookInfo.getPlaybook_id())));
            }
        });
        // Load more starts off and is switched on only by updateLoadMore once a full first page
        // arrives.
        playbookAdapter.setEnableLoadMore(false);
        playbookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMorePlaybooks();
            }
        }, playbookList);

        caseAdapter = new CaseWorkAdapter(customFont);
        caseAdapter.bindToRecyclerView(caseList);
        caseAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserReleaseCaseItem itemInfo = caseAdapter.getItem(position);
                startActivity(CaseDetailActivity.Launcher.createIntent(getActivity(), itemInfo.getRelease_case_id(), false, null));
            }
        });

        novelAdapter = new NovelWorkAdapter(customFont);
        novelAdapter.bindToRecyclerView(novelList);
        novelAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NovelListItem itemInfo = novelAdapter.getItem(position);
                startActivity(FictionDetailsActivity.createIntent(getHostContext(), String.valueOf(itemInfo.getId()), false, 0));
            }
        });

        // The three sections load through separate requests, so their results may arrive in any
        // order.
        loadPlaybooks();
        presenter.loadCases(account);
        presenter.loadNovels(account);
    }

    @Override
    public void onSuccess2(AuthorWorkContract.AuthorWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showNovels(List<NovelListItem> itemList) {
        if (itemList.isEmpty()) {
            novelList.setVisibility(View.GONE);
            novelTitle.setVisibility(View.GONE);
        } else {
            novelList.setVisibility(View.VISIBLE);
            novelTitle.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = novelList.getLayoutParams();
            // Same sizing as the case list, 96dp per row with at most three rows.
            layoutParams.height = DisplayUtils.dp2px(getHostContext(), 96) * (itemList.size() > 3 ? 3 : itemList.size());
            novelList.setLayoutParams(layoutParams);
            novelAdapter.setNewData(itemList);
        }
    }

    @Override
    public void showPlaybooks(List<PlaybookAuthorResponse.PlaybooksBean> itemList) {
        if (itemList.isEmpty()) {
            playbookTitle.setVisibility(View.GONE);
            playbookList.setVisibility(View.GONE);
            playbookDivider.setVisibility(View.GONE);
        } else {
            playbookTitle.setVisibility(View.VISIBLE);
            playbookList.setVisibility(View.VISIBLE);
            playbookDivider.setVisibility(View.VISIBLE);
        }
        // Set after the first page so the next load more asks for page 1.
        page = 1;
        playbookAdapter.setNewData(itemList);
        // Passes the item count, so a full first page of 20 turns load more on.
        updateLoadMore(itemList.size());
    }

    private void updateLoadMore(int size) {
        // A page shorter than pageSize is taken as the last one. A total that is an exact multiple
        // of pageSize leaves load more on, and the following shorter page then turns it off.
        if (size >= pageSize) {
            playbookAdapter.setEnableLoadMore(true);
        } else {
            playbookAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void appendPlaybooks(List<PlaybookAuthorResponse.PlaybooksBean> itemList) {
        // Counted before the items are added, so the next load more asks for the following page.
        page += 1;
        // Ends the adapter's load-more loading state so it can trigger another page later.
        if (playbookAdapter.isLoading()) {
            playbookAdapter.loadMoreComplete();
        }
        playbookAdapter.addData(itemList);
        // A full appended page keeps load more on; a shorter one turns it off.
        updateLoadMore(itemList.size());
    }
}
