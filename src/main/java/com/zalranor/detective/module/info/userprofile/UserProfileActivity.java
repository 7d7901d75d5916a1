/*
 * Shows the profile page for the account passed in the intent: a header with name, gender, ID,
 * credit, level and charm, a cover banner, a gift strip and a feed list. initData reads the
 * account, creates the presenter and requests relation, detail and feed data. Results return
 * through the view callbacks, such as showUserDetail and showDynamicList, which fill the views.
 * The header is inflated separately and attached as the feed adapter's header, so its fields
 * scroll inside the feed list. The actions offered depend on whether the account is the signed-in
 * user, a friend or neither, and the room status is requested again on every resume.
 */
package com.zalranor.detective.module.info.userprofile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.UserManager;
import com.zalranor.detective.model.network.ApiModel;
import com.zalranor.detective.model.source.bean.LevelBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserFriendBean;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserFriendResponse;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.zalranor.detective.model.source.response.UserInfoResponse;
import com.zalranor.detective.model.source.response.UserRoomStatusResponse;
import com.zalranor.detective.module.info.personalCenter.UserInfoRedactActivity;
import com.zalranor.detective.module.info.publishtell.PublishTellActivity;
import com.zalranor.detective.module.info.usercredit.UserCreditActivity;
import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.utils.SpanUtil;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.utils.account.AccountRelationUtils;
import com.zalranor.detective.view.decoration.ListDividerDecoration;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.zalranor.detective.view.listener.SingleClickListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息页面
 */

public class UserProfileActivity extends BasePhotoActivity implements UserProfileContract.UserProfileView {

    private Banner banner;
    /**
     * Holds the picked image path between uploadImage and onUploadTokenLoaded.
     */
    private String imagePath;
    /**
     * updateAvatar copies gender and nickname from this bean.
     */
    private UserInfoBean currentUser = new UserInfoBean();
    private GiftAdapter giftAdapter = null;
    private DynamicAdapter dynamicAdapter;
    private RecyclerView tellRecycler;
    private UserProfileContract.UserProfilePresenter presenter;
    /**
     * The target user's id as a string, taken from the intent and parsed to int where the
     * presenter needs it.
     */
    private String account;
    private TextView nameView;
    private TextView signatureView;
    private TextView gameNameView;
    private TextView charmView;
    private TextView publishView;
    private TextView levelView;
    private TextView creditView;
    private TextView editView;
    /**
     * Inflated in initHeaderView and added as the feed adapter's header.
     */
    private View headerView = null;
    private LinearLayout usercpLayout;
    private LinearLayout creditLayout;
    private LinearLayout gamingLayout;
    private ImageView genderView;
    private TextView userIdView;
    private ProgressBar gradeBar;
    private TextView gradeText;
    private Button chatButton;
    /**
     * Level table with min/max exp bounds, read from assets in onCreate.
     */
    private List<LevelBean> levelList;
    /**
     * The last detail received. It stays null until showUserDetail runs, and the app bar title and
     * the feed adapter read it.
     */
    private UserDetailInfoResponse userDetail;
    private RecyclerView giftRecycler;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingLayout;
    private Drawable backIcon;


    /**
     * Stores the target id under "account", the key initData reads back.
     */
    public static Intent createIntent(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gson returns null for empty input, and bindUserDetail iterates levelList without a
        // check, so level.json must hold a JSON array.
        String levelConfig = SpanUtil.readAssetFile("level.json", this);
        levelList = new Gson().fromJson(levelConfig, new TypeToken<List<LevelBean>>() {
        }.getType());
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Asks again each time the page comes to the front, so the gaming row reflects the user's
        // current room.
        presenter.getRoomStatus(account);
    }

