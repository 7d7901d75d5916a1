/*
 * Serves the prop package screen by running its three requests with RxJava and handing each result
 * to the view on the main thread. The constructor gives itself to the view through onSuccess2.
 * loadProps chooses between the ring and prop repositories, while applyProp and openLuckyBox pass
 * their inputs through to the matching show method. Every subscription is collected in one holder,
 * which dispose clears.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.prop;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.ApplyPropBean;
import com.zalranor.detective.model.source.remote.ChestRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.WeddingRemoteSource;
import com.zalranor.detective.model.source.remote2.ChestRepository;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl;
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse;
import com.zalranor.detective.model.source.response.PropApplyResponse;
import com.zalranor.detective.model.source.response.UserPropResponse;
import com.zalranor.detective.model.source.response.UserRingRes;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class PropPackagePresenterImpl implements PropPackageContract.PropPackagePresenter {
    private PropPackageContract.PropPackageView view;
    private DisposableHolder disposables = new DisposableHolder();
    private PropRepository propRepository = PropRepository.getInstance(new PropRemoteSource());
    private ChestRepository luckyBoxRepository;
    private WeddingRepositoryImpl ringRepository;
    /**
     * Fixed page size sent with every list request and passed on to the view, which treats a
     * shorter reply as the last page.
     */
    private int pageSize = 50;

    public PropPackagePresenterImpl(PropPackageContract.PropPackageView view) {
        this.view = view;
        // Hands itself to the view at once, so a view that constructs this presenter can use its
        // presenter field as soon as the constructor returns.
        view.onSuccess2(this);
        luckyBoxRepository = ChestRepository.Companion.getInstance(new ChestRemoteSource());
        ringRepository = WeddingRepositoryImpl.Companion.getInstance(new WeddingRemoteSource());
    }


    /**
     * Type 1 reads the user's rings and any other type the user's props; both end as a
     * UserPropResponse for the same observer.
     */
    @Override
    public void loadProps(final int type, final int page) {
        // ring lists are converted into the prop list format
        (type == 1 ? ringRepository.getUserRings(page, pageSize).map(new Function<Object, UserPropResponse>() {
            @Override
            public UserPropResponse apply(Object userRingRes) throws Exception {
                UserPropResponse propResponse = new UserPropResponse();
                propResponse.setItems(new ArrayList<>());
                // Each ring item is added to the list as a prop item, and the fragment later tells
                // rings apart with an instanceof UserRingItem check.
                for (UserPropResponse.ItemsBean item : ((UserRingRes) userRingRes).getItems()) {
                    propResponse.getItems().add(item);
                }
                return propResponse;
            }

        }) : propRepository.getUserProps(page, pageSize))
                .compose(RxSchedulers.<UserPropResponse>ioToMainThread())
                .subscribe(new BaseObserver<UserPropResponse>(view) {
                    @Override
                    public void onNext(UserPropResponse data) {
                        // page is the one that was requested, not one taken from the reply, so the
                        // view can tell a first page from a later one.
                        view.showProps(data, page, pageSize);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The list and lucky box requests call the two-argument onSubscribe with
                        // false, while applyProp uses the one-argument form. Each subscription is
                        // kept so that dispose can cancel it.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }




    @Override
    public void applyProp(ApplyPropBean applyPropBean, boolean isLuckyBox) {
        propRepository.applyProp(applyPropBean).compose(RxSchedulers.<PropApplyResponse>ioToMainThread())
                .subscribe(new BaseObserver<PropApplyResponse>(view) {
                    @Override
                    public void onNext(PropApplyResponse data) {
                        // isLuckyBox is forwarded unchanged so the view can choose between
                        // updating one row and reloading the list.
                        view.showApplyResult(data, isLuckyBox);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void openLuckyBox(UserPropResponse.ItemsBean item) {
        // Looked up by the item's chest id; the item itself is passed back with the details for
        // the dialog's title fallback and its use button.
        luckyBoxRepository.getChestDetail(item.getChest_id())
                .compose(RxSchedulers.<LuckyBoxDetailResponse>ioToMainThread())
                .subscribe(new BaseObserver<LuckyBoxDetailResponse>(view) {
                    @Override
                    public void onNext(LuckyBoxDetailResponse data) {
                        view.showLuckyBoxDetail(data, item);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }


    @Override
    public void dispose() {
        disposables.dispose();
    }
}
