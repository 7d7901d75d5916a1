/*
 * Bottom-sheet dialog that loads a user's favorite books into a drag-sortable list and, on
 * confirm, sends their ids in on-screen order to the presenter's sortFavorites. Data flows from
 * the "uid" argument through initData, loadFavoriteBooks and showFavoriteBooks into the adapter.
 * Drags reorder the adapter's list, and the confirm button reads that list. When sorting succeeds,
 * onBookSorted makes the host activity refresh and closes the dialog, so the dialog must be shown
 * from AddFavoritePlayBookActivity.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.response.FavoriteBookResponse;
import com.zalranor.detective.model.source.response.FavoriteSortRequest;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook.AddFavoritePlayBookActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook.FavoriteBookContract;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook.FavoriteBookPresenter;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.util.ArrayList;

/**
 * 编辑/排序
 */
public class AdjustSortBookFragment extends BaseDialogFragment implements FavoriteBookContract.BookView {


    /**
     * Read from the arguments in bindViews, so the fragment has to be built through newInstance or
     * getArguments() is null there.
     */
    private String userId;
    private RecyclerView recyclerView;
    /**
     * Filled by the presenter's constructor through onSuccess2, not assigned directly in initData.
     */
    private FavoriteBookContract.Presenter presenter;
    private SortBookAdapter adapter;
    private TextView cancelButton;
    private TextView confirmButton;

    public static AdjustSortBookFragment newInstance(String uid) {
        Bundle args = new Bundle();
        AdjustSortBookFragment fragment = new AdjustSortBookFragment();
        // The key must match the one read in bindViews.
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onBookCreated() {

    }

    @Override
    public void onBookSorted() {
        ((AddFavoritePlayBookActivity) getSafeContext()).refreshData();
        dismiss();
    }

    @Override
    public void onRecommendationEdited() {

    }

    @Override
    public void showComment(String commentUid, PlaybookCommentResponse entity) {

    }

    @Override
    protected void bindViews(View view) {
        userId = getArguments().getString("uid");
        confirmButton = view.findViewById(R.id.tvSortaffirm);
        cancelButton = view.findViewById(R.id.tvcannel);
        recyclerView = view.findViewById(R.id.rvSortBook);
        cancelButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        adapter = new SortBookAdapter(R.layout.item_favorite_sort_book, new ArrayList<>());
        // The view found by id is the same rvSortBook as the recyclerView field, so the adapter
        // and the touch helper below act on one list.
        adapter.bindToRecyclerView(view.findViewById(R.id.rvSortBook));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Dragging starts from the R.id.ll_sort view in each row; the ItemDragAndSwipeCallback
        // attached above moves items within the adapter's data.
        adapter.enableDragItem(itemTouchHelper, R.id.ll_sort, false);
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Rebinds every row after the drop so the rows show the final order.
                adapter.notifyDataSetChanged();
            }


        };
        adapter.setOnItemDragListener(listener);
        confirmButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Ids are read in the adapter's current order, so the request matches the screen.
                // If the third of three books was dragged to the top, the list is [third, first,
                // second]. An empty adapter still sends a request with no ids.
                ArrayList<Integer> idList = new ArrayList<>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    idList.add(adapter.getItem(i).getId());
                }
                presenter.sortFavorites(new FavoriteSortRequest(idList));
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 85% of the screen height, truncated to int: a 2000 px screen gives a 1700 px sheet, full
        // width and anchored at the bottom.
        params.height = (int) (DisplayUtils.getScreenHeight(getActivity()) * 0.85f);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Applied last so the gravity, width and height set above take effect together.
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_adjustsort_favorite_book;
    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void onBookDeleted() {

    }

    @Override
    protected void initData() {
        // The presenter assigns itself through onSuccess2 in its constructor, so the presenter
        // field is set by the time the next line runs.
        new FavoriteBookPresenter(this);
        // Results come back through showFavoriteBooks, or through onError2 on failure.
        presenter.loadFavoriteBooks(userId);
    }

    @Override
    public void onSuccess2(FavoriteBookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ApiException2 error) {
        // The dialog stays open on failure; only the message from ApiException2 is shown.
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showFavoriteBooks(FavoriteBookResponse data) {
        // setNewData replaces the list rather than appending, so a repeat load does not duplicate
        // books.
        adapter.setNewData(data.getItems());
    }
}
