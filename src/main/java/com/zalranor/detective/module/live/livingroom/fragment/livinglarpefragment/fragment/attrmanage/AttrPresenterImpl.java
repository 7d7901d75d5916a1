/*
 * Sends the attribute panel's requests over a stream stub and routes the results back to the view.
 * Each method wraps one stub call in an Observable, passes it through RxSchedulers.ioToMainThread
 * and subscribes an ErrorObserver built on the view. Every subscription is recorded in one
 * DisposableHolder, so dispose cancels all pending calls together. A successful change or set
 * calls view.loadCharacters with the same character name. That call comes back into
 * fetchCharacters, whose reply goes to showCharacters.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.attrmanage;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class AttrPresenterImpl implements AttrContract.AttrPresenter {
    private AttrContract.AttrView view;
    private DisposableHolder disposables;

    /**
     * Hands itself to the view through onSuccess2 first; the view keeps it as its presenter, so
     * callers need not store the instance.
     */
    public AttrPresenterImpl(AttrContract.AttrView view) {
        this.view = view;
        this.view.onSuccess2(this);
        // Shared by all three request methods and cancelled as a whole by dispose.
        this.disposables = new DisposableHolder();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void changeAttr(final ApiRequests.AttrChangeRequest request, final String characterId) {
        // The response body is not read: any reply leads to a full reload that keeps characterId
        // selected.
        ErrorObserver<CommonProto.GeneralResponse> errorObserver = new ErrorObserver<CommonProto.GeneralResponse>(view) {
            @Override
            public void onNext(CommonProto.GeneralResponse response) {
                handleResponse(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is kept so dispose can cancel it; without this, a late
                // reply could touch a view that is gone.
                disposables.addDisposable(d);
            }

            private void handleResponse(final CommonProto.GeneralResponse response) {
                view.loadCharacters(characterId);
            }
        };

        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
                   @Override
                   public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> o) throws Exception {
                       // Runs on subscription; SafeObserver wraps the emitter so the stub's reply
                       // feeds this Observable.
                       StubFactory.createStreamStub().attributeIncr(request, new SafeObserver<>(o));
                   }
               }
        ).compose(RxSchedulers.ioToMainThread()).subscribe(errorObserver);
    }

    @Override
    public void setAttrValue(final ApiRequests.AttrSetRequest request, final String characterId) {
        // Same pattern as changeAttr, using the set call instead of the increment call.
        ErrorObserver<CommonProto.GeneralResponse> errorObserver = new ErrorObserver<CommonProto.GeneralResponse>(view) {
            @Override
            public void onNext(CommonProto.GeneralResponse response) {
                handleResponse(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            private void handleResponse(final CommonProto.GeneralResponse response) {
                view.loadCharacters(characterId);
            }
        };

        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
                   @Override
                   public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> o) throws Exception {
                       StubFactory.createStreamStub().attributeSet(request, new SafeObserver<>(o));
                   }
               }
        ).compose(RxSchedulers.ioToMainThread()).subscribe(errorObserver);
    }

    @Override
    public void fetchCharacters(final ApiRequests.CharacterListRequest request, final String characterId) {
        ErrorObserver<ApiRequests.CharacterList> errorObserver = new ErrorObserver<ApiRequests.CharacterList>(view) {
            @Override
            public void onNext(ApiRequests.CharacterList characterList) {
                handleCharacters(characterList);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            private void handleCharacters(final ApiRequests.CharacterList characterList) {
                // characterId is passed through unchanged so the view can reselect the same
                // character.
                view.showCharacters(characterList, characterId);
            }
        };

        Observable.create(new ObservableOnSubscribe<ApiRequests.CharacterList>() {
                   @Override
                   public void subscribe(ObservableEmitter<ApiRequests.CharacterList> o) throws Exception {
                       StubFactory.createStreamStub().getAttributes(request, new SafeObserver<>(o));
                   }
               }
        ).compose(RxSchedulers.ioToMainThread()).subscribe(errorObserver);
    }
}
