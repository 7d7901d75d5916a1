/*
 * Shows a tall bottom dialog where the host manages a room's places, one row per place with a
 * visibility switch and a survey switch. initData asks the presenter for the place list, and
 * showPlaces fills the adapter. Row taps send a toggle for that place along with its row position,
 * matching updatePlace, which replaces just that row. Two header buttons set every place visible
 * or invisible, or survey on or off, after a confirmation. Their labels are recomputed from the
 * list by refreshToggleTexts after each load or row update.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.placemanage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.ApiRequests.AllSurveyRequest;
import com.zalranor.detective.ApiRequests.AllVisibleRequest;
import com.zalranor.detective.ApiRequests.ManagedPlace;
import com.zalranor.detective.ApiRequests.PlaceListRequest;
import com.zalranor.detective.ApiRequests.PlaceListResponse;
import com.zalranor.detective.ApiRequests.SkillSwitchRequest;
import com.zalranor.detective.ApiRequests.VisibleSwitchRequest;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 地点管理弹窗
 */
public class PlaceManageFragment extends BaseAllowStateLossDialogFragment implements PlaceManageContract.PlaceManageView {

    private PlaceManageContract.PlaceManagePresenter presenter;
    private RecyclerView recyclerView;
    private PlaceAdapter adapter;
    /**
     * Read from the arguments in initData and put into every request this dialog sends.
     */
    private String larpRoomId;
    /**
     * Its current label decides which bulk request a tap sends; see refreshToggleTexts.
     */
    private TextView allVisibleText;
    private TextView allSurveyText;

    public static PlaceManageFragment newInstance(String larpRoomId) {
        Bundle bundle = new Bundle();
        bundle.putString("larpRoomId", larpRoomId);
        PlaceManageFragment placeManageFragment = new PlaceManageFragment();
        placeManageFragment.setArguments(bundle);
        return placeManageFragment;
    }

