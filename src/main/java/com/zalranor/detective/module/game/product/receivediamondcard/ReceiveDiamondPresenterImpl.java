/*
 * Runs the card-claim screen's two network calls through one DiamondRepository. Each request is
 * composed with the RxSchedulers transformer and observed by a BaseObserver bound to the view. The
 * observer's onNext casts the result and passes it to a single view method. Every subscription is
 * added to one DisposableHolder, so dispose cancels every request still pending.
 */
package com.zalranor.detective.module.game.product.receivediamondcard;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.RecieptDiamondBean;
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource;
import com.zalranor.detective.model.source.remote2.DiamondRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PresentCardDetailResponse;

import io.reactivex.disposables.Disposable;

public class ReceiveDiamondPresenterImpl implements ReceiveDiamondCardContract.ReceiveDiamondPresenter {

    private ReceiveDiamondCardContract.ReceiveDiamondView view;
    private DisposableHolder disposables;
    private DiamondRepository repository;

    public ReceiveDiamondPresenterImpl(ReceiveDiamondCardContract.ReceiveDiamondView view) {
        this.view = view;
        disposables = new DisposableHolder();
        // setPresenter runs before the repository is assigned, so a view that started a request
        // from inside setPresenter would find the repository still null.
        this.view.setPresenter(this);
        repository = DiamondRepository.getInstance(new DiamondCardRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels every subscription added in onSubscribe; requests that have already finished are
        // unaffected.
        disposables.dispose();
    }

    @Override
    public void receiveDiamond(RecieptDiamondBean bean) {
        repository.submitDiamondReceipt(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the claim call emits a BaseResponse; any other type
                        // would throw a ClassCastException inside onNext.
                        deliverResult((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // BaseObserver's own onSubscribe runs first, before the disposable is
                        // added for cancellation.
                        super.onSubscribe(d);
                        // Each request is tracked so dispose can cancel it.
                        disposables.addDisposable(d);
                    }

                    public void deliverResult(BaseResponse response) {
                        view.showReceiveResult(response);
                    }
                });
    }

    @Override
    public void loadCardDetail(String ticket) {
        repository.getPresentCardDetail(ticket)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        // The detail call must emit a PresentCardDetailResponse for this cast to
                        // succeed.
                        deliverCardDetail((PresentCardDetailResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The detail request is tracked the same way as the claim, so dispose
                        // cancels either one while it is in flight.
                        disposables.addDisposable(d);
                    }

                    public void deliverCardDetail(PresentCardDetailResponse response) {
                        view.showCardDetail(response);
                    }
                });
    }
}
