/*
 * Shows one ranking list inside a fragment. The fragment arguments choose a page and a category,
 * initData maps the page to one presenter load call, and the presenter answers through
 * showRankList. The first three entries fill a fixed header with medals, change arrows and avatar
 * masks. Entries from the fourth on go to a RecyclerView adapter placed below that header. Page 6
 * switches the screen to club mode, which changes avatar shapes, frames, the row corner radius and
 * the detail screen a tap opens.
 */
package com.zalranor.detective.module.game.ranklist.commonrank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.RankListBean;
import com.zalranor.detective.module.game.ranklist.RankCountProvider;
import com.zalranor.detective.module.game.ranklist.RankListCallback;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */

public class RankListFragment extends BaseFragment implements RankCountProvider, RankListContract.RankListView {

    private RecyclerView recyclerView;

    private RankListAdapter rankAdapter;
    /**
     * Header holding the top-three slots. It is inflated in initView and attached to the adapter
     * in initData, so initView has to run before initData.
     */
    private View headerView;
    private ImageView firstAvatar;
    private ImageView firstAvatarMask;
    private ImageView firstChangeIcon;
    private TextView firstNickname;
    private TextView firstCharm;
    private ImageView secondAvatar;
    private ImageView secondAvatarMask;
    private ImageView secondChangeIcon;
    private TextView secondNickname;
    private TextView secondCharm;
    private ImageView thirdAvatar;
    private ImageView thirdAvatarMask;
    private ImageView thirdChangeIcon;
    private TextView thirdNickname;
    private TextView thirdCharm;
    private RankListContract.Presenter presenter;
    /**
     * Read from the "cate" argument in initData. It is passed to the presenter load calls and
     * reported to dataListener with each result.
     */
    private int category;
    /**
     * Read from the "page" argument. It selects the presenter load method in initData, and the
     * value 6 turns on club mode through isClubRank.
     */
    private int page;
    /**
     * Receives the avatar taps passed on by onRankClicked. It is set through the setDataListener
     * overload that takes an OnRankClickListener.
     */
    private OnRankClickListener rankClickListener;
    /**
     * Told about each showRankList call with the category and a list holding at most the first
     * entry's avatar.
     */
    private RankListCallback dataListener;


