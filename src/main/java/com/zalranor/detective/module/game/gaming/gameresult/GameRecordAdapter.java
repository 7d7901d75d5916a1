/*
 * Binds each player's game result to a row: the rank from the adapter position, a status icon,
 * avatar, score, role name, optional speaking and participation rates, the experience bonus list,
 * an MVP badge, and praise, complain and add-friend icons. Rows read adapter-wide state set
 * through setters (mvpUid, praisedIds, complainMode, mode, friendIds), and setMvpUid and
 * setComplainMode refresh every row. setFriendIds must be called before any row binds, because
 * bindActions calls contains on friendIds without a null check. Any exception during binding is
 * caught, printed and reported to Bugly, which leaves that row partly bound.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.response.ExpBuff;
import com.zalranor.detective.model.source.response.ItemResultResponse;
import com.zalranor.detective.view.CommonHeaderView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏内游戏战绩记录adapter
 */
public class GameRecordAdapter extends BaseQuickAdapter<ItemResultResponse, BaseViewHolder> {
    /**
     * Read once at construction and compared with "" + uid, so the row for the signed-in user
     * hides both the praise and complain icons.
     */
    private final String selfUid;
    /**
     * 1 enables the show button on the player's own row and the was-played praise branch; 2 takes
     * the MVP badge from each item's is_mvp flag; any other value matches against mvpUid.
     */
    private final int gameType;
    /**
     * Never null, because setMvpUid turns null or empty into "", so the equals check in bindResult
     * cannot fail on it.
     */
    private String mvpUid = "";
    private List<String> praisedIds = new ArrayList<>();
    /**
     * These two hold only the icons of the row bound most recently, overwritten on each bind;
     * setComplainMode toggles that one row directly before refreshing all rows.
     */
    private ImageView complainIcon;
    private ImageView praiseIcon;
    private boolean complainMode = false;
    /**
     * 1 shows the speaking and participation rate areas; the default 0 hides them.
     */
    private int mode;
    private List<String> friendIds;// 好友id集合，用于判断是否是好友
    /**
     * Loaded from assets once per adapter and applied to the score and experience text of every
     * row.
     */
    private Typeface typeface;

    public GameRecordAdapter(int layoutResId, int gameType, @Nullable List<ItemResultResponse> data) {
        super(layoutResId, data);
        this.gameType = gameType;
        selfUid = UserPreferences.getInstance().getUserId();
        typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
    }

    /**
     * Only appends, so duplicates are kept. Nothing is refreshed, so rows already shown change
     * only when they are next bound.
     */
    public void addPraisedIds(List<String> praisedIds) {
        this.praisedIds.addAll(praisedIds);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ItemResultResponse itemResultResponse) {
        bindResult(baseViewHolder, itemResultResponse);
    }

