/*
 * Shows a user's album pictures in a two-column grid, and on a tap either hands the picture's
 * image to a pick listener or opens the full-screen list viewer. initData builds
 * AlbumPresenterImpl, whose constructor gives the presenter back through onSuccess2, then reads
 * the arguments and asks for the albums. The presenter answers through showAlbums, which rebuilds
 * albumIds and replaces the adapter data. The click handler looks the tapped id up in albumIds to
 * get the index the viewer opens at, and a RESULT_OK return under request code 112 reloads the
 * list.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ExceptionReporter;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.UserAlbumResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist.AlbumListActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist.ImagePickListener;
import com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum.PublishAlbumActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册页面
 */
public class AlbumFragment extends BaseFragment implements AlbumContract.AlbumView {


    private RecyclerView               recyclerView;
    private AlbumAdapter               adapter;
    private String                     account;
    private AlbumContract.AlbumPresenter presenter;
    /**
     * When true, a tap reports the picture's image to pickListener instead of opening the list
     * viewer; initData reads it from the arguments.
     */
    private boolean                    pickAction       = false;
    /**
     * Ids of picture items in the order showAlbums received them, with date placeholders left out,
     * so an id's index here is the index passed to AlbumListActivity.
     */
    private ArrayList<Integer>         albumIds         = new ArrayList<>();
    private ImagePickListener          pickListener;
    private int columnWidth;

    /**
     * Stores account and pickAction in the arguments, which initData reads back with an empty
     * string and false as defaults.
     */
    public static AlbumFragment newInstance(String account,boolean pickAction) {
        AlbumFragment albumFragment = new AlbumFragment();
        Bundle        bundle        = new Bundle();
        bundle.putString("account", account);
        bundle.putBoolean("pickAction", pickAction);
        albumFragment.setArguments(bundle);
        return albumFragment;
    }

    /**
     * With pickAction set but no listener, a tap falls through to opening the list viewer instead.
     */
    public void setPickListener(ImagePickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_albums);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        final int spacing = DisplayUtils.dp2px(getHostContext(), 1);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (columnWidth==0) {
                    columnWidth = recyclerView.getWidth()/2;
                }