    /**
     * Stores both values in the arguments bundle under "page" and "cate" so that initData can read
     * them back.
     */
    public static RankListFragment newInstance(int page, int category) {
        Bundle args = new Bundle();
        args.putInt("cate", category);
        args.putInt("page", page);

        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setPresenter(RankListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the error's message as a toast. No retry is started and no empty view is set here.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    public void setDataListener(RankListCallback dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds must be set here. For
     * example, passing 27 and 15 times the 1 dp unit gives a medal 27 by 15 dp beside the charm
     * text.
     */
    private Drawable loadScaledDrawable(int drawable, int width, int height) {
        Drawable gold = getHostContext().getResources().getDrawable(drawable);
        gold.setBounds(0, 0, width, height);
        return gold;
    }

    /**
     * Page 6 is club mode. It decides the avatar shape, the frame drawables, the row corner radius
     * and which detail screen a tap opens.
     */
    private boolean isClubRank() {
        return page == 6;
    }

    /**
     * Default images and frames are applied to all three header slots first. After that, only the
     * slots whose index exists in the list get an avatar, a name, change data and a click handler.
     */
    private void bindTopThree(List<RankListBean> list) {
        int count = list.size();
        // width is 1 dp in pixels and is the unit for the paddings and medal sizes. radius is 4
        // dp, so on a 3 px per dp screen it is 12 px.
        int width = DisplayUtils.dp2px(getHostContext(), 1.0f);
        int radius = width * 4;
        boolean isClub = isClubRank();
        // Club avatars are square with a frame. On API 23 and up the frame is set as the ImageView
        // foreground, which needs that level; below it, the frame becomes the background instead.
        if (isClub) {
            thirdAvatar.setPadding((int) (15.8f * width), 20 * width, 16 * width, 9 * width);
            secondAvatar.setPadding((int) (15.8f * width), 20 * width, 16 * width, 9 * width);
            firstAvatar.setPadding(23 * width, (int) (24.9f * width), (int) (21.5f * width), (int) (11.9f * width));
            firstAvatar.setImageResource(R.drawable.ic_default_rec_avatar);
            secondAvatar.setImageResource(R.drawable.ic_default_rec_avatar);
            thirdAvatar.setImageResource(R.drawable.ic_default_rec_avatar);
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                firstAvatar.setForeground(getHostContext().getDrawable(R.drawable.ic_rank_club_first));
                secondAvatar.setForeground(getHostContext().getDrawable(R.drawable.ic_rank_club_second));
                thirdAvatar.setForeground(getHostContext().getDrawable(R.drawable.ic_rank_club_third));
            } else {
                firstAvatar.setBackgroundResource(R.drawable.ic_rank_club_first);
                secondAvatar.setBackgroundResource(R.drawable.ic_rank_club_second);
                thirdAvatar.setBackgroundResource(R.drawable.ic_rank_club_third);
            }
        } else {
            firstAvatar.setImageResource(R.drawable.ic_default_oval_avatar);
            secondAvatar.setImageResource(R.drawable.ic_default_oval_avatar);
            thirdAvatar.setImageResource(R.drawable.ic_default_oval_avatar);
            firstAvatar.setBackgroundResource(R.drawable.ic_rank_first);
            secondAvatar.setBackgroundResource(R.drawable.ic_rank_second);
            thirdAvatar.setBackgroundResource(R.drawable.ic_rank_third);
        }

        // The avatar is requested at 350x350. It is rounded by radius in club mode and cropped to
        // a circle otherwise.
        if (count >= 1) {
            firstAvatar.setVisibility(View.VISIBLE);

            String url = ImageUrlUtils.withSize(list.get(0).getAvatar(), 350, 350);
            if (isClub) {
                ImageLoader.loadUrlWithRadius(firstAvatar, url, radius);
            } else {
                ImageLoader.loadCircleUrlWithPlaceholder(firstAvatar, url, R.drawable.ic_default_oval_avatar);
            }
            firstNickname.setText(list.get(0).getNickname());
            // The sign of changed picks the arrow: positive shows up and negative shows down, both
            // with the absolute value. For example, -2 shows a down arrow and "2". Zero clears
            // both the icon and the text.
            int changed = list.get(0).getChanged();
            firstCharm.setCompoundDrawables(loadScaledDrawable(R.drawable.ic_rank_gold, 27 * width, 15 * width), null, null, null);
            if (changed > 0) {
                firstChangeIcon.setImageResource(R.drawable.ic_rank_up);
                firstCharm.setText(String.valueOf(Math.abs(changed)));
            } else if (changed == 0) {
                firstChangeIcon.setImageResource(0);
                firstCharm.setText("");
            } else {
                firstChangeIcon.setImageResource(R.drawable.ic_rank_down);
                firstCharm.setText(String.valueOf(Math.abs(changed)));
            }

            // The mask overlay is loaded only when it is non-empty. An empty or null mask leaves
            // whatever image was there before.
            String mask = list.get(0).getAvatar_mask();
            if (!TextUtils.isEmpty(mask)) {
                ImageLoader.loadImage(firstAvatarMask, (Object) mask);
            }

            // Tapping the first avatar opens that entry through openRankDetail. The list is
            // captured, so the tap uses the list from this bind.
            firstAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    openRankDetail(list.get(0));

                }

            });

        }
        if (count >= 2) {
            secondAvatar.setVisibility(View.VISIBLE);

            final String url = ImageUrlUtils.withSize(list.get(1).getAvatar(), 350, 350);
            if (isClub) {
                ImageLoader.loadUrlWithRadius(secondAvatar, url, radius);
            } else {
                ImageLoader.loadCircleUrlWithPlaceholder(secondAvatar, url, R.drawable.ic_default_oval_avatar);
            }
            secondNickname.setText(list.get(1).getNickname());
            int changed = list.get(1).getChanged();

            if (changed > 0) {
                secondChangeIcon.setImageResource(R.drawable.ic_rank_up);
                secondCharm.setText(String.valueOf(Math.abs(changed)));
            } else if (changed == 0) {
                secondChangeIcon.setImageResource(0);
                secondCharm.setText("");
            } else {
                secondCharm.setText(String.valueOf(Math.abs(changed)));
                secondChangeIcon.setImageResource(R.drawable.ic_rank_down);
            }
            // Silver medal for second place, at the same 27 by 15 dp size as the gold one.
            secondCharm.setCompoundDrawables(loadScaledDrawable(R.drawable.ic_rank_silver, 27 * width, 15 * width), null, null, null);
            final String mask = list.get(1).getAvatar_mask();
            if (!TextUtils.isEmpty(mask)) {
                ImageLoader.loadImage(secondAvatarMask, (Object) mask);
            }
            secondAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    openRankDetail(list.get(1));
                }

            });

        }
        if (count >= 3) {
            thirdAvatar.setVisibility(View.VISIBLE);
            if (isClub) {
                ImageLoader.loadUrlWithRadius(thirdAvatar, ImageUrlUtils.withSize(list.get(2).getAvatar(), 350, 350), radius);
            } else {
                ImageLoader.loadCircleUrlWithPlaceholder(thirdAvatar, ImageUrlUtils.withSize(list.get(2).getAvatar(), 350, 350), R.drawable.ic_default_oval_avatar);
            }
            thirdNickname.setText(list.get(2).getNickname());

            int changed = list.get(2).getChanged();

            if (changed > 0) {
                thirdChangeIcon.setImageResource(R.drawable.ic_rank_up);
                thirdCharm.setText(String.valueOf(Math.abs(changed)));
            } else if (changed == 0) {
                thirdChangeIcon.setImageResource(0);
                thirdCharm.setText("");
            } else {
                thirdCharm.setText(String.valueOf(Math.abs(changed)));
                thirdChangeIcon.setImageResource(R.drawable.ic_rank_down);
            }

            // Copper medal for third place, sized like the other two.
            thirdCharm.setCompoundDrawables(loadScaledDrawable(R.drawable.ic_rank_copper, 27 * width, 15 * width), null, null, null);

            String mask = list.get(2).getAvatar_mask();
            if (!TextUtils.isEmpty(mask)) {
                ImageLoader.loadImage(thirdAvatarMask, (Object) mask);
            }
            thirdAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    openRankDetail(list.get(2));
                }

            });

        }
    }

    /**
     * Reports the category and the first avatar to dataListener before binding anything. It then
     * splits the list: indexes 0 to 2 go to the header and the rest go to the adapter. With 10
     * entries the adapter gets 7 rows, numbered 4 to 10; with 3 or fewer entries it gets an empty
     * list.
     */
    @Override
    public void showRankList(List<RankListBean> list) {
        ArrayList<String> heads = new ArrayList<>();
        if (!list.isEmpty()) {
            heads.add(list.get(0).getAvatar());
        }
        if (dataListener != null) {
            dataListener.onRankLoaded(category, heads);
        }
        if (list.size() > 3) {
            rankAdapter.setNewData(list.subList(3, list.size()));
            bindTopThree(list);
        } else {
            bindTopThree(list);
            rankAdapter.setNewData(new ArrayList<RankListBean>());
        }
        // An empty result also gets the empty view. The header stays in place as added in
        // initData.
        if (list.size() == 0) {
            rankAdapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getContext()));
        }
    }

    /**
     * Overload of setDataListener that sets the click listener rather than the data callback. The
     * argument type decides which field is set.
     */
    public void setDataListener(OnRankClickListener listener) {
        this.rankClickListener = listener;
    }

    /**
     * Passes the tap to rankClickListener when one is set; otherwise the tap is dropped.
     */
    @Override
    public void onRankClicked(String uid, String avatar) {
        if (rankClickListener != null) {
            rankClickListener.onRankClicked(uid, avatar);
        }
    }

    /**
     * Only builds views: the list layout manager, the header lookups and the header size. The
     * adapter is created later, in initData.
     */
    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main_rank_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_rank_list, null);
        firstAvatar = headerView.findViewById(R.id.iv_first_avatar);
        firstAvatarMask = headerView.findViewById(R.id.siv_first);
        firstChangeIcon = headerView.findViewById(R.id.iv_first_changes);
        firstNickname = headerView.findViewById(R.id.tv_first_nickname);
        firstCharm = headerView.findViewById(R.id.tv_first_charm);
        secondAvatar = headerView.findViewById(R.id.iv_second_avatar);
        secondAvatarMask = headerView.findViewById(R.id.siv_second);
        secondChangeIcon = headerView.findViewById(R.id.iv_second_changes);
        secondNickname = headerView.findViewById(R.id.tv_second_nickname);
        secondCharm = headerView.findViewById(R.id.tv_second_charm);
        thirdAvatar = headerView.findViewById(R.id.iv_third_avatar);
        thirdAvatarMask = headerView.findViewById(R.id.siv_third);
        thirdChangeIcon = headerView.findViewById(R.id.iv_third_changes);
        thirdNickname = headerView.findViewById(R.id.tv_third_nickname);
        thirdCharm = headerView.findViewById(R.id.tv_third_charm);
        // The header is inflated without a parent, so its layout params are set here. The width -1
        // is MATCH_PARENT and the height is 225 dp.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                -1, DisplayUtils.dp2px(getHostContext(), 225.0f)));

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Returns the category argument as the count.
     */
    @Override
    public int getCount() {
        return category;
    }

    /**
     * The load calls go out before rankAdapter is built further down, so showRankList needs the
     * results to arrive after this method returns.
     */
    @Override
    protected void initData() {
        // presenter is read a few lines below, so constructing the presenter must already have set
        // it through setPresenter.
        new CommonRankPresenter(this);
        category = getArguments().getInt("cate", 0);
        page = getArguments().getInt("page", 0);
        // The page picks the load call. Page 3 sends category 0 to loadTopRank and other
        // categories to loadSubRank. Page 7 uses refreshRank for category 3 and loadRank
        // otherwise. Pages not listed load nothing.
        switch (page) {
            case 1:
                presenter.loadRankList(category);
                break;
            case 2:
                presenter.loadSeasonRank(category);
                break;
            case 3:
                if (category == 0) {
                    presenter.loadTopRank(category);
                } else {
                    presenter.loadSubRank(category);
                }
                break;
            case 6:
                presenter.loadClubRank(category);
                break;
            case 7:
                if (category == 3) {
                    presenter.refreshRank();
                } else {
                    presenter.loadRank();
                }
                break;
            case 8:
                presenter.loadMonthRank(category);
                break;
            case 9:
                presenter.loadWeekRank(category);
                break;
            default:
                break;
        }

        // Club mode passes 5 dp to the adapter, which uses any positive value as the row avatar
        // corner radius. A value of 0 keeps the CommonHeaderView binding.
        int margin = 0;
        if (isClubRank()) {
            margin = DisplayUtils.dp2px(getHostContext(), 5.0f);
        }
        rankAdapter = new RankListAdapter(margin);
        // Child clicks come from the avatar registered in bindItem. The item is taken from the
        // adapter data and opened the same way as a header tap.
        rankAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                RankListBean item = rankAdapter.getItem(i);
                openRankDetail(item);
            }
        });
        // The header takes adapter position 0, which shifts every row down by one; bindItem
        // depends on this.
        rankAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(rankAdapter);
    }

    /**
     * Clubs open without expecting a result. Users open for a result with request code 115, which
     * onActivityResult checks.
     */
    private void openRankDetail(RankListBean item) {
        if (isClubRank()) {
            startActivity(ClubDetailActivity.newIntent(getActivity(), item.getId()));
        } else {
            startActivityForResult(UserProfileActivity.createIntent(getActivity(), item.getId()), 115);
        }
    }

    /**
     * Coming back from a user profile refreshes the list when the category is 3, whatever the
     * result code or page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 115 && category == 3) {
            presenter.refreshRank();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * Receives the uid and avatar passed on by onRankClicked.
     */
    public interface OnRankClickListener {
        void onRankClicked(String uid, String avatar);
    }

    /**
     * Binds rows from the fourth rank on, below the header that sits at adapter position 0.
     */
    private static class RankListAdapter extends BaseQuickAdapter<RankListBean, BaseViewHolder> {
        /**
         * Holds the value computed in initData: in club mode it is positive and used as the avatar
         * corner radius in pixels; otherwise it is 0.
         */
        private int avatarSize;

        public RankListAdapter(int avatarSize) {
            super(R.layout.item_rank_list);
            this.avatarSize = avatarSize;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, RankListBean rankListBean) {
            bindItem(baseViewHolder, rankListBean);
        }

        protected void bindItem(BaseViewHolder holder, RankListBean bean) {

            // Position 1 is the first row under the header, so only it gets the top-rounded
            // background. Other rows are set to plain white, which clears that background when a
            // view is recycled.
            if (holder.getAdapterPosition() == 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_top_radius_18_solid_white);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }

            // The rank shown is the position plus 3. The header is position 0, so position 1 holds
            // list index 3 and shows 4.
            holder.setText(R.id.tv_index, String.valueOf(holder.getAdapterPosition() + 3));
            holder.setText(R.id.tv_player, bean.getNickname());
            int changed = bean.getChanged();
            TextView charmText = (TextView) holder.getView(R.id.tv_player_charm);
            // Unlike the header, zero counts as up here: it shows the up arrow, the first text
            // color and "0".
            if (changed >= 0) {
                holder.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_up);
                charmText.setTextColor(Color.parseColor("#ED4A47"));
                charmText.setText(changed + "");
            } else {
                holder.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_down);
                charmText.setTextColor(Color.parseColor("#2F2C38"));
                charmText.setText(Math.abs(changed) + "");
            }
            // In club mode a rounded 200x200 avatar is loaded into the inner image. Otherwise the
            // header view gets both the avatar and the mask.
            CommonHeaderView avatar = (CommonHeaderView) holder.getView(R.id.chv_avatar);
            if (avatarSize > 0) {
                ImageLoader.loadUrlWithRadius(avatar.getAvatar(), ImageUrlUtils.withSize(bean.getAvatar(), 200, 200), avatarSize);
            } else {
                avatar.setImages(ImageUrlUtils.withSize(bean.getAvatar(), 200, 200), bean.getAvatar_mask());
            }
            // Registers the avatar so that taps on it reach the child click listener set in
            // initData.
            holder.addOnClickListener(R.id.chv_avatar);
        }
    }
}
