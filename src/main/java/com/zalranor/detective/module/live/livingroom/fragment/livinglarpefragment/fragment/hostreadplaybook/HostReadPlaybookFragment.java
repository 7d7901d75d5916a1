/*
 * Shows a dialog where the host reads each character's playbook in a live LARP room: a horizontal
 * strip of players on top and an embedded playbook fragment below. initData reads the room id,
 * playbook id and player list from the arguments, embeds an empty playbook fragment and asks the
 * presenter for the room's playbooks. When onPlaybookLoaded delivers them, the first player is
 * selected automatically. Each later tap on a player swaps in a fresh playbook fragment filled
 * with that character's catalog.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.LarpProto;
import com.zalranor.detective.PlaybookProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.BasePlaybookFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter.HorPlayersAdapter;
import com.zalranor.detective.view.listener.OnDebouncedItemClickListener;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class HostReadPlaybookFragment extends BaseAllowStateLossDialogFragment
        implements HostReadPlaybookContract.PlaybookView {
    private HostReadPlaybookContract.Presenter presenter;

    private String larpRoomId;
    private View contentView;
    private RecyclerView playersView;
    private HorPlayersAdapter playersAdapter;

    private BasePlaybookFragment playbookFragment;

    /**
     * Stays null until onPlaybookLoaded runs, and player taps are ignored until then;
     * selectCharacter iterates it without a null check.
     */
    private List<LarpProto.PlaybookResponse.CharacterPlaybook> characters;
    private String playbookId;

    @Nullable
    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    protected void bindViews(View view) {
        playersView = view.findViewById(R.id.rv_players);
        ((DefaultItemAnimator) playersView.getItemAnimator()).setSupportsChangeAnimations(false);
        playersView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(playersView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        contentView = view.findViewById(R.id.fl_content);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog can only be closed from code, through the playbook fragment's callback which
        // calls dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the screen height less 85dp, e.g. 2000px screen at density 3 gives 2000 -
        // 255 = 1745px.
        params.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 85f);
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_host_read_playbook;
    }

    @Override
    protected void initData() {
        // presenter is assigned only in setPresenter, so the loadPlaybook call below depends on
        // that having happened by this point.
        new HostReadPlaybookPresenter(this);
        larpRoomId = getArguments().getString("larpRoomId");
        playbookId = getArguments().getString("playbookId");

        showPlaybookFragment();
        ArrayList<PlaybookCharacterBean> characterBeans = getArguments().getParcelableArrayList("characterBeans");

        // The request carries only the room id; the reply arrives in onPlaybookLoaded or
        // showError.
        presenter.loadPlaybook(LarpProto.PlaybookRequest.newBuilder().setRoomId(larpRoomId).build());

        int selectColor = getResources().getColor(R.color.yellow_v2);
        int unselectColor = getResources().getColor(R.color.white);

        playersAdapter = new HorPlayersAdapter(characterBeans, unselectColor, selectColor);
        playersView.setAdapter(playersAdapter);
        playersAdapter.setOnItemClickListener(new OnDebouncedItemClickListener(300) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the item that is already selected does nothing, so the same catalog is
                // not rebuilt.
                if (playersAdapter.getSelectedPosition() == position) {
                    return;
                }
                if (characters != null) {
                    int lastPosition = playersAdapter.getSelectedPosition();
                    playersAdapter.setSelectedPosition(position);
                    // Both the old and the new position are refreshed so that each redraws with
                    // its selected or unselected colour.
                    playersAdapter.notifyItemChanged(lastPosition);
                    playersAdapter.notifyItemChanged(position);

                    PlaybookCharacterBean characterBean = playersAdapter.getItem(position);
                    selectCharacter(characterBean.getId());
                }
            }
        });
    }

    private void showPlaybookFragment() {
        playbookFragment = BasePlaybookFragment.newInstance(playbookId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, playbookFragment, BasePlaybookFragment.class.getSimpleName());
        transaction.show(playbookFragment);
        // Committing synchronously attaches the fragment before setCatalogData is called on it,
        // and allowing state loss keeps the commit from throwing after the state has been saved.
        transaction.commitNowAllowingStateLoss();
        // Every new instance gets this listener, so the fragments created during a reload can
        // still close the dialog.
        playbookFragment.setOnPlaybookListener(new BasePlaybookFragment.OnPlaybookClickListener() {
            @Override
            public void onClick2(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onPlaybookLoaded(LarpProto.PlaybookResponse response) {
        characters = response.getCharactersList();
        // With an empty player list no character is selected and the playbook area stays empty.
        if (playersAdapter.getData().size() > 0) {
            selectCharacter(playersAdapter.getItem(0).getId());
        }
    }

    private void selectCharacter(String characterId) {
        boolean find = false;
        // The whole list is scanned; if several entries share the id, reloadPlaybook runs for each
        // and the last one's catalog stays on screen.
        for (LarpProto.PlaybookResponse.CharacterPlaybook character : characters) {
            if (character.getCharacterId().equals(characterId)) {
                find = true;
                reloadPlaybook(character.getCatalogList());
            }
        }
        if (!find) {
            // Shown when the tapped player has no matching character in the loaded response.
            ToastUtils.showToast("没有找到对应的玩家");
        }
    }

    // Replaces the current playbook fragment with a fresh one showing the given catalog
    private void reloadPlaybook(List<PlaybookProto.CatalogItem> data) {
        if (playbookFragment != null) {
            playbookFragment.hideCatalogPopup();
            FragmentUtils.remove(playbookFragment);
        }
        if (playbookFragment != null) {
            playbookFragment.hideCatalogPopup();
            FragmentUtils.remove(playbookFragment);
            // The new fragment is built from the same playbookId each time; only the catalog
            // passed in next differs per character.
            showPlaybookFragment();
            playbookFragment.setCatalogData(data);
        }
    }

    @Override
    public void setPresenter(HostReadPlaybookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ErrorHandler.ApiError throwable) {
        // API errors, including a failed playbook load, only show a toast, so characters stays
        // null and taps stay inert.
        ToastUtils.showToast(throwable.message);
    }
}