    protected void bindResult(BaseViewHolder holder, ItemResultResponse item) {
        try {
            // The displayed rank is one-based: position 0 shows "1".
            final int index = holder.getAdapterPosition();
            holder.setText(R.id.tv_index, String.valueOf(index + 1));
            LinearLayout friendPraiselayout = (LinearLayout) holder.getView(R.id.ll_friend_praise);
            TextView sumExpView = ((TextView) holder.getView(R.id.tv_sum_exp));
            RelativeLayout rateLayout = (RelativeLayout) holder.getView(R.id.ll_seapk_rate);
            RelativeLayout ll_participation = (RelativeLayout) holder.getView(R.id.ll_participation);
            complainIcon = (ImageView) holder.getView(R.id.iv_complain);
            holder.addOnClickListener(R.id.iv_complain);
            praiseIcon = (ImageView) holder.getView(R.id.iv_praise);

            ImageView stateIcon = (ImageView) holder.getView(R.id.ivstate);
            // Marks 1 to 4 each pick a status icon. Any other value, or null, hides it. The view
            // is made visible first, so a reused row hidden once shows again for a valid mark.
            stateIcon.setVisibility(View.VISIBLE);
            // Marks 1 to 4 each select a different status drawable, and the fallbacks hide the
            // icon, so a reused row never keeps a stale image.
            if (item.getMark() != null) {
                if (item.getMark() == 1) {
                    stateIcon.setImageResource(R.drawable.ic_result_status3);
                } else if (item.getMark() == 2) {
                    stateIcon.setImageResource(R.drawable.ic_kequan);
                } else if (item.getMark() == 3) {
                    stateIcon.setImageResource(R.drawable.ic_result_status);
                } else if (item.getMark() == 4) {
                    stateIcon.setImageResource(R.drawable.ic_result_status2);
                } else {
                    stateIcon.setVisibility(View.GONE);
                }
            } else {
                stateIcon.setVisibility(View.GONE);
            }

            CommonHeaderView avatar = (CommonHeaderView) holder.getView(R.id.iv_player_avatar);
            holder.addOnClickListener(R.id.iv_player_avatar);
            // The player's own row gets a yellow role name and avatar border, and every other row
            // gets white, so a reused row is always recoloured.
            if (item.is_self() == 1) {
                holder.setTextColor(R.id.tvRoleName, mContext.getResources().getColor(R.color.yellow_v2));
                avatar.updateBorder(mContext.getResources().getColor(R.color.yellow_v2),
                        (int) Color.WHITE);
            } else {
                holder.setTextColor(R.id.tvRoleName, mContext.getResources().getColor(R.color.white));
                avatar.updateBorder(mContext.getResources().getColor(R.color.white),
                        (int) Color.WHITE);
            }
            avatar.setAvatar(item.getRole_image(), "");
            holder.setText(R.id.tv_player_name, item.getNickname());
            holder.setText(R.id.tv_score, "" + item.getScore());
            ((TextView) holder.getView(R.id.tv_score)).setTypeface(typeface);
            holder.setText(R.id.tvRoleName, "" + item.getRole_name());

            if (mode == 1) {
                holder.setVisible(R.id.ll_participation, true);
                rateLayout.setVisibility(View.VISIBLE);
                ll_participation.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_speak_rate, item.getVoice_percent() + "%");
                // The text keeps the full value and the progress bar truncates it. For example,
                // 42.7 shows "42.7%" with progress 42.
                holder.setProgress(R.id.pb_speak_rate, (int) item.getVoice_percent());
                holder.setText(R.id.tv_participation_rate, item.getParticipation_percent() + "%");
                holder.setProgress(R.id.pb_participation_rate, (int) item.getParticipation_percent());
            } else {
                holder.setVisible(R.id.ll_participation, false);
                rateLayout.setVisibility(View.GONE);
                ll_participation.setVisibility(View.GONE);
            }

            //总经验区域 经验展开区域
            holder.setGone(R.id.tv_exp, true);
            holder.setText(R.id.tv_exp, "" + item.getExp_with_buff());
            ((TextView) holder.getView(R.id.tv_exp)).setTypeface(typeface);
            TextView showButton = (TextView) holder.getView(R.id.tv_show);
            LinearLayout exp_list = (LinearLayout) holder.getView(R.id.ll_exp_list);
            ChildPresenter rvExpDec = (ChildPresenter) holder.getView(R.id.rv_exp_dec);
            // A new layout manager is set on every bind, so a reused row never keeps one from an
            // earlier item.
            rvExpDec.setLayoutManager(new LinearLayoutManager(mContext));
            // With no buffs the list is hidden. Otherwise the buff values are summed for the
            // header: buffs of 10 and 5 show "15%".
            if (item.getExp_buff() == null || item.getExp_buff().size() == 0) {
                holder.getView(R.id.ll_exp_list).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_exp_list).setVisibility(View.VISIBLE);
                int sum = 0;
                for (ExpBuff expBuff : item.getExp_buff()) {
                    sum += expBuff.getValue();
                }
                sumExpView.setText(sum + "%");
                rvExpDec.setAdapter(new ExpRecordAdapter(item.getExp_buff()));
                // On the player's own row the show button appears only when gameType is 1, and the
                // praise area is hidden. On other rows the praise area shows and the show button
                // and bonus list are hidden, so only the player's own row keeps the bonus list
                // visible.
                if (item.is_self() == 1) {
                    if (gameType == 1) {
                        showButton.setVisibility(View.VISIBLE);
                    } else {
                        showButton.setVisibility(View.GONE);
                    }
                    friendPraiselayout.setVisibility(View.GONE);
                } else {
                    friendPraiselayout.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.GONE);
                    exp_list.setVisibility(View.GONE);
                }
            }

            // The same visibility rules are applied again when score details exist, even without
            // buffs. Without details the show button is hidden whatever the buff block set: buffs
            // with no details leave it hidden, and its click is registered only when details
            // exist.
            if (item.getScore_details() != null && item.getScore_details().size() != 0) {
                if (item.is_self() == 1) {
                    if (gameType == 1) {
                        showButton.setVisibility(View.VISIBLE);
                    } else {
                        showButton.setVisibility(View.GONE);
                    }
                    friendPraiselayout.setVisibility(View.GONE);
                } else {
                    friendPraiselayout.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.GONE);
                    exp_list.setVisibility(View.GONE);
                }
                holder.addOnClickListener(R.id.tv_show);
            } else {
                showButton.setVisibility(View.GONE);
            }

            // When gameType is 2 the server's is_mvp flag decides the badge; otherwise the badge
            // shows for the row whose uid equals mvpUid.
            if (gameType == 2) {
                holder.setVisible(R.id.ivMvp, item.is_mvp() == 1);
            } else {
                holder.setVisible(R.id.ivMvp, mvpUid.equals(item.getUid()));
            }
            bindActions(holder, item);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 设置mvpuid
     *
     * @param mvpUid mvpID
     */
    public void setMvpUid(String mvpUid) {
        this.mvpUid = TextUtils.isEmpty(mvpUid) ? "" : mvpUid;
        // Rows are refreshed only when there are items, so the new MVP shows right away.
        if (getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 赞/关注/投诉点击
     *
     * @param holder     holder
     * @param itemResult 战绩bean
     */
    private void bindActions(BaseViewHolder holder, ItemResultResponse itemResult) {
        // When gameType is 1 and nothing has been praised yet, the was_played flag decides whether
        // the "has played" label shows, and the praise click is registered only when it is 0.
        // Other players get either praise or complain, depending on complainMode. Otherwise,
        // praise is hidden only for uids in praisedIds, and complain shows in complain mode, so
        // both icons can show at once.
        if (gameType == 1 && praisedIds.size() == 0) {
            if (itemResult.getWas_played() == 1) {
                holder.setVisible(R.id.tv_has_played, true);
                if (selfUid.equals("" + itemResult.getUid())) {
                    praiseIcon.setVisibility(View.GONE);
                    complainIcon.setVisibility(View.GONE);
                } else {
                    if (!complainMode) {
                        praiseIcon.setVisibility(View.VISIBLE);
                        complainIcon.setVisibility(View.GONE);
                    } else {
                        praiseIcon.setVisibility(View.GONE);
                        complainIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.setVisible(R.id.tv_has_played, false);
                if (selfUid.equals("" + itemResult.getUid())) {
                    praiseIcon.setVisibility(View.GONE);
                    complainIcon.setVisibility(View.GONE);
                } else {
                    if (!complainMode) {
                        praiseIcon.setVisibility(View.VISIBLE);
                        complainIcon.setVisibility(View.GONE);
                    } else {
                        praiseIcon.setVisibility(View.GONE);
                        complainIcon.setVisibility(View.VISIBLE);
                    }
                }
                // This is the only place where the praise icon's click is registered; in the other
                // branch the icon can show without one.
                holder.addOnClickListener(R.id.iv_praise);
            }
        } else {
            holder.setVisible(R.id.tv_has_played, false);
            if (selfUid.equals("" + itemResult.getUid())) {
                complainIcon.setVisibility(View.GONE);
                praiseIcon.setVisibility(View.GONE);
            } else {
                if (praisedIds.contains(itemResult.getUid())) {
                    praiseIcon.setVisibility(View.GONE);
                } else {
                    praiseIcon.setVisibility(View.VISIBLE);
                }
                if (!complainMode) {
                    complainIcon.setVisibility(View.GONE);
                } else {
                    complainIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // The add-friend icon shows only for other players who are neither followed nor in
        // friendIds; its click is registered on every row regardless.
        if (itemResult.is_self() != 1 && !itemResult.getHasFollow() && !friendIds.contains(itemResult.getUid())) {
            holder.setVisible(R.id.iv_join_friend, true);
            holder.setImageResource(R.id.iv_join_friend, R.drawable.ic_result_add_friend);
        } else {
            holder.setVisible(R.id.iv_join_friend, false);
        }
        holder.addOnClickListener(R.id.iv_join_friend);
    }

    public void setFriendIds(List<String> friendIds) {
        // Keeps the caller's list reference and does not refresh; it must be set before the first
        // bind.
        this.friendIds = friendIds;
    }

    /**
     * 举报
     *
     * @param complain 是否举报模式
     */
    public void setComplainMode(boolean complain) {
        // Flips the icons of the last bound row at once, then rebinds every row, so bindActions
        // applies the new mode to each. The null checks guard calls made before any row has bound;
        // both icons are assigned together in bindResult.
        complainMode = complain;
        if (complain) {
            if (complainIcon != null) {
                complainIcon.setVisibility(View.VISIBLE);
                praiseIcon.setVisibility(View.GONE);
            }
        } else {
            if (praiseIcon != null) {
                complainIcon.setVisibility(View.GONE);
                praiseIcon.setVisibility(View.VISIBLE);
            }
        }
        if (getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setMode(int mode) {
        // Does not refresh; the new mode takes effect when each row is next bound.
        this.mode = mode;
    }
}
