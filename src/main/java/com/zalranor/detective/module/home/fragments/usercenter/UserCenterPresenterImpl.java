/*
 * Presenter for the user-center screen. It requests the user's task progress from the shared
 * UserTaskRepository, applies RxErrorHandler.applyErrorHandling(), and forwards the typed result
 * to showTaskProgress. The constructor registers itself with the view first. Each subscription
 * goes into one holder that dispose() clears.
 */
package com.zalranor.detective.module.home.fragments.usercenter;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.model.source.remote.TaskRemoteSource;
import com.zalranor.detective.model.source.remote2.UserTaskRepository;
import com.zalranor.detective.model.source.response.UserTaskProgressResponse;

public class UserCenterPresenterImpl implements UserCenterContract.UserCenterPresenter {
    private UserCenterContract.UserCenterView view;
    private UserTaskRepository repository;
    private DisposableHolder disposables;

    public UserCenterPresenterImpl(UserCenterContract.UserCenterView view) {
        this.view = view;
        view.setPresenter(this);
        disposables = new DisposableHolder();
        // The repository comes from the companion getInstance accessor, given a new
        // TaskRemoteSource on every construction.
        repository = UserTaskRepository.Companion.getInstance(new TaskRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadTaskProgress() {
        repository.getUserTaskProgress().compose(RxErrorHandler.applyErrorHandling()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                // Kept so that dispose() can cancel a load that is still in flight.
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(Object data) {
                // A payload that is not a UserTaskProgressResponse throws ClassCastException here.
                handleResponse((UserTaskProgressResponse) data);
            }

            private void handleResponse(UserTaskProgressResponse data) {
                view.showTaskProgress(data);
            }
        });
    }
}
