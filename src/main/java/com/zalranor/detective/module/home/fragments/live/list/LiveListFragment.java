/*
 * Shows the live rooms for one tag as a paged list, with pull-to-refresh, loading of more pages on
 * scroll, a long-press menu for reporting and collecting, and a rules guide that can appear before
 * a room opens. initData reads the tag and style from the arguments, builds a
 * LiveRoomListPresenter with this fragment, picks one of three list styles (item layout, layout
 * manager and skeleton), and loads page 1. The presenter field is set only through setPresenter.
 * Results come back through showRooms, which replaces the rows by diff, and appendRooms, which
 * adds rows; both move the page counter forward.
 */
package com.zalranor.detective.module.home.fragments.live.list;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.choice.TitledChoiceEntity;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.module.game.guide.GuideBannerContent;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideDismissListener;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles;
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity;
import com.zalranor.detective.module.live.status.LiveStatusChecks;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.RoomNavigator;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.GenderNumView;
import com.zalranor.detective.view.RecyclerViewScrollListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseFragment implements LiveListContract.LiveListView {


    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds the next page to request: refreshData sets it to 1, showRooms sets it to 2, and each
     * appendRooms adds one, so after a refresh and two appended pages it is 4.
     */
    private int page = 1;
    /**
     * Sent with every request and given to the scroll listener; a response shorter than this marks
     * the end of the data.
     */
    private final int pageSize = 20;

    private LiveRoomAdapter adapter;
    private LiveListContract.LiveListPresenter presenter;
    private String tag;

    private com.ethanhua.skeleton.SkeletonScreen skeleton;
    private RecyclerViewScrollListener scrollListener;
    /**
     * Set in updateListType: 1 is a two-column grid, 2 and 3 are single-column lists with their
     * own item layouts; LiveRoomAdapter also binds rows differently for each value.
     */
    private int listType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_list;
    }

    /**
     * Arguments are the only way tag and newStyle reach initData, so the fragment needs to be
     * created through this method.
     */
    public static LiveListFragment newInstance(String tag, boolean newStyle) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putBoolean("newStyle", newStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_lives);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The refresh layout's own load-more is turned off; later pages are requested by the
        // scroll listener below, which calls loadMore.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        scrollListener = new RecyclerViewScrollListener(pageSize, 0.8, true);
        scrollListener.setOnLoadMoreListener(new RecyclerViewScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Does nothing until setPresenter has run; otherwise it restarts paging at page 1 and asks for
     * the first page of this tag.
     */
    public void refreshData() {
        if (presenter != null) {
            page = 1;
            presenter.refreshRooms(tag, page, pageSize);
        }
    }

    /**
     * Despite its name, this starts the layout's automatic refresh, whose listener calls
     * refreshData; the checks keep it from running before the views exist or after the fragment is
     * detached.
     */
    public void finishRefresh() {
        if (isAdded() && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && presenter != null) {
            refreshData();
        }
    }

    private void loadMore() {
        // The counter only moves in appendRooms, so a failed load leaves page unchanged and the
        // next load-more asks for the same page again.
        presenter.loadMoreRooms(tag, page, pageSize);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Nullable
    private LiveRoomDetailResponse pendingRoom = null;

    /**
     * Builds one centered guide holding four banners, each a string resource and an image URL, and
     * shows it in the child fragment manager.
     */
    private void showUserGuide() {
        UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
        List<GuideData> guideList = new ArrayList<>();

        List<GuideBannerContent> bannerList = new ArrayList<>();
        bannerList.add(new GuideBannerContent(
                StringHelper.getResourceString(R.string.live_list_guide_1),
                "https://static.cdn.example/upload/guide_banner/img_guide_live_no_disinformation.png"));
        bannerList.add(new GuideBannerContent(
                StringHelper.getResourceString(R.string.live_list_guide_2),
                "https://static.cdn.example/upload/guide_banner/img_guide_live_no_sex.png"));
        bannerList.add(new GuideBannerContent(
                StringHelper.getResourceString(R.string.live_list_guide_3),
                "https://static.cdn.example/upload/guide_banner/img_guide_live_no_gambling.png"));
        bannerList.add(new GuideBannerContent(
                StringHelper.getResourceString(R.string.live_list_guide_4),
                "https://static.cdn.example/upload/guide_banner/img_guide_live_no_war.png"));

        guideList.add(
                new GuideFactory().createCenterGuide(
                        new GuideContent(StringHelper.getResourceString(R.string.please_read), bannerList)
                )
        );
        userGuideFragment.setGuides(guideList);
        userGuideFragment.setDismissListener(new GuideDismissListener() {
            @Override
            public void onFinished() {

                // The pending room opens only if the fragment is still visible when the guide
                // closes, so closing it from another screen opens nothing.
                if (pendingRoom != null && isVisible()) {
                    RoomNavigator.openLoadRoomFromLive(pendingRoom, getActivity());
                }


            }
        });
        userGuideFragment.show(getChildFragmentManager(), "userGuideFragment");
    }

    /**
     * Decides whether the guide is shown; its step counts as done only while the fragment is
     * visible, the activity exists and userGuide.isLowLevelAccount() is true, and it then calls
     * showUserGuide.
     */
    private GuideShowChecker userGuide;

    /**
     * Maps the arguments to a style: with newStyle the collect tag gets 1 and any other tag 3;
     * without it, tags that LiveTagStyles reports as game or play style get 2 and others 1, so
     * newStyle=false with a game tag gives the single-column style 2.
     */
    private void updateListType(boolean newStyle) {
        if (newStyle) {
            if (tag.equals(StringHelper.getResourceString(R.string.collect))) {
                listType = 1;
            } else {
                listType = 3;
            }
        } else {
            if (LiveTagStyles.Helper.isGameOrPlayStyle(tag)) {
                listType = 2;
            } else {
                listType = 1;
            }
        }
    }

    @Override
    protected void initData() {
        new LiveRoomListPresenter(this);
        // getArguments is read without a null check, so this relies on the arguments that
        // newInstance sets.
        tag = getArguments().getString("tag");

        updateListType(getArguments().getBoolean("newStyle", false));
        userGuide = new GuideShowChecker("GUIDE_MAIN_LIVELIST_v1", new GuideStepListener() {
            @Override
            public boolean isStepDone() {
                return isVisible() && userGuide.isLowLevelAccount() && getActivity() != null;
            }

            @Override
            public void onStepFinished() {
                showUserGuide();
            }
        });
        // Each case binds the adapter before createSkeleton, which reads both recyclerView and
        // adapter; styles 2 and 3 share a skeleton layout, and any value other than 1 or 2 uses
        // style 3.
        switch (listType) {
            case 1:
                adapter = new LiveRoomAdapter(R.layout.item_lives, null, listType, tag);
                adapter.bindToRecyclerView(recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 2));
                skeleton = createSkeleton(R.layout.item_skeleton_livelist);
                break;
            case 2:
                adapter = new LiveRoomAdapter(R.layout.item_game_lives, null, listType, tag);
                adapter.bindToRecyclerView(recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
                skeleton = createSkeleton(R.layout.item_skeleton_gamelive);
                break;
            case 3:
            default:
                adapter = new LiveRoomAdapter(R.layout.item_lives_v4, null, listType, tag);
                adapter.bindToRecyclerView(recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
                skeleton = createSkeleton(R.layout.item_skeleton_gamelive);
                break;
        }


        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The fragment's adapter field is read here because the listener parameter of the
                // same name hides it.
                final LiveRoomDetailResponse room = LiveListFragment.this.adapter.getItem(position);
                // When the guide is shown first, the room opens once the guide is dismissed
                if (!userGuide.tryShow()) {
                    RoomNavigator.openLoadRoomFromLive(room, getActivity());
                } else {
                    pendingRoom = room;
                }

            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position outside the current rows and a long press after the fragment
                // is detached.
                if (LiveListFragment.this.adapter.getItemCount() > position && isAdded()) {
                    LiveRoomDetailResponse room = LiveListFragment.this.adapter.getItem(position);
                    final String roomId = String.valueOf(room.getId());
                    // When LiveStatusChecks.isStateEight holds for the room's mode, the menu is
                    // shown at once with report only; otherwise the presenter is asked for the
                    // room's options with collect allowed.
                    final boolean isInGame = LiveStatusChecks.isStateEight(room.getMode());
                    if (!isInGame) {
                        presenter.fetchRoomOptions(roomId, true);
                    } else {
                        showItemMenu(roomId, false, false);
                    }
                }
                return false;
            }
        });
        // The first load runs last, once the adapter and skeleton exist for showRooms to fill and
        // hide.
        refreshData();
    }

    @Override
    public void showItemMenu(String roomId, boolean hasCollected, boolean inCollect) {
        List<TitledChoiceEntity> entityList = new ArrayList<>();
        entityList.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.report), 1));
        if (hasCollected) {
            if (inCollect) {
                entityList.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.cancel_collect), 2));
            } else {
                entityList.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.collect), 3));
            }
        }

        DialogUtils2.showSelectDialogNoTitle(getHostContext(), entityList, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips a click whose position is beyond the dialog's items.
                if (adapter.getItemCount() <= position) {
                    return;
                }
                TitledChoiceEntity choiceEntity = (TitledChoiceEntity) adapter.getItem(position);
                switch (choiceEntity.getPosition()) {
                    case 1:
                        startActivity(AbuseRoomActivity.createIntentById(getActivity(), roomId));
                        break;
                    case 2:
                        presenter.cancelCollect(roomId);
                        break;
                    case 3:
                        presenter.collect(roomId);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onCollectSuccess() {
        ToastUtils.showToastResId(R.string.collect_success);
    }

    @Override
    public void onCancelCollectSuccess() {
        ToastUtils.showToastResId(R.string.has_cancled_collect);
        // In the collect tag's list a cancelled collection reloads page 1, so the room drops out
        // of the list.
        if (StringHelper.getResourceString(R.string.collect).equals(tag)) {
            refreshData();
        }
    }

    @Override
    public void setPresenter(LiveListContract.LiveListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void showRooms(List<LiveRoomDetailResponse> roomList) {
        // The empty view is set only when the list is empty, and the diff below still runs,
        // clearing any old rows.
        if (roomList.size() == 0) {
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));
        }

        // Page 1 has just arrived, so the next load asks for page 2.
        page = 2;
        // A refresh started with the pull gesture or autoRefresh stays in progress until
        // finishRefresh is called here.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Hides the placeholder rows that createSkeleton showed.
        skeleton.hide();
        // The callback is built with the new list, and the adapter compares it with its current
        // rows, so rooms whose compared fields are unchanged keep their rows.
        adapter.setNewDiffData(new RoomDiffCallback(roomList));
        updateLoadMoreState(roomList.size());
    }

    /**
     * A short page, for example 12 rooms when pageSize is 20, sets no-more-data on the refresh
     * layout, and a full page clears it; the scroll listener's setEnabled gets the same value.
     */
    private void updateLoadMoreState(int size) {
        if (size < pageSize) {
            if (scrollListener != null) {
                scrollListener.setEnabled(true);
            }
            refreshLayout.setNoMoreData(true);
        } else {
            if (scrollListener != null) {
                scrollListener.setEnabled(false);
            }
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void appendRooms(List<LiveRoomDetailResponse> roomList) {
        if (refreshLayout.isLoading()) {
            // Ends the layout's load-more state at once if it is still active.
            refreshLayout.finishLoadMore(0);
        }
        // The counter moves before the rows are added, so the next loadMore asks for the page
        // after this one.
        page++;
        adapter.addData(roomList);
        updateLoadMoreState(roomList.size());
    }

    /**
     * Binds one room per row, following the list style passed in (1, 2 or 3) for the state label,
     * count text, tag and colors.
     */
    private static class LiveRoomAdapter extends BaseQuickAdapter<LiveRoomDetailResponse, BaseViewHolder> {
        int listStyle;
        /**
         * Loaded only for style 3 and null otherwise, which is why bindBroadcasterCount checks it
         * before use.
         */
        private String[] constellations;
        private int highlightColor;
        private int defaultColor;

        @Override
        protected void convert(BaseViewHolder helper, LiveRoomDetailResponse item) {
            bindRoom(helper, item);
        }


        public LiveRoomAdapter(int layoutResId, @Nullable List<LiveRoomDetailResponse> data, int listStyle, String tagName) {
            super(layoutResId, data);
            this.listStyle = listStyle;
            // Style 3 uses two fixed colors and the constellation names; other styles use the
            // yellow_v4 resource color as the highlight and a fixed default color.
            if (this.listStyle == 3) {
                constellations = App.getAppContext().getResources().getStringArray(R.array.str_constellation);
                highlightColor = Color.parseColor("#FFD999");
                defaultColor = Color.parseColor("#DCDCDC");
            } else {
                highlightColor = App.getAppContext().getResources().getColor(R.color.yellow_v4);
                defaultColor = Color.parseColor("#8FFFFFFF");
            }
        }

        private void bindModeLabel(BaseViewHolder helper, LiveRoomDetailResponse item) {
            // Modes 6 and 10 show the player-count label outside style 3; in style 3 these modes
            // leave the label untouched, and every other mode hides it.
            switch (item.getMode()) {
                case 6:
                    if (listStyle != 3) {
                        helper.setVisible(R.id.tvModeLabel, true).setText(R.id.tvModeLabel, StringHelper.getResourceString(R.string.nine_player_game));
                    }
                    break;
                case 10:
                    if (listStyle != 3) {
                        helper.setVisible(R.id.tvModeLabel, true).setText(R.id.tvModeLabel, StringHelper.getResourceString(R.string.tweleve_player_game));
                    }
                    break;
                default:
                    helper.setVisible(R.id.tvModeLabel, false);
                    break;
            }
        }

        private void bindBroadcasterCount(BaseViewHolder helper, LiveRoomDetailResponse item) {
            // In style 3 the count view holds a text built below; other styles show only the user
            // count.
            if (listStyle == 3) {
                int gameMode = item.getMode();
                StringBuilder count = new StringBuilder();
                // The age and user-count text is used when a game is running or the mode is
                // neither 6 nor 10; a waiting room in mode 6 or 10 shows its game type and session
                // limit instead.
                if (item.isIs_game_running() || (gameMode != 6 && gameMode != 10)) {
                    // Only rooms with exactly one user whose owner is 18 to 40 show age and
                    // constellation, for example age 25 and astro_id 3 gives the age, the
                    // separator and constellations[3].
                    if (item.getUser_count() == 1 && item.getOwner().getAge() <= 40 && item.getOwner().getAge() >= 18) {
                        count.append(item.getOwner().getAge() + "岁");
                        count.append("｜");
                        // astro_id is used as an index only when it falls inside the array, so a
                        // negative or too-large id shows the unknown_word text.
                        if (constellations != null && item.getOwner().getAstro_id() >= 0 && constellations.length > item.getOwner().getAstro_id()) {
                            count.append(constellations[item.getOwner().getAstro_id()]);
                        } else {
                            count.append(StringHelper.getResourceString(R.string.unknown_word));
                        }
                    } else {
                        // Up to 9 users with a non-empty trim rule shows that rule; otherwise the
                        // count is formatted into online_user_num2.
                        if (item.getUser_count() <= 9 && !TextUtils.isEmpty(item.getTrimRule())) {
                            count.append(item.getTrimRule());
                        } else {
                            count.append(String.format(StringHelper.getResourceString(R.string.online_user_num2), item.getUser_count()));
                        }
                    }
                } else {
                    String type = gameMode == 10 ? StringHelper.getResourceString(R.string.tweleve_player_game) : StringHelper.getResourceString(R.string.nine_player_game);
                    count.append(type);
                    count.append(" · ");
                    // A session limit of 0 shows the unlimit text; any other value is formatted
                    // into live_list_wolf_limit.
                    if (item.getSessions_limit() == 0) {
                        count.append(StringHelper.getResourceString(R.string.unlimit));
                    } else {
                        count.append(String.format(StringHelper.getResourceString(R.string.live_list_wolf_limit), item.getSessions_limit()));
                    }
                }
                TextView counterView = helper.getView(R.id.tv_room_broadcaster_count);
                counterView.setText(count.toString());
            } else {
                helper.setText(R.id.tv_room_broadcaster_count, String.valueOf(item.getUser_count()));
            }
        }

        /**
         * Binds every field of one row: cover, mode label, the style's state views, popularity,
         * count text, tag, name and owner, and last the live indicator, which hides the popularity
         * number for any room that is not live in every style.
         */
        protected void bindRoom(BaseViewHolder helper, LiveRoomDetailResponse item) {
            ImageView room_cover = helper.getView(R.id.iv_room_cover);
            ImageView liveingToggleImage = helper.getView(R.id.iv_room_anim);

            // The cover URL is passed through withSize with 400 by 400 before loading.
            ImageLoader.loadUrl(room_cover, ImageUrlUtils.withSize(item.getCover_img_url(), 400, 400));
            bindModeLabel(helper, item);
            if (listStyle == 3) {
                TextView state = helper.getView(R.id.tv_live_state);
                helper.setVisible(R.id.tv_room_broadcaster_count, true);
                // Only modes in LiveStatusChecks.isInActiveSet get the top shadow and a state
                // text; other modes clear the text so a recycled row keeps no old state.
                if (LiveStatusChecks.isInActiveSet(item.getMode())) {
                    helper.setVisible(R.id.vTopShadow, true);
                    if (item.isIs_game_running()) {
                        state.setText(R.string.underway);
                        state.setTextColor(defaultColor);
                    } else {
                        state.setText(R.string.preparing);
                        state.setTextColor(highlightColor);
                    }
                } else {
                    helper.setVisible(R.id.vTopShadow, false);
                    state.setText("");
                }
                GenderNumView genderNumView = helper.getView(R.id.gnv_cnt);
                genderNumView.setGenderCounts(item.getMale_count(), item.getFemale_count());
            } else if (listStyle == 2) {
                TextView state = helper.getView(R.id.tv_live_state);
                helper.setVisible(R.id.tv_room_broadcaster_count, true);
                // Style 2 sets the state's text, color and background together, so a recycled row
                // takes all three from the current room.
                if (item.isIs_game_running()) {
                    state.setText(R.string.underway);
                    state.setTextColor(defaultColor);
                    state.setBackgroundResource(R.drawable.ic_lives_ing);
                } else {
                    state.setText(R.string.waiting);
                    state.setTextColor(highlightColor);
                    state.setBackgroundResource(R.drawable.ic_lives_waiting);
                }
            } else {

                // Style 1 has three cases: a room that is not live shows the resting layer, a live
                // room without a password hides the layer and shows the count, and a live room
                // with a password shows the lock layer.
                if (!item.isIs_live()) {
                    helper.setVisible(R.id.fl_state_layer, true);
                    helper.setVisible(R.id.iv_num_tagic, false);
                    helper.setVisible(R.id.tv_room_broadcaster_count, false);
                    helper.setImageResource(R.id.iv_room_lock, R.drawable.ic_lives_state_rest);
                    helper.setText(R.id.tv_room_status, R.string.resting);

                } else if (!item.isHas_password()) {
                    helper.setVisible(R.id.fl_state_layer, false);
                    helper.setVisible(R.id.tv_room_broadcaster_count, true);
                } else {
                    helper.setVisible(R.id.iv_num_tagic, false);
                    helper.setVisible(R.id.tv_room_broadcaster_count, false);
                    helper.setVisible(R.id.fl_state_layer, true);
                    helper.setImageResource(R.id.iv_room_lock, R.drawable.ic_live_state_lock);
                    helper.setText(R.id.tv_room_status, R.string.room_lock);
                }
            }
            helper.setText(R.id.tv_room_broadcaster_num, String.valueOf(item.getPopularity()));
            bindBroadcasterCount(helper, item);
            bindRoomTag(helper, item);
            helper.setText(R.id.tv_room_name, item.getName());
            helper.setText(R.id.tv_room_owner, item.getOwner().getNickname());
            if (!item.isIs_live()) {
                liveingToggleImage.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.tv_room_broadcaster_num, false);
            } else {
                helper.setVisible(R.id.tv_room_broadcaster_num, true);
                liveingToggleImage.setVisibility(View.VISIBLE);
                // The live signal GIF is loaded again on every bind of a live room.
                ImageLoader.loadRawGif(liveingToggleImage, R.raw.living_voice_signal);
            }
        }

        private void bindRoomTag(BaseViewHolder helper, LiveRoomDetailResponse item) {
            if (listStyle == 3) {
                // Style 3 shows the tag only as an icon background and sets no text.
                helper.setBackgroundRes(R.id.tv_room_tag, LiveTagStyles.Helper.getTagIcon(item.getTag()));
            } else {
                helper.setText(R.id.tv_room_tag, item.getTag());
                helper.setBackgroundRes(R.id.tv_room_tag, LiveTagStyles.Helper.getTagBackground(item.getTag()));
            }
        }
    }

    /**
     * Shows 8 shimmering placeholder rows of the given layout over recyclerView, tied to the
     * current adapter, until showRooms hides it; recyclerView and adapter must be assigned before
     * this is called.
     */
    public com.ethanhua.skeleton.SkeletonScreen createSkeleton(int layoutId) {
        return com.ethanhua.skeleton.Skeleton
                .bind(recyclerView)
                .adapter(adapter)
                .load(layoutId)
                .shimmer(true)
                .count(8)
                .duration(1000)
                .frozen(false)
                .color(R.color.common_dark_color)
                .show();
    }


}