    private void initToolbar() {

        //返回键icons
        backIcon = getResources().getDrawable(R.drawable.ic_special_back);
        // Fixed pixel bounds of 10 by 14 for the back arrow.
        backIcon.setBounds(0, 0, 10, 14);
        toolbar.setNavigationIcon(backIcon);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initAppBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                //当下滑到一定距离时，tittle和按钮改变颜色
                if (verticalOffset <= -100) {
                    // The detail may not have arrived yet, so the title falls back to empty.
                    collapsingLayout.setTitle(userDetail != null ? userDetail.getNickname() : "");
                    toolbar.setNavigationIcon(backIcon);
                    collapsingLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);

                } else {
                    collapsingLayout.setTitle("");
                }
            }
        });
    }

    @Override
    protected void initViews() {
        tellRecycler = (RecyclerView) findViewById(R.id.rv_tells);
        banner = (Banner) findViewById(R.id.banner);
        editView = (TextView) findViewById(R.id.tv_edit);
        gamingLayout = findViewById(R.id.ll_gaming);
        // Stays hidden until showRoomStatus reports a non-empty room name.
        gamingLayout.setVisibility(View.GONE);
        toolbar = findViewById(R.id.tb_actionbar);
        appBarLayout = findViewById(R.id.abl_layout);
        collapsingLayout = findViewById(R.id.ctbl_layout);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        publishView=(TextView)findViewById(R.id.tv_publish_tell);
        gradeBar=(ProgressBar)findViewById(R.id.pb_user_grade);
        gradeText=(TextView)findViewById(R.id.tv_user_grade);
        chatButton=(Button)findViewById(R.id.btn_p2p_chat);


        // The toolbar and app bar helpers use the views looked up just above, so they must run
        // after those lookups.
        initToolbar();
        initAppBar();
        initHeaderView();

    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.user_profile_recycler_heard, null);
        nameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        signatureView = headerView.findViewById(R.id.tv_signature);
        charmView = headerView.findViewById(R.id.tv_usercp);
        genderView = (ImageView) headerView.findViewById(R.id.iv_gender);
        userIdView = (TextView) headerView.findViewById(R.id.tv_user_id);
        levelView = (TextView) headerView.findViewById(R.id.tv_level);
        giftRecycler = (RecyclerView) headerView.findViewById(R.id.rv_gift);
        usercpLayout = (LinearLayout) headerView.findViewById(R.id.lly_usercp);
        creditLayout = (LinearLayout) headerView.findViewById(R.id.lly_user_credit);
        creditView = (TextView) headerView.findViewById(R.id.tv_user_credit);
        // The charm row and gift strip stay hidden until showGiftList receives a non-empty list.
        usercpLayout.setVisibility(View.GONE);
        giftRecycler.setVisibility(View.GONE);

        creditLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(UserCreditActivity.createIntent(UserProfileActivity.this, account));
            }
        });
    }

    @Override
    protected void initData() {
        // May be null if the intent lacks the extra.
        account = getIntent().getStringExtra("account");
        presenter = new UserProfilePresenterImpl(this);
        presenter.checkRelation(account);
        // Integer.valueOf throws NumberFormatException for both null and non-numeric text. Either
        // case shows a toast and closes the page before any of the role-specific setup below.
        // checkRelation has already been called with the raw value.
        try {
            presenter.loadUserDetail(Integer.valueOf(account));
        } catch (NumberFormatException e) {
            ToastUtils.showToast("获取用户信息失败");
            this.finish();
            return;
        }

        // Three cases: the signed-in user can publish and edit, a friend gets the chat button, and
        // anyone else gets an add-friend button.
        if (isSelf(account)) {
            publishView.setVisibility(View.VISIBLE);
            publishView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Request code 1, which onActivityResult pairs with result code 2 to reload
                    // the feed.
                    startActivityForResult(PublishTellActivity.createIntent(v.getContext()),1);
                }
            });
            chatButton.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        } else {

            // Uses AccountRelationUtils here, while updateEditButton asks the NIM friend service
            // directly.
            if (AccountRelationUtils.isFriend(account)) {
                chatButton.setVisibility(View.VISIBLE);
                //列表底部留出聊天按钮的高度
                setMargins(tellRecycler, 0, 0, 0, chatButton.getMeasuredHeight());
                publishView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                });
            } else {
                chatButton.setVisibility(View.GONE);
                publishView.setCompoundDrawables(null,null,null,null);
                publishView.setText("加好友");
                // Restyles the publish view as a red add-friend button with no icon.
                publishView.setBackground(new ColorDrawable(Color.parseColor("#EF3966")));
                publishView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        UserFriendBean newFriend = new UserFriendBean();
                        // The account was already parsed successfully above, so this parse cannot
                        // throw.
                        newFriend.setUid(Integer.valueOf(account));
                        newFriend.setType(2);
                        presenter.addFriend(newFriend);
                    }
                });
            }

        }
        // Set in every case, but it can only fire where the chat button is visible.
        chatButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                P2PMessageActivity.start(v.getContext(), account, null, null);
            }
        });
        // The feed is requested before initTellList builds the adapter. showDynamicList creates an
        // adapter itself if it finds none.
        loadDynamicList();
        initTellList();
        updateEditButton(account);

    }

    /**
     * Stores the detail, fills the header, starts the banner, hands the owner info to the feed
     * adapter and sets the level progress bar.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void bindUserDetail(UserDetailInfoResponse userDetailInfoResponse) {
        userDetail = userDetailInfoResponse;
        nameView.setText(userDetailInfoResponse.getNickname());
        // A gender of "1" shows the male icon and "2" the female icon. Any other value hides the
        // icon.
        if ("1".equals(userDetailInfoResponse.getGender())) {
            genderView.setImageResource(R.drawable.ic_male);
        } else if ("2".equals(userDetailInfoResponse.getGender())) {
            genderView.setImageResource(R.drawable.ic_female);
        } else {
            genderView.setVisibility(View.GONE);
        }
        userIdView.setText("ID:" + userDetailInfoResponse.getId());
        creditView.setText(userDetailInfoResponse.getCredit_label() + "级信用");
        signatureView.setText(userDetailInfoResponse.getMotto());
        int exp;
        // Picks the first level whose inclusive min..max range contains the user's exp. An empty
        // exp counts as the level's minimum, as in the progress below; parseInt throws if exp is
        // not numeric.
        for(LevelBean levelBean:levelList){
            exp=TextUtils.isEmpty(userDetailInfoResponse.getExp()) ? levelBean.getMin(): Integer.parseInt(userDetailInfoResponse.getExp());
            if(levelBean.getMax()>=exp &&levelBean.getMin()<=exp){
                levelView.setText("Lv."+levelBean.getLevel());
                break;
            }
        }

        charmView.setText(String.format("魅力值：%s",userDetailInfoResponse.getCharm()));
        setupBanner(userDetailInfoResponse);


        // Rows that are already bound keep their old avatar and name until the adapter binds them
        // again.
        if (dynamicAdapter != null) {
            dynamicAdapter.setUserInfo(userDetailInfoResponse);
        }

        //设置等级进度条
        //首先确定自己的等级
        for(int i=0;i<levelList.size();i++){
            if(levelList==null ||levelList.get(i)==null || levelList.get(i).getLevel()!=userDetailInfoResponse.getLevel()){
                continue;
            }else{
                gradeBar.setMax(100);
                int exp2=TextUtils.isEmpty(userDetailInfoResponse.getExp()) ? levelList.get(i).getMin(): Integer.valueOf(userDetailInfoResponse.getExp());
                // Progress is measured against the level's max, not its min-to-max span. For
                // example, exp 150 with max 200 gives 75, even when min is 100.
                float progress=(float)exp2 / levelList.get(i).getMax() * 100;
                gradeBar.setProgress((int)progress);
                gradeText.setText("xp:");
                // With exp present, the text becomes "xp:150/200". With exp empty, it shows only
                // the min, such as "xp:100", with no "/max".
                StringBuilder exp3=new StringBuilder(TextUtils.isEmpty(userDetailInfoResponse.getExp()) ? ""+levelList.get(i).getMin(): userDetailInfoResponse.getExp()+"/"+levelList.get(i).getMax());
                gradeText.append(exp3);

                break;
            }
        }

    }

    /**
     * Fills the banner with the user's cover images, falling back to the avatar alone when the
     * cover list is empty.
     */
    private void setupBanner(UserDetailInfoResponse userDetailInfoResponse) {
        banner.setIndicator(new CircleIndicator(this));

        List<String> covers = new ArrayList<>();
        covers = userDetailInfoResponse.getCover();
        // getCover must be non-null. An empty list yields a one-page banner showing the avatar.
        if (covers.size() == 0) {
            covers.add(userDetailInfoResponse.getAvatar());
        }
        banner.setAdapter(new BannerImageLoader(covers));
        banner.isAutoLoop(true);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.start();
    }

    /**
     * The layout manager is replaced on every call, but the adapter is created once and kept.
     */
    private void setupGiftList(List<UserGiftResponse.ItemsBean> items) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRecycler.setLayoutManager(linearLayoutManager);
        if (null == giftAdapter) {
            giftAdapter = new GiftAdapter(R.layout.item_user_gift, new ArrayList<UserGiftResponse.ItemsBean>());
        }
        giftAdapter.openLoadAnimation();
        giftRecycler.setAdapter(giftAdapter);

        // addData appends, so each call adds to any gifts already shown.
        giftAdapter.addData(items);
        giftAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Builds the feed adapter with an empty list and adds the divider. The header is attached
     * before the adapter is set on the list.
     */
    private void initTellList() {
        List<DynamicAdapter.DynamicItem> tells = new ArrayList<>();
        dynamicAdapter = new DynamicAdapter(tellRecycler, tells);
        tellRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The divider takes two sizes, 17 dp and 1 dp, converted to pixels, plus a fixed color.
        tellRecycler.addItemDecoration(new ListDividerDecoration(DisplayUtils.dp2px(tellRecycler.getContext(), 17), DisplayUtils.dp2px(tellRecycler.getContext(), 1), Color.parseColor("#484855")));
        dynamicAdapter.addHeaderView(headerView);
        tellRecycler.setAdapter(dynamicAdapter);
    }

    /**
     * Self shows an edit-profile link. A friend, according to the NIM friend service, gets a
     * delete-friend action behind a confirm dialog. Anyone else sees nothing.
     */
    private void updateEditButton(final String account) {
        if (isSelf(account)) {
            editView.setVisibility(View.VISIBLE);
            editView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivity(UserInfoRedactActivity.createIntent(UserProfileActivity.this, account));
                }
            });
            editView.setVisibility(View.VISIBLE);
        } else if (isFriend(account)) {
            editView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            editView.setText("删除好友");
            editView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    DialogUtils.createConfirmDialog(v.getContext(), getResources().getString(R.string.delete_friend_dialog_content),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On success, onFriendDeleted closes this page.
                                    presenter.deleteFriend(account);
                                }
                            }).show();
                }
            });
        } else (editView).setVisibility(View.GONE);
    }


    private void loadDynamicList() {
        Map<String, String> query = new HashMap<>();
        query.put("uid", account);
        // The cast holds because query was created as a HashMap.
        presenter.loadDynamics((HashMap<String, String>) query);
    }

    /**
     * 判断是不是自己
     */
    private boolean isSelf(String account) {
        // Compares the signed-in uid as text. A null account never matches, so it is treated as
        // someone else.
        if (String.valueOf(UserManager.getInstance().getUid()).equals(account)) {
            return true;
        }
        return false;
    }

    /**
     * 判断和目标用户是不是好友
     */
    private boolean isFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns whatever the field holds at call time. It is assigned in initData or through
        // setPresenter.
        return presenter;
    }

    /**
     * Starts the avatar chain: keep the path, fetch a token, upload the file in
     * onUploadTokenLoaded, then updateAvatar sends the new URL.
     */
    @Override
    protected void uploadImage(String imgPath) {
        imagePath = imgPath;
        final UploadTokenBean tokenBean = new UploadTokenBean();
        tokenBean.setType("image");
        presenter.getUploadToken(tokenBean);
    }

    @Override
    public void setPresenter(UserProfileContract.UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiModel.ApiError apiError) {
        ToastUtils.showToast(apiError.message);
    }

    @Override
    public void onUploadTokenLoaded(UploadTokenResponse uploadTokenResponse) {
        presenter.uploadAvatarFile(imagePath, uploadTokenResponse.getToken());
    }

    @Override
    public void updateAvatar(String url) {
        // Sends the new avatar URL together with gender and nickname taken from currentUser.
        UserInfoBean userInfo = new UserInfoBean();

        userInfo.setAvatar(url);
        userInfo.setGender(currentUser.getGender());
        userInfo.setNickname(currentUser.getNickname());
        presenter.updateUserInfo(userInfo);
    }

    @Override
    public void onUserInfoUpdated(UserInfoResponse userInfoResponse, UserInfoBean updatedUserInfo) {
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse userDetailInfoResponse) {
        bindUserDetail(userDetailInfoResponse);
    }

    @Override
    public void showDynamicList(List<DynamicAdapter.DynamicItem> dynamicItems) {

        // replaceData swaps the rows while keeping the attached header. The else branch covers
        // results that arrive before initTellList has run.
        if (dynamicAdapter != null) {
            dynamicAdapter.replaceData(dynamicItems);
        } else {
            dynamicAdapter = new DynamicAdapter(tellRecycler, dynamicItems);
            dynamicAdapter.setHeaderView(headerView);
            tellRecycler.setAdapter(dynamicAdapter);
        }
        // Reapplies the owner info, then redraws every row so each one picks it up.
        if (userDetail != null) {
            dynamicAdapter.setUserInfo(userDetail);
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGiftList(List<UserGiftResponse.ItemsBean> items) {
        // An empty list leaves the strip hidden, but the adapter is still set up.
        if (items.size() > 0) {
            usercpLayout.setVisibility(View.VISIBLE);
            giftRecycler.setVisibility(View.VISIBLE);
        }
        setupGiftList(items);
    }

    @Override
    public void showRoomStatus(UserRoomStatusResponse userRoomStatusResponse) {
        // A null response or a blank room name hides the gaming row.
        if (userRoomStatusResponse == null || TextUtils.isEmpty(userRoomStatusResponse.getName())) {
            gamingLayout.setVisibility(View.GONE);
        } else {
            gameNameView.setText(userRoomStatusResponse.getName());
            gamingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFriendRequestSent(UserFriendResponse response) {
        ToastUtils.showToast("申请已发送");
    }

    @Override
    public void onFriendDeleted(boolean isConsult) {
        // Closes the page whatever the flag says.
        finish();
    }

    /**
     * Each banner page loads its path into the holder's image view with Glide.
     */
    public class BannerImageLoader extends BannerImageAdapter<String> {

        BannerImageLoader(List<String> covers) {
            super(covers);
        }

        @Override
        public void onBindView(BannerImageHolder holder, String path, int position, int size) {
            loadImage(holder.itemView.getContext(), path, holder.imageView);
        }

        public void loadImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that returns result code 2 triggers a feed reload.
        if(requestCode==1 && resultCode==2){
            loadDynamicList();
        }

    }

    private void setMargins(View view,int left,int top,int right,int bottom){
        // Does nothing unless the view's params support margins. requestLayout is needed because
        // changing the params in place does not trigger a new layout.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
