/*
 * Shows a bottom panel that lists a room's characters and the attributes of the selected one, and
 * lets the user set a value or step it by one. initData builds the presenter, which hands itself
 * back through onSuccess2, and then asks for the character list. Each reply reaches
 * showCharacters, which settles the selection and fills both lists. Taps on attribute rows open an
 * editor or a confirm dialog and send a request. The presenter then reloads the list and passes
 * along the selected character's name. The selection lives in selectedPosition and
 * selectedCharacterId, which the click handlers and the character adapter share.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.attrmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 剧本房间的属性管理面板
 */
public class AttrManageFragment extends BaseAllowStateLossDialogFragment implements AttrContract.AttrView {

    /**
     * Set only through onSuccess2, which the presenter's constructor calls, so it stays null until
     * initData runs.
     */
    private AttrContract.AttrPresenter presenter;

    private RecyclerView characterRecycler;
    private RecyclerView attrRecycler;

    /**
     * Room id read from the arguments in initData and sent with every request.
     */
    private String larpRoomId;

    //基本方法
    public static AttrManageFragment newInstance(String larpRoomId) {
        // Stores the room id in the arguments so it survives the fragment being recreated;
        // initData reads it back under the same key.
        Bundle args = new Bundle();
        args.putString("larpRoomId", larpRoomId);
        AttrManageFragment fragment = new AttrManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLarpRoomId(String larpRoomId) {
        // Overwrites the key in the existing arguments; only initData copies it into larpRoomId,
        // so it has effect only if called before that runs.
        Bundle bundle = getArguments();
        bundle.putString("larpRoomId", larpRoomId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title and applies the shared popup style before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then. The panel sits at the bottom
        // at full width, and its height is the screen height minus dp2px of 155. For example, with
        // a 2000-pixel screen and dp2px returning 465, it is 1535 pixels tall.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 155.0F);

        window.setAttributes(params);
    }

    @Override
    protected void bindViews(View root) {
        TextView tvTitle = root.findViewById(com.velvivik.basemodule.R.id.tv_title);
        tvTitle.setText(R.string.attr_board);

        View ivCancel = root.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        // Change animations are turned off on both lists, so the notifyItemChanged calls made when
        // the selection moves redraw rows in place rather than cross-fading them.
        characterRecycler = root.findViewById(R.id.rv_characters);
        ((DefaultItemAnimator) characterRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        attrRecycler = root.findViewById(R.id.rv_character_attrs);
        ((DefaultItemAnimator) attrRecycler.getItemAnimator()).setSupportsChangeAnimations(false);


        // Adds an overscroll bounce to both lists.
        OverScrollDecoratorHelper.setUpOverScroll(characterRecycler, 0);
        OverScrollDecoratorHelper.setUpOverScroll(attrRecycler, 0);

    }

    @Override
    protected VoidCallback getPresenter() {
        // Given to the base class as a VoidCallback; it is null until the presenter's constructor
        // has run.
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_larp_attr_manage;
    }

    @Override
    protected void initData() {
        // The instance is not stored here: its constructor calls onSuccess2, which assigns
        // presenter, so this must come before loadCharacters.
        new AttrPresenterImpl(this);
        // larpRoomId must be read before the first request, because every request carries it.
        larpRoomId = getArguments().getString("larpRoomId");
        // On the first load selectedCharacterId is still empty, so showCharacters falls back to
        // the first character.
        loadCharacters(selectedCharacterId);

        // Colors that CharacterAdapter2 uses to mark the selected character's name.
        selectedColor = getResources().getColor(R.color.yellow_v2);
        unselectedColor = getResources().getColor(R.color.gray_v2);

        characterAdapter = new CharacterAdapter2(null);
        characterRecycler.setAdapter(characterAdapter);
        characterAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //重复点击
                if (selectedPosition == position) {
                    return;
                }
                // Characters are identified by name: the name becomes selectedCharacterId and is
                // what CharacterAdapter2.convert compares against.
                ApiRequests.CharacterList.CharacterItem characterItem = characterAdapter.getItem(position);
                selectedCharacterId = characterItem.getName();
                // The old position is refreshed before selectedPosition is overwritten, so both
                // the old and the new row are recolored.
                characterAdapter.notifyItemChanged(selectedPosition);
                characterAdapter.notifyItemChanged(position);
                selectedPosition = position;
                // Shows the tapped character's attributes from the list already loaded, without a
                // new request.
                attrAdapter.setNewData(characterItem.getAttrsList());

            }
        });

        attrAdapter = new AttrAdapter(null);
        attrRecycler.setAdapter(attrAdapter);
        attrAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read once and captured by the callbacks below, so a later submit
                // uses this attribute's id even if the list has since been refreshed.
                ApiRequests.CharacterList.AttrItem attrItem = attrAdapter.getItem(position);
                switch (view.getId()) {
                    //修改整形属性
                    case R.id.tv_int_attr_value:
                        // Integer attributes get a number-only editor of at most 3 characters that
                        // cannot be submitted empty, prefilled with the current value.
                        FloatEditorConfig editor_int = new FloatEditorConfig.Builder()
                                .setAllowEmptySubmit(false)
                                .setInputType(InputType.TYPE_CLASS_NUMBER)
                                .setTitle(StringHelper.getResourceString(R.string.set) + attrItem.getName())
                                .setInitialText(attrItem.getValue())
                                .setMaxLength(3)
                                .build();
                        showEditor(editor_int, new FloatEditorCallback() {
                            @Override
                            public void onSubmit(String text) {
                                // Sends the typed text as the new value; selectedCharacterId is
                                // passed so the reload after success keeps this character
                                // selected.
                                presenter.setAttrValue(ApiRequests.AttrSetRequest.newBuilder()
                                        .setRoomId(larpRoomId)
                                        .setAttrId(attrItem.getId())
                                        .setValue(text)
                                        .build(), selectedCharacterId);
                            }
                        });
                        break;

                    //修改字符串属性
                    case R.id.tv_str_attr_value:
                        // String attributes get a free-text editor of at most 10 characters, which
                        // also cannot be submitted empty.
                        FloatEditorConfig editor_str = new FloatEditorConfig.Builder()
                                .setAllowEmptySubmit(false)
                                .setTitle(StringHelper.getResourceString(R.string.set) + attrItem.getName())
                                .setInitialText(attrItem.getValue())
                                .setMaxLength(10)
                                .build();
                        showEditor(editor_str, new FloatEditorCallback() {
                            @Override
                            public void onSubmit(String text) {
                                presenter.setAttrValue(ApiRequests.AttrSetRequest.newBuilder()
                                        .setRoomId(larpRoomId)
                                        .setAttrId(attrItem.getId())
                                        .setValue(text)
                                        .build(), selectedCharacterId);
                            }
                        });
                        break;

                    //增加属性
                    case R.id.v_attr_add:
                        // Asks for confirmation naming the character and the attribute; only the
                        // right button sends a delta of +1 for this attribute.
                        DialogUtils2.showListenerDialog(getActivity(), String.format(StringHelper.getResourceString(R.string.larp_confirm_attr), selectedCharacterId, attrItem.getName()), new DialogButtonListener() {
                            @Override
                            public boolean onRightClick(Dialog dialog, View rootView) {
                                presenter.changeAttr(ApiRequests.AttrChangeRequest.newBuilder()
                                        .setRoomId(larpRoomId)
                                        .setAttrId(attrItem.getId())
                                        .setDelta("+1")
                                        .build(), selectedCharacterId);
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(Dialog dialog, View rootView) {
                                return false;
                            }
                        });
                        break;
                    //减少属性
                    case R.id.v_attr_del:
                        // Same confirmation flow as the add case, but the right button sends a
                        // delta of -1.
                        DialogUtils2.showListenerDialog(getActivity(), String.format(StringHelper.getResourceString(R.string.larp_confirm_attr_decrease), selectedCharacterId, attrItem.getName()), new DialogButtonListener() {
                            @Override
                            public boolean onRightClick(Dialog dialog, View rootView) {
                                presenter.changeAttr(ApiRequests.AttrChangeRequest.newBuilder()
                                        .setRoomId(larpRoomId)
                                        .setAttrId(attrItem.getId())
                                        .setDelta("-1")
                                        .build(), selectedCharacterId);
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(Dialog dialog, View rootView) {
                                return false;
                            }
                        });
                        break;
                        default:
                            break;
                }
            }
        });

    }

    private void showEditor(FloatEditorConfig editor, FloatEditorCallback callback) {
        // Skipped when the fragment is not attached, since there would then be no activity to host
        // the editor.
        if (isAdded()) {
            FloatEditorDialog.start(getActivity(), editor, callback);
        }
    }


    /**
     * Index of the selected character in characterAdapter; set by showCharacters and by the item
     * click handler.
     */
    private int selectedPosition;
    private int selectedColor;
    private int unselectedColor;
    private AttrAdapter attrAdapter;
    private CharacterAdapter2 characterAdapter;
    /**
     * Starts empty so the first showCharacters selects index 0; after that it holds the selected
     * character's name.
     */
    private String selectedCharacterId = "";
    @Override
    public void showCharacters(ApiRequests.CharacterList characterList, String characterId) {
        // The empty view is set only while attached, because creating it needs the activity.
        if (isAdded()) {
            attrAdapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));
        }
        List<ApiRequests.CharacterList.CharacterItem> charactersList = characterList.getCharactersList();
        int charactersSize = charactersList.size();
        // An empty list leaves both adapters and the selection as they were.
        if (charactersSize > 0) {
            // -1 marks that no character has matched yet.
            selectedPosition = -1;
            for (int i = 0; i < charactersSize; i++) {
                // Looks for the character named characterId; with names A, B, C and characterId B,
                // position 1 is chosen.
                if (charactersList.get(i).getName().equals(characterId)) {
                    this.selectedPosition = i;
                    this.selectedCharacterId = charactersList.get(i).getName();
                    break;
                }
            }

            // With no match, such as an empty or removed name, the first character is used: with
            // A, B, C and characterId D, position 0 and name A are chosen.
            if (selectedPosition == -1) {
                this.selectedPosition = 0;
                this.selectedCharacterId = charactersList.get(0).getName();
            }

            // The selection is settled before setNewData, so rows are colored against the new
            // selectedCharacterId.
            characterAdapter.setNewData(charactersList);
            attrAdapter.setNewData(charactersList.get(selectedPosition).getAttrsList());
        }
    }

    @Override
    public void loadCharacters(String characterId) {
        // Every load fetches the whole character list for the room; characterId rides along to
        // showCharacters so the selection can be restored.
        presenter.fetchCharacters(ApiRequests.CharacterListRequest.newBuilder()
                .setRoomId(larpRoomId)
                .build(), characterId);
    }

    @Override
    public void onSuccess2(AttrContract.AttrPresenter presenter) {
        // Called from the presenter's constructor to hand over the instance.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ApiException2 e) {
        // Shows the error message as a toast; the lists keep their current data.
        ToastUtils.showToast(e.message);
    }

    /**
     * Draws one attribute row: type 0 shows the integer row, and any other type shows the string
     * row.
     */
    private class AttrAdapter extends BaseQuickAdapter<ApiRequests.CharacterList.AttrItem, BaseViewHolder> {

        public AttrAdapter(@Nullable List<ApiRequests.CharacterList.AttrItem> data) {
            super(R.layout.item_larp_attr_manage, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ApiRequests.CharacterList.AttrItem item) {
            // setGone with true makes a view visible and with false hides it, so exactly one of
            // the two value rows shows.
            if (item.getType() == 0) {
                helper.setGone(R.id.ll_attr_int, true);
                helper.setGone(R.id.ll_attr_str, false);
                helper.setText(R.id.tv_int_attr_value, item.getValue());

            } else {
                helper.setGone(R.id.ll_attr_int, false);
                helper.setGone(R.id.ll_attr_str, true);
                helper.setText(R.id.tv_str_attr_value, item.getValue());
            }
            helper.setText(R.id.tv_name, item.getName());
            // Registers the child views whose taps reach the item child click listener in
            // initData; both value views are registered even though one of them is hidden.
            helper.addOnClickListener(R.id.v_attr_add);
            helper.addOnClickListener(R.id.v_attr_del);


            helper.addOnClickListener(R.id.tv_int_attr_value);
            helper.addOnClickListener(R.id.tv_str_attr_value);
        }
    }

    private class CharacterAdapter2 extends BaseQuickAdapter<ApiRequests.CharacterList.CharacterItem, BaseViewHolder> {

        public CharacterAdapter2(@Nullable List<ApiRequests.CharacterList.CharacterItem> data) {
            super(R.layout.item_larp_attr_manage_character, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ApiRequests.CharacterList.CharacterItem item) {
            // Compares by name, so two characters sharing a name would both be highlighted.
            if (item.getName().equals(selectedCharacterId)) {
                helper.setTextColor(R.id.tv_group_name, selectedColor);
            } else {
                helper.setTextColor(R.id.tv_group_name, unselectedColor);
            }
            helper.setText(R.id.tv_group_name, item.getName());
        }

    }
}
