/*
 * Fetches shop data and submits purchases for a PropView, turning responses into PropItemBean
 * rows. Each request goes through RxSchedulers.ioToMainThread, so the view callbacks run on the
 * main thread. BaseObserver subscriptions are added to one DisposableHolder that dispose empties,
 * and the ring request hands that holder to CallbackObserver instead. Props and rings become type
 * 0 rows sent to showProps, and sale packs become type 1 rows sent to showMoreProps. Purchase
 * results go to onBuySuccess or onPurchaseSuccess.
 */
package com.zalranor.detective.module.game.product.prop.prop;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.PropItemBean;
import com.zalranor.detective.model.source.bean.PropPurchaseBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PropListResponse;
import com.zalranor.detective.model.source.response.PropPurchaseResponse;
import com.zalranor.detective.model.source.response.RingPropItem;
import com.zalranor.detective.model.source.response.RingPropRes;
import com.zalranor.detective.model.source.response.SalePackResponse;

import java.util.ArrayList;
import java.util.List;

public class PropPresenterImpl implements PropContract.PropPresenter {

    private PropContract.PropView view;

    /**
     * Holds the request subscriptions so that dispose can cancel them together.
     */
    private DisposableHolder disposables;
    private PlaybookRepository salePackRepo;
    private PropRepository propRepo;
    private UserDataSource ringRepo;


    /**
     * Registers itself with the view at once, so constructing it is all a view needs to get its
     * presenter. Each repository comes from its getInstance factory and is given a new remote
     * source.
     */
    public PropPresenterImpl(PropContract.PropView propView) {
        view = propView;
        propView.setPresenter(this);
        disposables = new DisposableHolder();
        propRepo = PropRepository.getInstance(new PropRemoteSource());
        salePackRepo = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        ringRepo = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    /**
     * Disposes the subscriptions recorded in the holder, which stops their results from reaching
     * the view.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadSalePacks(int type, int page, int pageSize) {
        // page, pageSize and type are sent as strings along with two fixed arguments. Every page,
        // even page 0, is delivered through showMoreProps and is therefore appended.
        salePackRepo.getSalePacks("", String.valueOf(page), String.valueOf(pageSize),
                "1", String.valueOf(type))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Kept so dispose can cancel this request later.
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        // The observer is untyped, so onNext casts the response to the type this
                        // request returns.
                        SalePackResponse salePackResponse = (SalePackResponse) response;
                        handleSalePacks(salePackResponse);
                    }

                    public void handleSalePacks(SalePackResponse salePackResponse) {
                        view.showMoreProps(toSalePackItems(salePackResponse));
                    }

                });
    }

    /**
     * Wraps every sale pack as a type 1 row, which the fragment routes to the sale pack layout and
     * dialog. An empty page gives an empty list.
     */
    private List<PropItemBean> toSalePackItems(SalePackResponse salePackResponse) {
        List<PropItemBean> items = new ArrayList<>();
        List<SalePackResponse.ItemResponse> itemsResponse = salePackResponse.getItems();
        for (SalePackResponse.ItemResponse itemResponse : itemsResponse) {
            PropItemBean propItemBean = new PropItemBean();
            propItemBean.setType(1);
            propItemBean.setSalePackItem(itemResponse);
            items.add(propItemBean);
        }
        return items;
    }

    @Override
    public void purchaseSalePack(UserSalepackBean salepackBean) {
        // Only a successful submit reaches onBuySuccess; failures are left to BaseObserver and the
        // view's error callback.
        salePackRepo.submitUserSalePack(salepackBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        BaseResponse baseResponse = (BaseResponse) response;
                        handleBuyResult(baseResponse);
                    }

                    public void handleBuyResult(BaseResponse baseResponse) {
                        view.onBuySuccess(baseResponse);
                    }
                });
    }

    @Override
    public void purchaseProp(PropPurchaseBean propBean) {
        propRepo.purchaseProp(propBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        PropPurchaseResponse propPurchaseResponse = (PropPurchaseResponse) response;
                        handlePurchase(propPurchaseResponse);

                    }

                    public void handlePurchase(PropPurchaseResponse purchaseResponse) {
                        // The flag comes from the propBean this call captured: "0" as give_to_uid
                        // means the user's own purchase, and any other id means a gift.
                        view.onPurchaseSuccess(purchaseResponse, "0".equals(propBean.getGive_to_uid()));
                    }
                });
    }


    @Override
    public void loadProps() {
        // Requests the prop list with a fixed argument and replaces the view's rows through
        // showProps.
        propRepo.getPropList("1")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        handlePropList((PropListResponse) response);
                    }

                    public void handlePropList(PropListResponse propListResponse) {
                        view.showProps(toPropItems(propListResponse));
                    }
                });
    }

    @Override
    public void loadRingProps() {
        propRepo.getRingProducts()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(Object response) {
                        handleRingProps((RingPropRes) response);
                    }

                    public void handleRingProps(RingPropRes response) {
                        // Shows the banner before the rows; a null banner makes the view remove
                        // its header.
                        view.showBanner(response.getBanner());
                        view.showProps(toRingItems(response));
                    }
                });
    }

    /**
     * Wraps each plain prop as a type 0 row, in the order the response lists them.
     */
    private List<PropItemBean> toPropItems(PropListResponse propListResponse) {
        List<PropItemBean> items = new ArrayList<>();
        List<PropListResponse.ItemsBean> itemResponses = propListResponse.getItems();
        for (PropListResponse.ItemsBean itemResponse : itemResponses) {
            PropItemBean propItemBean = new PropItemBean();
            propItemBean.setType(0);
            propItemBean.setPropItem(itemResponse);
            items.add(propItemBean);
        }
        return items;
    }

    /**
     * Rings are wrapped as type 0 like plain props. The fragment tells them apart with an
     * instanceof RingPropItem check on the ring tab.
     */
    private List<PropItemBean> toRingItems(RingPropRes ringRes) {
        List<PropItemBean> items = new ArrayList<>();
        List<RingPropItem> itemResponses = ringRes.getItems();
        for (RingPropItem itemResponse : itemResponses) {
            PropItemBean propItemBean = new PropItemBean();
            propItemBean.setType(0);
            propItemBean.setPropItem(itemResponse);
            items.add(propItemBean);
        }
        return items;
    }


}
