/*
 * Shows one page of emotion icons in a five-column grid, built from a Parcelable list and a
 * category read back from the fragment arguments. The category sets how each cell looks and
 * whether sending needs membership. Category 1 starts locked and asks the presenter for the
 * current user's details, and showUserDetail unlocks the page when the reply carries a big_vip
 * value. A click must pass the watcher rule and then the unlock flag before the chosen item goes
 * to the EmotionSelectListener.
 */
package com.zalranor.detective.module.live.livingroom.fragment.emotions;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class EmotionFragment extends BaseFragment implements EmotionContract.EmotionPresenter {


    private RecyclerView recyclerView;

    /**
     * Assigned only by setPresenter and null until that call.
     */
    private EmotionContract.EmotionView presenter;

    private EmotionAdapter adapter;
    private EmotionSelectListener listener;
    private ArrayList<LiveEmotionItemResponse> emotionList;
    /**
     * Copied in by the parent before the page is shown; it lets items whose type is not 1 be sent.
     */
    private boolean watcherAllowed;
    /**
     * Gate for sending: initData sets it from the category, and showUserDetail can later raise it.
     */
    private boolean vipUnlocked = false;


    /**
     * The list must be an ArrayList or null, or the cast throws; the type is stored under "cate"
     * and read back in initData.
     */
    public static EmotionFragment newInstance(List<LiveEmotionItemResponse> emotionList, int type) {
        EmotionFragment fragment = new EmotionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("emotionList", (ArrayList<? extends Parcelable>) emotionList);
        args.putInt("cate", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View root) {
        recyclerView = root.findViewById(R.id.rv_emotions);
        // Five columns, so a page of ten items fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    }

    public void setListener(EmotionSelectListener listener) {
        this.listener = listener;
    }

    public void setWatcherAllowed(boolean watcherAllowed) {
        this.watcherAllowed = watcherAllowed;
    }

    @Override
    protected void initData() {
        // presenter is assigned only through setPresenter, so the showUid call below relies on
        // this construction having reached that method.
        new EmotionPresenterImpl(this);
        emotionList = getArguments().getParcelableArrayList("emotionList");
        int type = getArguments().getInt("cate", 0);

        // With no list in the arguments, no adapter or click handler is installed and the grid
        // stays empty.
        if (emotionList != null) {
            adapter = new EmotionAdapter(emotionList, type);
            recyclerView.setAdapter(adapter);
            // Category 1 stays locked until the user detail reply reports big_vip; every other
            // category is unlocked at once.
            if (type == 1) {
                vipUnlocked = false;
                presenter.showUid(UserPreferences.getInstance().getUserId());
            } else {
                vipUnlocked = true;
            }

            adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
                @Override
                public void onNoDoubleItemClick(BaseQuickAdapter adapter, View v, int position) {
                    // Without a listener a click does nothing, not even a toast.
                    if (listener != null) {
                        // Qualified with EmotionFragment.this because the callback parameter named
                        // adapter hides the field.
                        LiveEmotionItemResponse emotionItem = (LiveEmotionItemResponse) EmotionFragment.this.adapter.getItem(position);
                        // Type 1 items pass for everyone, and other items need watcherAllowed.
                        // Example: a type 2 item with watcherAllowed false shows the watcher
                        // message, while a type 1 item on a still locked category 1 page shows the
                        // membership toast instead of reaching the listener.
                        if (emotionItem.getType() == 1 || watcherAllowed) {
                            if (vipUnlocked) {
                                listener.onEmotionSelected(emotionItem);
                            } else {
                                ToastUtils.showToast("开通大会员才能发送哦");
                            }

                        } else {
                            ToastUtils.showToastResId(R.string.watcher_can_not_emotion);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_emotion_pager;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }


    @Override
    public void setPresenter(EmotionContract.EmotionView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUserDetail(@NonNull UserDetailInfoResponse mDetail) {
        // Only unlocks: a reply without big_vip leaves the flag as it was instead of locking it.
        if (mDetail.getBig_vip() != null) {
            vipUnlocked = true;
        }
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 responseThrowable) {
        // Errors only produce a toast and leave vipUnlocked unchanged, so a locked page stays
        // locked.
        ToastUtils.showToast(responseThrowable.message);
    }

    /**
     * Binds each cell's name and icon, styled by the category the page was created with.
     */
    private class EmotionAdapter extends BaseQuickAdapter {
        int category = 0;

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindEmotion(helper, (LiveEmotionItemResponse) item);
        }

        public EmotionAdapter(@Nullable List<LiveEmotionItemResponse> data, int type) {
            super(R.layout.item_live_emotion, data);
            category = type;
        }


        protected void bindEmotion(BaseViewHolder help, LiveEmotionItemResponse emotionItemResponse) {
            help.setText(R.id.tv_name, emotionItemResponse.getName());
            ImageView emotion = (ImageView) help.getView(R.id.iv_emotion);
            ImageView vipIcon = (ImageView) help.getView(R.id.ivVipIcon);
            TextView tvEmotion = (TextView) help.getView(R.id.tv_name);
            // Category 0 hides the VIP badge and uses the gray name color; any other value shows
            // the badge and a fixed hex text color.
            if (category == 0) {
                vipIcon.setVisibility(View.GONE);
                tvEmotion.setTextColor(mContext.getResources().getColor(R.color.gray_v4));
            } else {
                vipIcon.setVisibility(View.VISIBLE);
                tvEmotion.setTextColor(Color.parseColor("#F7D8AA"));
            }
            ImageLoader.loadUrl(emotion, ImageUrlUtils.withWidth(emotionItemResponse.getIcon(), 90));
        }

    }
}