                // Grid position decides the column, even on the left and odd on the right; date
                // placeholders take positions too, which is how the presenter keeps each month's
                // first picture on the left.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                // spacing is 1 dp in pixels, so left cells get a 3 dp top and a -17 dp right
                // offset, and right cells a 20 dp left and 3 dp top offset; at 3 px per dp that is
                // 9, -51, 60 and 9 px.
                if (position%2==0) {
                    outRect.set(0, spacing * 3, -spacing * 17, 0);
                } else {
                    outRect.set(spacing * 20, spacing * 3, 0, 0);
                }
            }
        });
    }

    /**
     * Stays null until the presenter's constructor has called onSuccess2.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls onSuccess2 on this view. That call must happen
        // before loadAlbums, or the presenter field is still null.
        new AlbumPresenterImpl(this);
        // getArguments must not be null here; newInstance always sets them.
        account = getArguments().getString("account", "");
        pickAction = getArguments().getBoolean("pickAction", false);
        loadAlbums();
        adapter = new AlbumAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        View emptyView = EmptyLayoutUtils.createEmptyView(getActivity());
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the fragment's adapter field, since the callback's adapter
                // parameter shadows it under the same name.
                UserAlbumResponse.ItemResponse item = (UserAlbumResponse.ItemResponse) AlbumFragment.this.adapter.getItem(position);
                // Date placeholders carry no picture, so taps on them do nothing.
                if (item != null && item.getItemType() != AlbumAdapter.ITEM_TYPE_ALBUM_DATE) {
                    if (pickAction && pickListener != null) {
                        pickListener.onImageSelected(item.getImage());
                    }else {
                        // Finds the tapped id's index by walking albumIds; e.g. with ids [7, 9,
                        // 12] and a tap on 9 the loop stops at index 1, and an id not in the list
                        // opens nothing. The last intent argument is true when the account is the
                        // logged-in user's.
                        int index = -1;
                        for (Integer albumId : albumIds) {
                            index++;
                            if (albumId.equals(item.getId())) {
                                AlbumFragment.this.startActivityForResult(
                                        AlbumListActivity.createIntent(getActivity(), albumIds, index,
                                                UserPreferences.getInstance().getUserId().equals(account)), 112);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadAlbums() {
        presenter.loadAlbums(account);
    }


    /**
     * Called from AlbumPresenterImpl's constructor; this is the only place presenter is set.
     */
    @Override
    public void onSuccess2(AlbumContract.AlbumPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        ToastUtils.showToast(apiException.message);
    }


    /**
     * albumIds is cleared and rebuilt on each load so its indexes match the new list; a null list
     * leaves it empty and goes to the adapter as is.
     */
    @Override
    public void showAlbums(List<UserAlbumResponse.ItemResponse> albums) {
        albumIds.clear();
        if (albums != null) {
            for (UserAlbumResponse.ItemResponse item : albums) {
                if (item.getItemType() != AlbumAdapter.ITEM_TYPE_ALBUM_DATE) {
                    albumIds.add(item.getId());
                }
            }
        }
        adapter.setNewData(albums);
    }

    /**
     * Does nothing when the fragment isn't attached; request code 112 makes a successful publish
     * reload the grid.
     */
    public void publishAlbum() {
        if (isAdded()) {
            startActivityForResult(PublishAlbumActivity.createIntent(getActivity()), 112);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list viewer and the publish screen share request code 112, so RESULT_OK from either
        // reloads the albums.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            loadAlbums();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_album;
    }

    /**
     * Binds the item types the presenter assigns: 0 for the first picture of a pair with its date
     * labels, 1 for the second, 2 for an empty placeholder; these constants must stay equal to
     * those numbers.
     */
    private static class AlbumAdapter extends BaseMultiItemQuickAdapter {

        public static final  int ITEM_TYPE_ALBUM_LEFT  = 0;
        public static final  int ITEM_TYPE_ALBUM_RIGHT = 1;
        public static final  int ITEM_TYPE_ALBUM_DATE  = 2;
        private              Typeface typeface;

        public AlbumAdapter(@Nullable List data) {
            super(data);
            addItemType(ITEM_TYPE_ALBUM_LEFT, R.layout.item_user_album_left);
            addItemType(ITEM_TYPE_ALBUM_RIGHT, R.layout.item_user_album_right);
            addItemType(ITEM_TYPE_ALBUM_DATE, R.layout.item_user_album_right);
            // Loaded once per adapter from the app's assets and applied to the month and year
            // labels.
            typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/album_date.ttf");
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            UserAlbumResponse.ItemResponse itemResponse = (UserAlbumResponse.ItemResponse) item;
            convertItem(helper, itemResponse);
        }


        protected void convertItem(BaseViewHolder helper, UserAlbumResponse.ItemResponse item) {
            ImageView imageView = helper.getView(R.id.iv_album);
            switch (getItemViewType(helper.getAdapterPosition())) {
                case ITEM_TYPE_ALBUM_LEFT:
                    ImageLoader.loadUrl(imageView, ImageUrlUtils.withWidth(item.getImage(), 500));
                    // The presenter fills the year only on the first picture of a month outside
                    // the current year; otherwise the label is cleared, since a recycled holder
                    // may still show an old year.
                    if (!TextUtils.isEmpty(item.getYear())) {
                        helper.setText(R.id.tvYear, item.getYear());
                    } else {
                        helper.setText(R.id.tvYear, "");
                    }
                    // A month marks the first picture of a month: the divider and month label show
                    // and the album font is applied; otherwise they are cleared and hidden.
                    if (!TextUtils.isEmpty(item.getMonth())) {
                        helper.setText(R.id.tvMonth, item.getMonth());
                        helper.setVisible(R.id.sDivider, true).setVisible(R.id.tvMonthStr, true).setTypeface(typeface, R.id.tvMonth, R.id.tvYear);
                    } else {
                        helper.setText(R.id.tvMonth, "");
                        helper.setGone(R.id.sDivider, false).setVisible(R.id.tvMonthStr, false);
                    }
                    break;
                case ITEM_TYPE_ALBUM_RIGHT:
                    // The item one position earlier is this picture's left partner; the divider
                    // shows here only when that partner started a month.
                    UserAlbumResponse.ItemResponse previous = (UserAlbumResponse.ItemResponse) getItem(helper.getAdapterPosition() - 1);
                    // A missing partner is reported and the divider left as it was, but the image
                    // still loads.
                    if (previous == null) {
                        ExceptionReporter.report(new NullPointerException(""));
                    } else {
                        helper.setGone(R.id.sDivider, !TextUtils.isEmpty(previous.getMonth()));
                    }
                    ImageLoader.loadUrl(imageView, ImageUrlUtils.withWidth(item.getImage(), 500));
                    break;
                case ITEM_TYPE_ALBUM_DATE:
                    // Resource 0 clears any picture a recycled holder still shows.
                    imageView.setImageResource(0);
                    break;
                default:
                    break;
            }
        }
    }

}
