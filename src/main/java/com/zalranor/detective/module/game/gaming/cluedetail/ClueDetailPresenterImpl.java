/*
 * Carries out the clue-detail requests for the view and reports results back on the main thread.
 * Note create, edit and delete go through PlaybookRepository with RxSchedulers.ioToMainThread and
 * end in onNoteSaved or onNoteDeleted. The option list comes from a stub call wrapped in an
 * Observable and ends in showOptions. Every request is handed the same DisposableHolder, which is
 * also lent to the view for its option buttons, and dispose() tears it down.
 */
package com.zalranor.detective.module.game.gaming.cluedetail;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteCreatRes;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ClueDetailPresenterImpl implements ClueDetailContract.ClueDetailPresenter {

    private DisposableHolder netHelper;
    private List<SafeObserver> subscriptions = new ArrayList<>();
    private ClueDetailContract.ClueDetailView view;
    private PlaybookRepository repository;

    /**
     * Registers itself with the view through setPresenter, so constructing it is all the view has
     * to do. The repository comes from PlaybookRepository.getInstance over a new
     * PlaybookRemoteSource.
     */
    public ClueDetailPresenterImpl(ClueDetailContract.ClueDetailView view) {
        this.view = view;
        this.netHelper = new DisposableHolder();
        this.repository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        view.setPresenter(this);
    }

    @Override
    public void createNote(PlaybookNoteCreateBean createNoteBean) {
        repository.createNote(createNoteBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PlaybookNoteCreatRes>(netHelper, view) {
                    @Override
                    public void onNext(PlaybookNoteCreatRes data) {
                        // The new note is assembled from the request bean plus the note id
                        // returned by the server. 2 and the current user id fill the last two
                        // fields, exactly as ClueDetailFragment does for a blank note.
                        view.onNoteSaved(new PlaybookNoteItem(
                                createNoteBean.getContent(),
                                data.getNote_id(),
                                createNoteBean.getLength(),
                                createNoteBean.getStart_position(),
                                createNoteBean.getStory_clue_content(),
                                createNoteBean.getStory_clue_id(),
                                2,
                                UserPreferences.getInstance().getUserId()));
                    }
                });
    }

    @Override
    public void editNote(PlaybookNoteItem item, PlaybookNoteEditBean editNoteBean) {
        repository.editNote(editNoteBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(netHelper, view) {
                    @Override
                    public void onNext(BaseResponse data) {
                        // The same object the fragment passed in is updated in place and sent
                        // back, so anything holding it sees the new content.
                        item.setContent(editNoteBean.getContent());
                        view.onNoteSaved(item);
                    }
                });
    }

    @Override
    public void deleteNote(PlaybookNoteDeleteBean deleteNoteBean) {
        repository.deleteNote(deleteNoteBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(netHelper, view) {
                    @Override
                    public void onNext(BaseResponse data) {
                        // The deleted id is taken from the request bean, because nothing from the
                        // response is used here.
                        view.onNoteDeleted(deleteNoteBean.getNote_id());
                    }
                });
    }


    /**
     * Disposes every SafeObserver in subscriptions and then the shared netHelper, which holds the
     * option-list subscription.
     */
    @Override
    public void dispose() {
        for (SafeObserver ob : subscriptions) {
            ob.dispose();
        }
        netHelper.dispose();
    }

    @Override
    public void loadClueOptions(DetectiveMessages.GetClueAbilityListRequest request) {

        // The stub reports through a callback observer, so Observable.create adapts it with a
        // SafeObserver around the emitter. With no subscribeOn, the stub call is made on the
        // subscribing thread; only the results are moved to the main thread.
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.AbilityListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.AbilityListResponse> emitter) throws Exception {
                SafeObserver<DetectiveMessages.AbilityListResponse> observer = new SafeObserver<>(emitter);
                StubFactory.createStub().getClueAbilityList(request, observer);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<DetectiveMessages.AbilityListResponse>(view) {
                    // Registering the Disposable in netHelper lets dispose() cancel an unfinished
                    // request.
                    @Override
                    public void onSubscribe(Disposable d) {
                        netHelper.addDisposable(d);
                    }

                    @Override
                    public void onNext(DetectiveMessages.AbilityListResponse data) {
                        view.showOptions(data);
                    }
                });

    }

    /**
     * Shared with the fragment, which passes it to ButtonStateUtils for each option button.
     */
    @Override
    public DisposableHolder getNetHelper() {
        return netHelper;
    }
}
