/*
 * Turns two stream-stub calls into Rx observables for the dispatch screen. loadStoryGroups fetches
 * a room's story list, converts each proto group and chapter into HostStoryResponse groups and
 * items, and passes the result to the view. dispatchStory disables the clicked view, sends the
 * dispatch request, and on a response re-enables it and calls the view's onDispatchSuccess; on an
 * error it re-enables it as well. Both calls add their subscriptions to one DisposableHolder,
 * which dispose clears.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.diapatchplaybook;

import android.view.View;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.response.rpc.HostStoryResponse;
import com.zalranor.detective.utils.extract.PlayBookManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter calls the larp stub through Rx, runs the work on io, and delivers results on the
 * main thread. Each subscription is tracked so it can be disposed in dispose.
 */
public class DispatchPlaybookPresenterImpl implements DispatchPlaybookContract.DispatchPlaybookPresenter {


    private DispatchPlaybookContract.DispatchPlaybookView view;
    private DisposableHolder disposableHelper;

    public DispatchPlaybookPresenterImpl(DispatchPlaybookContract.DispatchPlaybookView view) {
        this.view = view;
        // The view gets its presenter inside the constructor, so creating this object is enough to
        // wire the two together.
        view.setPresenter(this);
        disposableHelper = new DisposableHolder();
    }


    @Override
    public void dispose() {
        this.disposableHelper.dispose();
    }

    @Override
    public void loadStoryGroups(ApiRequests.StoryListRequest request, final String groupName) {


        ErrorObserver<ApiRequests.StoryListResponse> observer = new ErrorObserver<ApiRequests.StoryListResponse>(view) {
            @Override
            public void onNext(ApiRequests.StoryListResponse storyListResponse) {
                handleStoryList(storyListResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is added to the shared holder, so dispose also cancels
                // requests that are still running.
                disposableHelper.addDisposable(d);
            }

            // Group order and chapter order follow the response; an empty group list yields an
            // empty HostStoryResponse.
            public void handleStoryList(ApiRequests.StoryListResponse storyListResponse) {
                HostStoryResponse wordResponse = new HostStoryResponse();
                List<HostStoryResponse.StoryGroup> storyGroupList = new ArrayList<>();
                for (ApiRequests.StoryListResponse.StoryGroupResponse group : storyListResponse.getGroupList()) {

                    HostStoryResponse.StoryGroup storyGroup = new HostStoryResponse.StoryGroup();
                    List<HostStoryResponse.StoryItem> storyItems = new ArrayList<>();
                    for (DetectiveProto.ChapterInfo info : group.getChapterList()) {
                        // Each item is built from three values of the chapter: its detail text
                        // converted to HTML by PlayBookManager, its name, and its description.
                        storyItems.add(new HostStoryResponse.StoryItem(PlayBookManager.getInstance().getHtmlContent(info.getDetail().getText()), info.getName(), info.getDescription()));
                    }
                    storyGroup.setGroupName(group.getGroupName());
                    storyGroup.setGroupId(group.getGroupId());
                    storyGroup.setStoryItemList(storyItems);
                    storyGroupList.add(storyGroup);
                }
                wordResponse.setStoryGroupList(storyGroupList);
                view.showStoryGroups(wordResponse, groupName);
            }
        };

        Observable.create(new ObservableOnSubscribe<ApiRequests.StoryListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiRequests.StoryListResponse> emitter) throws Exception {
                // Results of the stub's callback are fed into the Rx emitter through SafeObserver.
                StubFactory.createStreamStub().getStories(request, new SafeObserver<>(emitter));
            }
        }).compose(RxSchedulers.<ApiRequests.StoryListResponse>ioToMainThread()).subscribe(observer);
    }

    @Override
    public void dispatchStory(ApiRequests.DispatchRequest request, final HostStoryResponse.StoryItem item, final View view) {


        // The clicked view is disabled at once, so it cannot send a second dispatch while this one
        // runs; both the success path and the error path re-enable it.
        view.setEnabled(false);
        // this.view is needed because the parameter named view hides the field.
        ErrorObserver<CommonProto.GeneralResponse> observer = new ErrorObserver<CommonProto.GeneralResponse>(this.view) {
            @Override
            public void onNext(CommonProto.GeneralResponse generalResponse) {
                // Any emitted response counts as success; its fields are not inspected.
                handleDispatchResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposableHelper.addDisposable(d);
            }

            public void handleDispatchResult(CommonProto.GeneralResponse storyListResponse) {
                // Here view is the parameter, the clicked control, not the screen.
                view.setEnabled(true);
                // The qualified this reaches the field that the view parameter hides.
                DispatchPlaybookPresenterImpl.this.view.onDispatchSuccess(item);

            }

            @Override
            public void onError(Throwable e) {
                // The base class handles the error first, then the control is re-enabled so the
                // user can try again.
                super.onError(e);
                view.setEnabled(true);

            }
        };

        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                StubFactory.createStreamStub().storyDispatch(request, new SafeObserver<>(emitter));
            }
        }).compose(RxSchedulers.<CommonProto.GeneralResponse>ioToMainThread()).subscribe(observer);


    }
}
