/*
 * Shows a list of clubs, with a header that shows either the user's own club or a create button,
 * plus a search by club id from the toolbar. initData builds the adapter and header, then
 * refreshClubs asks the presenter for the own-club detail and the list. The presenter replies
 * through showMyClub, showClubList, onCreateConfig, openMyClub and showError. The presenter field
 * is only set when setPresenter is called, and every request goes through it. Coming back from the
 * create or detail screens calls refreshClubs again, so the header and list follow the club id
 * stored in UserPreferences.
 */
package com.zalranor.detective.module.info.club.clublist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetError;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubListResponse;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.club.editclub.EditClubActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.inputlayout.FloatEditorListener;
import com.zalranor.detective.utils.TagUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.zalranor.detective.view.listener.OnViewClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClubListActivity extends BaseActivity implements ClubListContract.ClubListView {
    /**
     * Request codes for the two screens opened for a result, checked in onActivityResult; both
     * codes lead to the same refresh.
     */
    private static final int TO_CREATE_CLUB = 107;
    private static final int TO_CLUB_DETAIL = 109;

    private RecyclerView recyclerView;
    private View createClubButton;
    private View myClubLayout;
    private ClubListContract.ClubListPresenter presenter;
    private ClubListAdapter adapter;
    private String myClubId;
    private ImageView avatarView;
    private TextView nameText, idText, levelText, capacityText, activeText;
    private FlexboxLayout tagsLayout;

    public static Intent newIntent(Context context) {
        return new Intent(context, ClubListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        CommonToolBar title = findViewById(R.id.ctb_toolbar);
        title.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View btn) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                // maxLength caps the typed id at 10 characters; the dialog hands back the raw text
                // on confirm.
                FloatEditorConfig config = new FloatEditorConfig.FloatEditorConfigBuilder()
                        .hint("请输入俱乐部id").title("搜索俱乐部")
                        .confirmText("搜索")
                        .maxLength(10).inputType(2)
                        .build();
                FloatEditorDialog.show(ClubListActivity.this, config, new FloatEditorListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Only the exact text "0" is rejected here; any other text, including an
                        // empty string, is sent to the presenter as the "id" parameter together
                        // with the current user id.
                        if(content.equals("0")){
                            ToastUtils.showToast("请输入合法的俱乐部id");
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", content);
                        params.put("uid", UserPreferences.getInstance().getUserId());
                        presenter.searchClub(params);
                    }
                });
            }
        });
        // The cast requires the toolbar's parent to be a FrameLayout, or it throws
        // ClassCastException. The top margin equals the status bar height, so the toolbar sits
        // below the status bar drawn by initActionBar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        title.setLayoutParams(layoutParams);
        // recyclerView is looked up here and used in initData, so initViews has to run first.
        recyclerView = findViewById(R.id.rv_clubs);
    }

    @Override
    protected void initActionBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.tb_actionbar));
    }

    @Override
    protected void initData() {
        // The new presenter is not stored here; the field is filled only when setPresenter is
        // called, and every later presenter call needs that.
        new ClubListPresenterImpl(this);
        // The adapter must exist before initHeaderView, which attaches the header to it, and the
        // header must exist before refreshClubs, which toggles its views.
        adapter = new ClubListAdapter(new ArrayList<>());
        myClubId = UserPreferences.getInstance().getClubId();
        initHeaderView();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // The qualified name reaches the activity's adapter field, because the listener's
                // own adapter parameter shadows it.
                ClubListResponse.ItemResponse response = ClubListActivity.this.adapter.getItem(position);
                openClubDetail(String.valueOf(response.getId()));
            }
        });
        recyclerView.setAdapter(adapter);
        refreshClubs();
    }

    private void initHeaderView() {
        // Inflated without a parent, so the header's root layout params are not resolved here; the
        // adapter then hosts it as a header row.
        @SuppressLint("InflateParams") View header = LayoutInflater.from(this).inflate(R.layout.header_club_list, null);
        createClubButton = header.findViewById(R.id.tv_create_club);
        createClubButton.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow));
        createClubButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // This only asks for the create config; onCreateConfig decides whether to open the
                // editor or show a tip.
                presenter.loadCreateConfig();
            }
        });

        myClubLayout = header.findViewById(R.id.ll_my_club);
        avatarView = header.findViewById(R.id.iv_club_avatar);
        nameText = header.findViewById(R.id.tv_club_name);
        idText = header.findViewById(R.id.tv_club_id);
        levelText = header.findViewById(R.id.tv_club_level);
        activeText = header.findViewById(R.id.tv_club_active);
        capacityText = header.findViewById(R.id.tv_club_capacity);
        tagsLayout = header.findViewById(R.id.fbl_club_tags);
        header.findViewById(R.id.ll_refresh_clubs).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                refreshClubs();
            }
        });

        // As a header the view is the first row of the RecyclerView and scrolls with the clubs
        // below it.
        adapter.addHeaderView(header);
    }

    /**
     * Reads the club id again on each call, so after a club is created or left the header shows
     * the current state. A null or empty id shows the create button; otherwise the own-club row is
     * shown and its detail is requested.
     */
    private void refreshClubs() {
        final String clubId = UserPreferences.getInstance().getClubId();
        if (TextUtils.isEmpty(clubId)) {
            myClubLayout.setVisibility(View.GONE);
            createClubButton.setVisibility(View.VISIBLE);

        } else {
            myClubLayout.setVisibility(View.VISIBLE);
            // The listener captures this call's clubId, so a tap opens the club that was stored
            // when the refresh ran.
            myClubLayout.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    openClubDetail(clubId);
                }
            });
            createClubButton.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("id", clubId);
            presenter.loadClubDetail(params);
        }

        // The list is reloaded in both branches, with 20 passed to the presenter.
        presenter.loadClubList(20);
    }

    private void openClubDetail(String id) {
        Intent intent = ClubDetailActivity.newIntent(this, id);
        // Started for a result so that returning from the detail screen refreshes the header and
        // list.
        startActivityForResult(intent, TO_CLUB_DETAIL);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ClubListContract.ClubListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(NetError.ApiError error) {
        ToastUtils.showToast(error.message);

    }

    @Override
    public void showClubList(ClubListResponse clubListResponse) {
        List<ClubListResponse.ItemResponse> list = clubListResponse.getItems();
        // setNewData replaces the whole item list; the header view is kept.
        adapter.setNewData(list);
    }

    @Override
    public void showMyClub(ClubDetailResponse clubDetailResponse) {
        // Fills the header views from the own-club detail, using the same format strings as the
        // list rows.
        ImageLoader.load(avatarView, clubDetailResponse.getImage());
        nameText.setText(clubDetailResponse.getName());
        levelText.setText(String.format(getResources().getString(R.string.level_string), clubDetailResponse.getLevel()));
        capacityText.setText(String.format(getResources().getString(R.string.capacity_string), clubDetailResponse.getCurrent_number(), clubDetailResponse.getMax_players()));
        idText.setText(String.format(getResources().getString(R.string.club_id_string), clubDetailResponse.getId()));
        activeText.setText(clubDetailResponse.getClubActive());

        // Old tags are removed first, so repeated refreshes do not stack duplicate tags.
        tagsLayout.removeAllViews();
        TagUtils.addTags(tagsLayout, this, clubDetailResponse.getTags());
    }

    @Override
    public void openMyClub(ClubDetailResponse clubDetailResponse) {
        // Started without a request code, so returning from this screen does not trigger a
        // refresh.
        Intent intent = ClubDetailActivity.newIntent(this, String.valueOf(clubDetailResponse.getId()));
        startActivity(intent);
    }

    @Override
    public void onCreateConfig(ClubConfigResponse bean) {
        // Only a can_create value of 1 opens the editor; any other value shows the tip text from
        // the response.
        if (bean.getCan_create() == 1) {
            startActivityForResult(EditClubActivity.newIntent(this, 0, ""), TO_CREATE_CLUB);
        } else {
            ToastUtils.showToast(bean.getCreate_tip());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches refresh whatever the resultCode, so a cancelled create or a back press
        // from detail still reloads.
        if (requestCode == TO_CREATE_CLUB) {
            refreshClubs();
        } else if (requestCode == TO_CLUB_DETAIL) {
            refreshClubs();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_list;
    }

    /**
     * Binds each club item to item_club_in_list, with text built from the same format strings the
     * header uses.
     */
    private class ClubListAdapter extends BaseQuickAdapter<ClubListResponse.ItemResponse, BaseViewHolder> {

        ClubListAdapter(@Nullable List<ClubListResponse.ItemResponse> data) {
            super(R.layout.item_club_in_list, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, ClubListResponse.ItemResponse item) {
            convertItem(helper, item);
        }

        private void convertItem(BaseViewHolder helper, ClubListResponse.ItemResponse item) {
            helper.setText(R.id.tv_club_name, item.getName());
            helper.setText(R.id.tv_club_active, item.getClubActive());
            helper.setText(R.id.tv_club_level, String.format(getResources().getString(R.string.level_string), item.getLevel()));
            helper.setText(R.id.tv_club_id, String.format(getResources().getString(R.string.club_id_string), item.getId()));
            helper.setText(R.id.tv_club_capacity, String.format(getResources().getString(R.string.capacity_string), item.getCurrent_number(), item.getMax_players()));
            ImageView avatar = helper.getView(R.id.iv_club_avatar);
            ImageLoader.load(avatar, item.getImage());

            FlexboxLayout tagsLayout = helper.getView(R.id.fbl_club_tags);
            // Row views are recycled, so tags left by the item bound before must be cleared before
            // this item's tags are added.
            tagsLayout.removeAllViews();
            TagUtils.addTags(tagsLayout, ClubListActivity.this, item.getTags());
        }
    }
}
