/*
 * Carries out the club store's network work for the view. Each call fetches through the club
 * repository, switches delivery to the main thread, casts the emitted object to the expected
 * response type and forwards it to the matching view method. Every subscription is stored in one
 * DisposableHolder, so dispose cancels any request still in flight.
 */
package com.zalranor.detective.module.info.club.clubstore;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubPropResponse;

public class ClubStorePresenter implements ClubStoreContract.ClubStorePresenterContract {
    private ClubStoreContract.ClubStoreView view;
    private UserDataSource userRepository;
    private PlaybookRepository memberRepository;
    private ClubRemoteSource clubRepository;
    private DisposableHolder disposables;

    /**
     * Registers itself with the view before the repositories exist. The view must not call load
     * methods from inside setPresenter, because clubRepository would still be null at that point.
     */
    public ClubStorePresenter(ClubStoreContract.ClubStoreView view) {
        this.view = view;
        disposables = new DisposableHolder();
        this.view.setPresenter(this);
        // Each repository comes from a getInstance factory given a new remote source; only
        // clubRepository is used by the methods below.
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        memberRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels every tracked subscription, so no view callback arrives after this call.
        disposables.dispose();
    }

    @Override
    public void loadProps(String clubId) {
        // The request runs off the main thread, and ioToMainThread delivers results on the main
        // thread, where showProps updates the adapter.
        clubRepository.getClubBuildProducts(clubId)
        .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view){

                    @Override
                    public void onNext(Object o) {
                        handleProps((ClubPropResponse) o);
                    }

                    // Records the subscription so dispose can cancel it; BaseObserver only
                    // receives the view, not the holder, so the subscription is added here by
                    // hand.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleProps(ClubPropResponse response){
                        view.showProps(response);
                    }
                });
    }

    @Override
    public void loadContribution() {
        clubRepository.getClubMemberDetail()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables,view){
                    @Override
                    public void onNext(Object o) {
                        // The unchecked cast assumes getClubMemberDetail emits
                        // ClubMemberDetailRes; any other type would throw ClassCastException on
                        // the main thread.
                        handleContribution((ClubMemberDetailRes) o);
                    }

                    public void handleContribution(ClubMemberDetailRes memberDetailRes){
                        view.showContribution(memberDetailRes);
                    }
                });
    }

    @Override
    public void buyProp(String itemId) {
        // itemId is the item's id from the list response. On success the view reloads both the
        // balance and the list.
        clubRepository.buildClubProduct(itemId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view){
                    @Override
                    public void onNext(Object o) {
                        handleBuyResult((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleBuyResult(BaseResponse baseResponse){
                        view.onBuySuccess(baseResponse);
                    }
                });
    }
}
