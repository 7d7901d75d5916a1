/*
 * Screen for reviewing one playbook character by character, with a paid unlock for the characters
 * the user does not own. initData reads the ids, loads the playbook state through the
 * PlayBookManager singleton and starts a chain of calls: checkGameStatus, then onGameCheckLoaded,
 * loadUnlockStatus, onUnlockStatusLoaded, and finally refreshCharacterList. refreshCharacterList
 * fills the character strip and shows the selected character in MyPlayBookFragment. Tapping the
 * locked avatars loads the user's coins into a buy dialog, and a successful unlock rebuilds the
 * list with every character. onDestroy saves the manager's cache and resets it.
 */
package com.zalranor.detective.module.game.gaming.playbook.commonplaybook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PlaybookUnlockBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PlaybookUnlockResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserGameCheckResponse;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread.MyPlayBookFragment;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 复盘剧本
 */

public class ReadPlaybookActivity extends BaseActivity implements PlaybookContract.PlaybookView {
    private RecyclerView rvUnlockedPlayers;
    private LinearLayout lockedPlayersLayout;

    private PlaybookContract.Presenter mPresenter;
    private LinearLayout bigVipLayout;
    private LinearLayout unlockViewLayout;

    /**
     * Unlock price from the unlock-status response; it is shown in the buy dialog and compared
     * with the user's coins.
     */
    private int unlockCost;
    /**
     * Decides whether refreshCharacterList lists every character or only the current one; it is
     * only ever set to true.
     */
    private boolean isUnlocked;

    private MyPlayBookFragment playbookFragment;

    /**
     * Holds the selected character's title; it is compared with Config2.getTitle and passed to the
     * fragment.
     */
    private String characterId = "";
    private String playbookId = "";
    /**
     * Set before the first fragment is created, because the check callback comes before the unlock
     * status in the chain; it is passed to the fragment as answer mode.
     */
    private boolean isChecked;

