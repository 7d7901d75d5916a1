/*
 * Dialog where the host picks the next scene of a larp room. The room id lives in the arguments
 * under "larpRoomId". initData reads it once, builds an adapter that shows each scene's title,
 * attaches it and then requests the scene list. A tap on a row sends a change-scene request with
 * that row's scene id; on success it toasts and closes the dialog. Both requests add their
 * Disposable to one DisposableHolder, which the callback from getPresenter clears. Failures reach
 * onError2 as a toast.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.scenelist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests.ChangeSceneRequest;
import com.zalranor.detective.ApiRequests.GetScenesRequest;
import com.zalranor.detective.ApiRequests.GetScenesResponse;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The host's round picker: lists the larp room's scenes (HostGetScenes) and changes the room to the
 * one picked (HostChangeScene).
 */
public class SceneListFragment extends BaseAllowStateLossDialogFragment implements ResultCallback2<VoidCallback> {

    private final DisposableHolder disposables = new DisposableHolder();
    private RecyclerView sceneList;
    private BaseQuickAdapter<GetScenesResponse.SceneItem, BaseViewHolder> adapter;

    /**
     * Stores the id in a new arguments Bundle, which setRoomId and initData both expect to be
     * present.
     */
    public static SceneListFragment newInstance(String larpRoomId) {
        Bundle bundle = new Bundle();
        bundle.putString("larpRoomId", larpRoomId);
        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the arguments Bundle that newInstance creates; on an instance built another way
     * getArguments() returns null and the put throws. The new id is seen only when initData runs
     * again, because initData copies it into a local that the click handler captures.
     */
    public void setRoomId(String roomId) {
        Bundle bundle = getArguments();
        bundle.putString("larpRoomId", roomId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_list;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        sceneList = view.findViewById(R.id.rv_scenes);
    }

    @Override
    protected void initData() {
        // Read once per initData call; the click handler and the list request below both use this
        // copy.
        final String larpRoomId = getArguments().getString("larpRoomId");
        // Uses the platform's one-line list layout, so only text1 is filled.
        adapter = new BaseQuickAdapter<GetScenesResponse.SceneItem, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, GetScenesResponse.SceneItem item) {
                helper.setText(android.R.id.text1, item.getTitle());
            }
        };
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener(300) {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter a, View view, int position) {
                // The scene id comes from the field adapter at the clicked position, not from the
                // listener's own adapter parameter.
                final ChangeSceneRequest request = ChangeSceneRequest.newBuilder().setLarpRoomId(larpRoomId).setSceneId(adapter.getItem(position).getId()).build();
                Observable.<CommonProto.GeneralResponse>create(o -> StubFactory.createStreamStub().changeScene(request, new SafeObserver<>(o)))
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(SceneListFragment.this) {
                            @Override
                            public void onNext(CommonProto.GeneralResponse response) {
                                ToastUtils.showToastResId(R.string.request_success);
                                // Only a successful change closes the dialog; after a failure it
                                // stays open with the same list.
                                dismiss();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.addDisposable(d);
                            }
                        });
            }
        });
        sceneList.setAdapter(adapter);
        // The list request goes out after the adapter is attached, so setNewData fills the list
        // already on screen.
        final GetScenesRequest request = GetScenesRequest.newBuilder().setLarpRoomId(larpRoomId).build();
        Observable.<GetScenesResponse>create(o -> StubFactory.createStreamStub().getScenes(request, new SafeObserver<>(o)))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<GetScenesResponse>(this) {
                    @Override
                    public void onNext(GetScenesResponse response) {
                        // setNewData replaces the adapter's rows with the reply's list; an empty
                        // list leaves the dialog empty.
                        adapter.setNewData(response.getScenesList());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    protected VoidCallback getPresenter() {
        // Cleared, not disposed: the larp room shows the same instance again.
        return () -> disposables.disposeOrClear(false);
    }

    @Override
    public void onError2(ApiException2 exception) {
        // Every failure of either request in this dialog ends here as a toast of the exception's
        // message.
        ToastUtils.showToast(exception.message);
    }
}
