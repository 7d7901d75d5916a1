/*
 * Fetches club detail and member pages from the club remote source, forwards the results to the
 * view, and sends role changes. Before a member page reaches the view, each item gets a
 * defaultIndex counting down from 2000 by its position. The activity uses that index to restore
 * server order after a score sort. Member and role-change subscriptions are added to one
 * DisposableHolder, and the detail observer is handed the same holder.
 */
package com.zalranor.detective.module.info.club.clubmember;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.ClubGroupManageBean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubMembersResponse;

import java.util.HashMap;
import java.util.List;

public class ClubMemberPresenterImpl implements ClubMemberContract.ClubMemberPresenter {
    private ClubRemoteSource repository;
    private DisposableHolder disposables;
    private ClubMemberContract.ClubMemberView view;

    /**
     * This setPresenter call is the view's only link to the presenter, because the activity does
     * not keep the constructed object.
     */
    public ClubMemberPresenterImpl(ClubMemberContract.ClubMemberView view) {
        this.view = view;
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        repository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
    }

    @Override
    public void loadClubDetail(String clubId) {
        HashMap<String, String> param = new HashMap<>();
        // The detail endpoint takes the club id under the key id.
        param.put("id", clubId);
        repository
                .getClubDetail(param)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<ClubDetailResponse>(disposables, view) {
                    @Override
                    public void onNext(ClubDetailResponse data) {
                        view.onClubDetailLoaded(data);
                    }
                });
    }

    /**
     * Cancels the subscriptions held in disposables, so no callback reaches the view after the
     * screen is gone.
     */
    @Override
    public void dispose() {
        this.disposables.dispose();
    }

    @Override
    public void loadMembers(String clubId, int page, int pageCount) {
        // Numbers the first page 2000, 1999, 1998 and so on by position before delivery; the
        // activity's default sort orders by this value, largest first.
        repository.getClubMembers(clubId, page, pageCount).map(new io.reactivex.functions.Function<ClubMembersResponse, ClubMembersResponse>() {
            @Override
            public ClubMembersResponse apply(ClubMembersResponse response) throws Exception {
                List<ClubMembersResponse.ItemResponse> itemResponseList = response.getItems();
                int size = itemResponseList.size();
                for (int i = 0; i < size; i++) {
                    itemResponseList.get(i).setDefaultIndex(2000 - i);
                }
                return response;
            }
        }).compose(RxSchedulers.<ClubMembersResponse>ioToMainThread()).subscribe(new BaseObserver<ClubMembersResponse>(view) {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                super.onSubscribe(disposable);
                // Tracking the subscription lets dispose cancel it if the screen closes.
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(ClubMembersResponse data) {
                view.onMembersLoaded(data);
            }
        });
    }

    @Override
    public void loadMoreMembers(String clubId, int page, int pageCount) {
        repository.getClubMembers(clubId, page, pageCount).map(new io.reactivex.functions.Function<ClubMembersResponse, ClubMembersResponse>() {
            @Override
            public ClubMembersResponse apply(ClubMembersResponse response) throws Exception {
                List<ClubMembersResponse.ItemResponse> itemResponseList = response.getItems();
                int size = itemResponseList.size();
                // Load-more items use 2000 - (page * pageCount + i), e.g. page 1 of 300 gives
                // 1700, 1699 and so on, which is below every first-page value; sorting by
                // default after a load-more therefore keeps later pages after page 0.
                int base = page * pageCount;
                for (int i = 0; i < size; i++) {
                    itemResponseList.get(i).setDefaultIndex(2000 - (i + base));
                }
                return response;
            }
        }).compose(RxSchedulers.<ClubMembersResponse>ioToMainThread()).subscribe(new BaseObserver<ClubMembersResponse>(view) {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                super.onSubscribe(disposable);
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(ClubMembersResponse data) {
                view.onMoreMembersLoaded(data);
            }
        });
    }

    @Override
    public void manageGroup(final ClubGroupManageBean bean) {
        repository.manageClubGroup(bean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(BaseResponse data) {
                        view.onGroupManageSuccess(data, bean);
                    }
                });
    }
}
