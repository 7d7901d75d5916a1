/*
 * Shows a bottom dialog, three quarters of the screen tall, that lists a player's skills under a
 * header with an avatar, name, brief and attribute list. newInstance stores the four strings as
 * arguments. initData reads them, builds the header and adapter, and asks the presenter for skills
 * and attributes, whose responses arrive through showSkills and showPlayerInfo. Tapping a row's
 * use button passes that PlayerProfile to the listener set with setSkillSelectListener and closes
 * the dialog.
 */
package com.zalranor.detective.module.game.gaming.skill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ItemCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.game.gaming.adapter.AttrsAdapter;
import com.zalranor.detective.utils.ButtonStateUtils;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SkillFragment extends BaseDialogFragment implements GamingSkillContract.GamingSkillView {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_skill;
    }

    private RecyclerView skillsRecyclerView;
    /**
     * Found inside the inflated header view rather than the fragment layout, and shows the
     * configured attribute list.
     */
    private RecyclerView actionRecyclerView;

    private ImageView cancelImage;

    private GamingSkillContract.GamingSkillPresenter presenter;

    private SkillAdapter skillAdapter;
    private View emptyView;

    private ImageView avatarImage;
    private TextView nameText;
    private TextView introText;
    /**
     * Must be set before a use button is tapped, because the click handler calls it without a null
     * check.
     */
    private ItemCallback skillSelectListener;

    private String avatarUrl, characterName, brief, userId;

    /**
     * The keys here must match the getString keys in initData; any of the strings may be null.
     */
    public static SkillFragment newInstance(String avatarUrl, String characterName, String brief, String userId) {

        Bundle args = new Bundle();
        args.putString("avatar", avatarUrl);
        args.putString("characterName", characterName);
        args.putString("brief", brief);
        args.putString("userId", userId);
        SkillFragment fragment = new SkillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place when the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog);
    }

    public void setSkillSelectListener(ItemCallback skillSelectListener) {
        this.skillSelectListener = skillSelectListener;
    }

    @Override
    protected void bindViews(View view) {
        cancelImage = view.findViewById(R.id.iv_cancel);
        skillsRecyclerView = view.findViewById(R.id.rv_skills);
        skillsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds the overscroll bounce effect to the vertical skill list.
        OverScrollDecoratorHelper.setUpOverScroll(skillsRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        emptyView = view.findViewById(R.id.ll_empty_view);

        cancelImage.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tapping outside the dialog also dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window is anchored to the bottom, full width and 75% of screen height; for example,
        // a 2000-pixel-tall screen gives 1500, and the cast drops any fraction.
        lp.height = (int) (DisplayUtils.getScreenHeight(getActivity()) * 0.75f);
        // Lets the dialog lay out under a translucent status bar.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setAttributes(lp);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // Created before any load call; the constructor also returns itself through onSuccess2, so
        // presenter ends up holding the same instance.
        presenter = new GamingSkillPresenterImpl(this);

        avatarUrl = getArguments().getString("avatar");
        characterName = getArguments().getString("characterName");
        brief = getArguments().getString("brief");
        userId = getArguments().getString("userId");


        // The adapter exists before loadSkills runs so that showSkills always has an adapter to
        // fill.
        skillAdapter = new SkillAdapter();
        // Inflated with no parent and added to the adapter as a header, so it scrolls above the
        // skill rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_gaming_skill, null);
        actionRecyclerView = headerView.findViewById(R.id.rv_action);
        FlexboxLayoutManager actionLayoutManager = new FlexboxLayoutManager(getSafeContext());
        actionLayoutManager.setFlexDirection(FlexDirection.ROW);
        actionLayoutManager.setFlexWrap(FlexWrap.WRAP);
        actionLayoutManager.setAlignItems(AlignItems.STRETCH);
        actionRecyclerView.setLayoutManager(actionLayoutManager);
        // Attributes shown here come from the PlayBookManager request config, not from the
        // attributes response loaded below.
        AttrsAdapter attrsAdapter = new AttrsAdapter(PlayBookManager.getInstance().getRequestConfig().getAttrsList());
        actionRecyclerView.setAdapter(attrsAdapter);
        avatarImage = headerView.findViewById(R.id.iv_player_avatar);
        nameText = headerView.findViewById(R.id.tv_player_name);
        // These views are bound before loadPlayerInfo is called, since showPlayerInfo writes into
        // them.
        introText = headerView.findViewById(R.id.tv_player_introduction);
        skillAdapter.addHeaderView(headerView);
        presenter.loadSkills(DetectiveMessages.GetSkillsRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).build());

        skillAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DetectiveMessages.PlayerProfile playerProfile = skillAdapter.getItem(position);
                // Hands the tapped row's PlayerProfile to the listener and closes the dialog; only
                // child views registered in bindSkill, here the use button, trigger this.
                skillSelectListener.onItem(playerProfile);
                dismiss();
            }
        });
        skillsRecyclerView.setAdapter(skillAdapter);

        // Attributes are requested for the character scene, for the user id from the arguments, in
        // the current game.
        presenter.loadPlayerInfo(DetectiveMessages.GetAttrsRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setSceneType(DetectiveProto.SceneType.CHARACTER).setUserId(userId).build());
    }


    @Override
    public void onSuccess2(GamingSkillContract.GamingSkillPresenter result) {
        presenter = result;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showSkills(DetectiveMessages.AbilityListResponse response) {
        List<DetectiveMessages.PlayerProfile> skills = response.getItemsList();
        // setNewData replaces any previous list; the empty view is only hidden here, never shown
        // again, so it stays hidden if a later response is empty.
        skillAdapter.setNewData(skills);
        if (skills != null && skills.size() > 0) emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPlayerInfo(DetectiveMessages.AttrsResponse response) {
        // The response is not read; the header shows the avatar, name and brief passed in through
        // the arguments.
        ImageLoader.loadCircleUrl(avatarImage, avatarUrl);
        nameText.setText(characterName);
        introText.setText(brief);
    }


    private class SkillAdapter extends BaseQuickAdapter<DetectiveMessages.PlayerProfile, BaseViewHolder> {

        public SkillAdapter() {
            super(R.layout.item_character_skill);
        }

        @Override
        protected void convert(BaseViewHolder helper, DetectiveMessages.PlayerProfile item) {
            bindSkill(helper, item);
        }

        protected void bindSkill(BaseViewHolder helper, DetectiveMessages.PlayerProfile item) {
            // The badge shows the first character of the rank, so a rank of "Scout" gives "S", or
            // empty text when the rank is empty; the title shows the whole rank and the energy
            // text shows the weight.
            helper.setText(R.id.tv_skill, !TextUtils.isEmpty(item.getRank()) && item.getRank().length() >= 1 ? item.getRank().substring(0, 1) : "");
            helper.setText(com.velvivik.basemodule.R.id.tv_title, item.getRank());
            helper.setText(R.id.tv_energy, item.getWeight());
            Button useBtn = helper.getView(R.id.btn_use);
            // Hands the profile, the button, the presenter's DisposableHolder and the localized
            // use label to ButtonStateUtils.
            ButtonStateUtils.applyStateWithText(item, useBtn, presenter.getNetHelper(), StringHelper.getResourceString(R.string.use));

            // Online profiles hide the use button but keep its space and show the tag instead;
            // other profiles show the button and hide the tag.
            if (item.getIsOnline()) {
                useBtn.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.tv_tag, true);
            } else {
                helper.setVisible(R.id.tv_tag, false);
                useBtn.setVisibility(View.VISIBLE);
            }
            // Registers the use button with the adapter's item child click listener set in
            // initData.
            helper.addOnClickListener(R.id.btn_use);
        }
    }
}