    /**
     * Writes into the existing arguments, so the fragment must have been created by newInstance;
     * larpRoomId is only assigned from them in initData.
     */
    public void setLarpRoomId(String larpRoomId) {
        Bundle arguments = getArguments();
        arguments.putString("larpRoomId", larpRoomId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width at the bottom, with the height set to the screen height less 155dp; e.g. a
        // 2340px screen at density 3 gives 2340 - 465 = 1875px.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 155);
        window.setAttributes(attributes);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.rv_places);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);
        allVisibleText = view.findViewById(R.id.tv_update_visable);
        allVisibleText.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_21_solid_yellow));
        allVisibleText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // The request value comes from the label, not from the data: the label reads
                // all_visible when at least one place is hidden, so the tap makes every place
                // visible; otherwise it makes every place invisible. The choice is fixed now,
                // before the confirmation is shown.
                String convertTextOrRaw = ViewExtensionsKt.convertTextOrRaw(allVisibleText);
                boolean allVisible = convertTextOrRaw.equals(StringHelper.getResourceString(R.string.all_visible));

                DialogUtils2.showListenerDialog(getActivity(), allVisible? StringHelper.getResourceString(R.string.confirm_all_visible): StringHelper.getResourceString(R.string.confirm_all_invisible), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        // Only the right button sends the request; this dialog's rows are not
                        // changed locally here.
                        presenter.setAllVisible(AllVisibleRequest.newBuilder().setLarpRoomId(larpRoomId).setVisible(allVisible).build());
                        return false;
                    }
                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        return false;
                    }
                });


            }

        });
        allSurveyText = view.findViewById(R.id.tv_update_search);
        allSurveyText.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_21_solid_yellow));
        allSurveyText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Same scheme as the visibility button: all_survey is shown when any place has
                // survey off, so a tap turns survey on everywhere; otherwise it turns survey off
                // everywhere.
                String convertTextOrRaw = ViewExtensionsKt.convertTextOrRaw(allSurveyText);
                boolean allSurvey = convertTextOrRaw.equals(StringHelper.getResourceString(R.string.all_survey));

                DialogUtils2.showListenerDialog(getActivity(), allSurvey? StringHelper.getResourceString(R.string.confirm_all_survey): StringHelper.getResourceString(R.string.confirm_all_close_survey), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        presenter.setAllSurveyEnabled(AllSurveyRequest.newBuilder().setLarpRoomId(larpRoomId).setSurvey(allSurvey).build());
                        return false;
                    }
                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        return false;
                    }
                });


            }

        });

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        presenter = new PlaceManagePresenterImpl(this);
        larpRoomId = getArguments().getString("larpRoomId");
        // The place list is requested before the adapter exists; showPlaces writes into the
        // adapter, so it relies on the response arriving after initData returns.
        presenter.loadPlaces(PlaceListRequest.newBuilder().setLarpRoomId(larpRoomId).build());

        // A null list gives an empty adapter until showPlaces supplies data.
        adapter = new PlaceAdapter(null);
        recyclerView.setAdapter(adapter);

        // Change animations are off so that replacing one row in updatePlace redraws it in place
        // instead of cross-fading; the cast requires the RecyclerView's default animator.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);


        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // position is the adapter row; it goes with the request, matching updatePlace's
                // position parameter.
                ManagedPlace item = PlaceManageFragment.this.adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.ll_visable:
                        presenter.toggleVisible(VisibleSwitchRequest.newBuilder().setLarpRoomId(larpRoomId).setPlaceId(item.getId()).build(), position);
                        break;
                    case R.id.ll_skill:
                        presenter.toggleSkill(SkillSwitchRequest.newBuilder().setLarpRoomId(larpRoomId).setPlaceId(item.getId()).build(), position);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_larp_place_manage;
    }

    @Override
    public void showPlaces(PlaceListResponse placeListResponse) {
        // Copied into a new ArrayList because protobuf repeated-field getters return unmodifiable
        // lists, and updatePlace later replaces entries in place.
        List<ManagedPlace> places = new ArrayList<>();

        places.addAll(placeListResponse.getPlacesList());
        adapter.setNewData(places);
        refreshToggleTexts();
    }

    public void refreshToggleTexts() {
        // Each flag becomes true as soon as one place has that switch off. E.g. with two places,
        // both visible and one with survey off, the labels become all_survey and all_invisible.
        // With no places both flags stay false.
        List<ManagedPlace> data = adapter.getData();
        boolean isAllSurvey = false;
        boolean isAllVisible = false;

        for (ManagedPlace datum : data) {
            if (!datum.getSkill()) {
                isAllSurvey = true;
            }
            if (!datum.getVisible()) {
                isAllVisible = true;
            }
        }
        allSurveyText.setText(StringHelper.getResourceString(isAllSurvey ? R.string.all_survey : R.string.all_survey_closed));
        allVisibleText.setText(StringHelper.getResourceString(isAllVisible ? R.string.all_visible : R.string.all_invisible));

    }

    @Override
    public void reload() {
        // Shows a toast and reloads the whole list, which also refreshes the header labels through
        // showPlaces.
        ToastUtils.showToastResId(R.string.update);
        presenter.loadPlaces(PlaceListRequest.newBuilder().setLarpRoomId(larpRoomId).build());
    }

    @Override
    public void updatePlace(ManagedPlace place, int position) {
        // Skips the write when the list has shrunk below position, but still recomputes the
        // labels.
        if (adapter.getItemCount() > position) {
            adapter.setData(position, place);
        }
        refreshToggleTexts();
    }

    @Override
    public void setPresenter(PlaceManageContract.PlaceManagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    /**
     * Binds each place row: its name, its divider, the two switch backgrounds and the child click
     * targets.
     */
    private class PlaceAdapter extends BaseQuickAdapter<ManagedPlace, BaseViewHolder> {


        public PlaceAdapter(@Nullable List<ManagedPlace> data) {
            super(R.layout.item_larp_managed_place, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ManagedPlace item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ManagedPlace item) {

            // setGone with false hides the view, so the first row has no divider and every later
            // row shows one.
            if (helper.getAdapterPosition() == 0) {
                helper.setGone(R.id.v_divider, false);
            } else {
                helper.setGone(R.id.v_divider, true);
            }
            helper.setText(R.id.tv_place_name, item.getName());
            // A switch that is on gets the selected icon as its background; a switch that is off
            // gets the plain translucent rectangle.
            if (item.getSkill()) {
                helper.setBackgroundRes(R.id.v_skill_switcher, R.drawable.ic_place_manage_selected);
            } else {
                helper.setBackgroundRes(R.id.v_skill_switcher, R.drawable.bg_rec_solid_1affffff);
            }
            if (item.getVisible()) {
                helper.setBackgroundRes(R.id.v_visable_switcher, R.drawable.ic_place_manage_selected);
            } else {
                helper.setBackgroundRes(R.id.v_visable_switcher, R.drawable.bg_rec_solid_1affffff);
            }
            // Without these registrations, taps on the two switch areas would not reach the child
            // click listener set in initData.
            helper.addOnClickListener(R.id.ll_visable);
            helper.addOnClickListener(R.id.ll_skill);

        }
    }
}