    public static Intent newIntent(Context context, String characterId, String playbookId) {
        Intent intent = new Intent(context, ReadPlaybookActivity.class);
        intent.putExtra("character_id", characterId);
        intent.putExtra("playbook_id", playbookId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_playbook;
    }

    @Override
    protected void initView() {
        rvUnlockedPlayers = findViewById(R.id.rv_unlocked_players);
        rvUnlockedPlayers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        lockedPlayersLayout = findViewById(R.id.ll_locked_players);
        bigVipLayout = findViewById(R.id.llBigVipEntrence);
        unlockViewLayout = findViewById(R.id.llUnlockView);

    }

    /**
     * Removing the old fragment first means that switching characters replaces the content instead
     * of stacking another fragment in fl_content.
     */
    private void showPlaybookFragment(String characterTitle) {
        if (this.playbookFragment != null && this.playbookFragment.isAdded()) {
            FragmentUtils.remove(this.playbookFragment);
        }
        // A null title becomes an empty string; 4 and "" are passed to newInstance as given.
        this.playbookFragment = MyPlayBookFragment.newInstance(4, "", characterTitle == null ? "" : characterTitle);
        this.playbookFragment.setAnswerMode(isChecked);
        // Dismissing the fragment's read dialog closes the whole screen.
        this.playbookFragment.setReadDialog(new DismissListener() {
            @Override
            public void onDismissed() {
                ReadPlaybookActivity.this.finish();
            }
        });

        FragmentUtils.add(getSupportFragmentManager(), this.playbookFragment, R.id.fl_content);
    }

    private DetectiveProto.CaseScenario playbook;

    @Override
    protected void initData() {

        // The presenter's constructor calls setPresenter, which fills mPresenter; this must happen
        // before checkGameStatus below.
        new PlaybookPresenter(this);
        if (getIntent() != null) {
            characterId = getIntent().getStringExtra("character_id");
            playbookId = getIntent().getStringExtra("playbook_id");
        }
        // The manager is pointed at this playbook before its cache is restored and its state read;
        // onDestroy later sets the title back to "".
        PlayBookManager.getInstance().setGameId(playbookId);
        PlayBookManager.getInstance().restoreCache();
        PlayBookManager.getInstance().setUserTitle(playbookId);
        // A missing extra becomes "" so that the equals calls later cannot throw.
        characterId = characterId == null ? "" : characterId;
        playbook = PlayBookManager.getInstance().getBookState();

        // With no cached state, or below with no character, the screen closes and returns before
        // any request is sent.
        if (playbook == null) {
            ToastUtils.showToastResId(R.string.read_playbook_failed);
            finish();
            return;
        }

        if (TextUtils.isEmpty(characterId)) {
            ToastUtils.showToastResId(R.string.not_find_character_playbook);
            finish();
            return;
        }
        // First step of the chain; refreshCharacterList runs only once both responses have
        // arrived.
        mPresenter.checkGameStatus(playbookId);

    }


    private void showCharacterPlaybook() {
        showPlaybookFragment(characterId);
    }

    @Override
    protected VoidCallback getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(PlaybookContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onGameCheckLoaded(UserGameCheckResponse response) {
        // Only status 1 marks the game as checked; other values leave isChecked as it was.
        if (response.getStatus() == 1) {
            isChecked = true;
        }
        mPresenter.loadUnlockStatus(playbookId);
    }

    @Override
    public void onUnlockStatusLoaded(PlaybookUnlockResponse playbookUnlockListResponse) {
        unlockCost = playbookUnlockListResponse.getCnt();
        if (playbookUnlockListResponse.getStatus() == 1) {
            isUnlocked = true;
        }
        // Runs again after a successful unlock, this time with isUnlocked true.
        refreshCharacterList();
    }

    /**
     * Example: four characters, current "B", not unlocked: the strip shows only B and three locked
     * avatars appear. With one character, or once unlocked, all characters are listed and the
     * unlock view is hidden.
     */
    private void refreshCharacterList() {
        ArrayList<DetectiveProto.Config2> items = new ArrayList<>();
        List<DetectiveProto.Config2> allCharacterList = playbook.getActionsList();
        //user not unlock any character yet，only show owned character, show locked characters if you have
        if (!isUnlocked && allCharacterList.size() > 1) {

            ArrayList<DetectiveProto.Config2> unownedCharacterList = new ArrayList<>();
            unlockViewLayout.setVisibility(View.VISIBLE);

            DetectiveProto.Config2 currentCharacter = findCurrentCharacter(allCharacterList);
            if (currentCharacter != null) {
                unownedCharacterList.addAll(allCharacterList);
                // remove takes out the first element equal to the current character, so the locked
                // avatars are all the others.
                unownedCharacterList.remove(currentCharacter);
                items.add(currentCharacter);
                showLockedPlayers(unownedCharacterList);
            } else {
                ToastUtils.showToastResId(R.string.not_find_character_playbook);
                finish();
            }
        } else {
            unlockViewLayout.setVisibility(View.GONE);
            items.addAll(allCharacterList);
        }
        setupCharacterAdapter(items);
        showCharacterPlaybook();
    }

    /**
     * The click listener reads the same list that was passed to the adapter, so a position maps
     * straight to its character.
     */
    private void setupCharacterAdapter(ArrayList<DetectiveProto.Config2> characterList) {
        UnlockedCharacterAdapter adapter = new UnlockedCharacterAdapter(characterList);
        rvUnlockedPlayers.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the character already shown does nothing. Otherwise a rebind is
                // requested, characterId changes before that rebind runs, and convert then draws
                // the new highlight.
                if (!characterId.equals(characterList.get(position).getTitle())) {
                    adapter.notifyDataSetChanged();
                    characterId = characterList.get(position).getTitle();
                    showCharacterPlaybook();
                }
            }

        });
    }

    /**
     * Each avatar is a 28dp circle with a negative 7dp left margin, so neighbours overlap by 7dp;
     * the 0.5dp padding lets the border background show as a ring. getSummary is loaded as the
     * image URL.
     */
    private void showLockedPlayers(ArrayList<DetectiveProto.Config2> unownedCharacterList) {
        Iterator<DetectiveProto.Config2> iterator = unownedCharacterList.iterator();

        int itemSize = DisplayUtils.dp2px(this, 28);
        int margin = DisplayUtils.dp2px(this, 7);
        int padding = DisplayUtils.dp2px(this, 0.5f);
        while (iterator.hasNext()) {
            DetectiveProto.Config2 loseCharacter = iterator.next();
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            layoutParams.setMargins(-margin, 0, 0, 0);
            iv.setLayoutParams(layoutParams);
            iv.setPadding(padding, padding, padding, padding);
            iv.setBackgroundResource(R.drawable.bg_round_border_f7d8aa);
            ImageLoader.loadCircleUrl(iv, loseCharacter.getSummary());
            lockedPlayersLayout.addView(iv);
        }

        // Tapping the locked strip fetches the user's coins; the buy dialog opens in
        // onUserDetailLoaded.
        lockedPlayersLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.loadUserDetail();
            }
        });

        bigVipLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The VIP page is opened with a fixed label string.
                startActivity(BigVipPageActivity.launcher.createIntent(ReadPlaybookActivity.this, "游戏外_阅读剧本"));
            }
        });
    }


    /**
     * Builds the buy dialog from unlockCost and the user's coins. Example: cost 30, coins 20: the
     * balance turns red and the button goes to recharge; with 30 coins the button buys, because
     * only a cost strictly greater than the balance blocks buying.
     */
    @Override
    public void onUserDetailLoaded(UserDetailInfoResponse userInfoResponse) {
        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_check_user_diamond, ReadPlaybookActivity.this);

        TextView tvCost = dialog.findViewById(R.id.tv_cost);
        tvCost.setText(String.valueOf(unlockCost));

        // Integer.parseInt throws NumberFormatException if the coin string is not a whole number.
        int currentDiamond = Integer.parseInt(userInfoResponse.getCoin());
        TextView tvDiamondAmount = dialog.findViewById(R.id.tv_diamond_account);
        tvDiamondAmount.setText(String.format(StringHelper.getResourceString(R.string.left_diamond), currentDiamond));

        TextView tvUnlockText = dialog.findViewById(R.id.tv_unlock_text);
        tvUnlockText.setText(StringHelper.getResourceString(R.string.unlock_all_character_story));

        TextView tvBuyType = dialog.findViewById(R.id.tv_buy_type);
        tvBuyType.setText(StringHelper.getResourceString(R.string.review_game));

        TextView llDialogLeftBtn = dialog.findViewById(R.id.tv_dailog_left_btn);

        // Assigned once so the anonymous click listener below can capture it.
        boolean finalNotEnough;
        if (unlockCost > currentDiamond) {
            finalNotEnough = true;
            tvDiamondAmount.append(StringHelper.getResourceString(R.string.not_enought_1));
            tvDiamondAmount.setTextColor(getResources().getColor(R.color.red_v2));

            llDialogLeftBtn.setText(StringHelper.getResourceString(R.string.goto_recharge));
        } else {
            finalNotEnough = false;
            llDialogLeftBtn.setText(StringHelper.getResourceString(R.string.buy));
        }

        llDialogLeftBtn.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow));
        llDialogLeftBtn.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (finalNotEnough) {
                    startActivity(ProductActivity.createIntent(ReadPlaybookActivity.this, "开局记录_阅读剧本"));
                } else {
                    PlaybookUnlockBean unlockBean = new PlaybookUnlockBean();
                    unlockBean.setPlaybook_id(playbookId);
                    // The outcome arrives in onUnlockSucceeded or onError2.
                    mPresenter.unlockPlaybook(unlockBean);
                }
                // The dialog closes after either action.
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the first non-null character whose title equals characterId, or null if none
     * matches.
     */
    private DetectiveProto.Config2 findCurrentCharacter(List<DetectiveProto.Config2> characters) {
        for (int i = 0; i < characters.size(); i++) {
            if (characters.get(i) != null) {
                if (characterId.equals(characters.get(i).getTitle())) {
                    return characters.get(i);
                }
            }
        }
        return null;
    }


    @Override
    public void onUnlockSucceeded(BaseResponse response) {
        // Setting the flag before the rebuild lists every character, hides the unlock view and
        // recreates the fragment.
        isUnlocked = true;
        refreshCharacterList();
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Every API error reported through the view is shown only as a toast of its message.
        ToastUtils.showToast(e.message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is saved before reset, and the title cleared, so the next screen to open
        // starts from a fresh manager.
        PlayBookManager.getInstance().saveCache();
        PlayBookManager.getInstance().setUserTitle("");
        PlayBookManager.getInstance().reset();
    }

    /**
     * Avatar comes from getSummary and the name from getSubtitle; the item whose title equals
     * characterId is drawn in yellow, all others in white.
     */
    class UnlockedCharacterAdapter extends BaseQuickAdapter<DetectiveProto.Config2, BaseViewHolder> {

        public UnlockedCharacterAdapter(@Nullable List<DetectiveProto.Config2> data) {
            super(R.layout.item_read_playbook_unlocked_character, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DetectiveProto.Config2 ownCharacter) {
            ImageView icon = helper.getView(R.id.iv_character_avatar);
            ImageLoader.loadCircleUrl(icon, ownCharacter.getSummary());

            TextView tvCharacterName = helper.getView(R.id.tv_character_name);
            tvCharacterName.setText(ownCharacter.getSubtitle());

            if (characterId.equals(ownCharacter.getTitle())) {
                icon.setBackgroundResource(R.drawable.bg_round_border_yellow);
                tvCharacterName.setTextColor(getResources().getColor(R.color.yellow_v2));
            } else {
                icon.setBackgroundResource(R.drawable.bg_round_border_white);
                tvCharacterName.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
}
