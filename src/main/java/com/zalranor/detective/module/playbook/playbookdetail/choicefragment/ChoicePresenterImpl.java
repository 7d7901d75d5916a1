/*
 * Serves ChoiceFragment's two requests: a prepare-purchase call for one option and a count of
 * remaining VIP playbook privileges. Each request is moved to an IO scheduler with results
 * delivered on the main thread, and each is given the shared DisposableHolder through
 * CallbackObserver; dispose releases that holder. The constructor passes this presenter to the
 * view through onSuccess2, which is how the fragment gets it.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote.VipRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.remote2.VipRepositoryImpl;
import com.zalranor.detective.model.source.response.NumRes;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;

public class ChoicePresenterImpl implements ChoiceContract.ChoicePresenter {
    private PlaybookRepository playbookRepository;
    private UserDataSource shareRepository;
    private ChoiceContract.ChoiceView view;
    private DisposableHolder requestManager;

    private VipRepositoryImpl vipRepository;

    public ChoicePresenterImpl(ChoiceContract.ChoiceView view) {
        this.playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        this.shareRepository = UserDataSource.getInstance(new UserRemoteDataSource());

        this.view = view;
        // The view receives its presenter here, inside the constructor, so the caller only needs
        // to construct this object and does not keep the returned reference.
        this.view.onSuccess2(this);
        this.requestManager = new DisposableHolder();
    }

    @Override
    public void getVipPrivilegeCount() {
        // The VIP repository is fetched on first use only; the fragment asks for the count only
        // for non-VIP users with pay type 2.
        if (vipRepository == null) {
            vipRepository = VipRepositoryImpl.Companion.getInstance(new VipRemoteSource());
        }
        vipRepository.getCentPlaybookFreeNum()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<NumRes>(requestManager, view) {
                    @Override
                    public void onNext(@NonNull NumRes numRes) {
                        view.showVipPrivilegeCount(numRes);
                    }
                });
    }

    @Override
    public void buyPlaybook(int type, PlayBookDiamondPurchaseBean purchaseBean, @Nullable String couponId) {
        // type and couponId are captured and passed back unchanged, which tells the fragment which
        // row a response belongs to and which coupon it priced.
        playbookRepository.preparePurchase(purchaseBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PrepareBuyPlaybookresponse>(requestManager, view) {
                    @Override
                    public void onNext(PrepareBuyPlaybookresponse prepareBuyPlaybookresponse) {
                        view.showPrepareBuyResult(type, prepareBuyPlaybookresponse, couponId);
                    }
                });
    }

    @Override
    public void dispose() {
        requestManager.dispose();
    }
}
