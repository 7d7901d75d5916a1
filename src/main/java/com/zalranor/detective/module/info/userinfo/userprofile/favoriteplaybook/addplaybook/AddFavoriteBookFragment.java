/*
 * A bottom-anchored dialog that shows a scrollable list of playbooks and opens the chosen
 * playbook's detail screen when one is tapped. The base dialog class supplies the layout id and
 * calls initViews, and a presenter from the favorite-book contract is wired in through
 * initPresenter and onSuccess2. In onStart, the window is resized to full width and three quarters
 * of the screen height. Errors from the presenter are shown as a toast.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.model.source.response.FavoriteBookResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.umeng.umzid.pro.ScreenUtils;
import com.umeng.umzid.pro.ToastUtils;
import com.umeng.umzid.pro.BasePresenter;
import com.umeng.umzid.pro.ErrorContract;
import com.umeng.umzid.pro.FavoriteBookContract;
import com.umeng.umzid.pro.FavoriteBookPresenter;
import com.umeng.umzid.pro.NoDoubleClickListener;
import com.umeng.umzid.pro.OnItemClickListener;

import java.util.ArrayList;

/**
 * Bottom-sheet style dialog listing playbooks; tapping one opens its detail screen. The presenter
 * is attached by the presenter's own constructor calling onSuccess2, so the field is null until
 * initPresenter has run.
 */
public class AddFavoriteBookFragment extends BaseDialogFragment implements FavoriteBookContract.View {

    /**
     * The adapter starts with an empty list, and the click handler reads items back through it by
     * position.
     */
    private SelectBookAdapter bookAdapter;
    private RecyclerView bookRecyclerView;
    private ImageView cancelButton;
    private FavoriteBookContract.Presenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style in onCreate lets it apply when the dialog is built; STYLE_NO_TITLE
        // removes the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_addfavoritebook;
    }

    /**
     * The loading, empty and completion callbacks from the view contract do nothing in this
     * dialog.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void initViews(View view) {
        // These ids come from the layout returned by getLayoutId.
        cancelButton = view.findViewById(R.id.iv_cancel);
        bookRecyclerView = view.findViewById(R.id.rvSelectAddBook);
        cancelButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        bookAdapter = new SelectBookAdapter(R.layout.item_select_book, new ArrayList<>());
        // Binding attaches the adapter to the list view, looking up the same id again rather than
        // using bookRecyclerView.
        bookAdapter.bindToRecyclerView(view.findViewById(R.id.rvSelectAddBook));
        bookAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the adapter's data, so the check
                // guards the launch; the detail screen receives only the item's id.
                PlaybookFilterResponse.ItemsResponse item = bookAdapter.getItem(position);
                if (item != null)
                    startActivity(PlayBookDetailActivity.newIntent(getActivity(), item.getId()));
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go here because the dialog and its window exist by onStart, so these
        // values override the style's defaults.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For a 1920 px tall screen, this gives (int)(1920 * 0.75f) = 1440 px, and the cast drops
        // any fraction.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.75f);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The edited parameters take effect only when they are passed back to the window here,
        // after all the changes above.
        window.setAttributes(layoutParams);

    }

    @Override
    public BasePresenter getPresenter() {
        // The base class gets the presenter through this method, and it is null until onSuccess2
        // has stored it.
        return presenter;
    }

    @Override
    public void initPresenter() {
        // The presenter instance is not stored here; onSuccess2 receives it.
        new FavoriteBookPresenter(this);
    }

    @Override
    public void onSuccess2(FavoriteBookContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showError(ErrorContract.ErrorInfo errorInfo) {
        // Only the message field of the error is shown.
        ToastUtils.showToast(errorInfo.message);
    }

    @Override
    public void showFavoriteBooks(FavoriteBookResponse book) {

    }
}
