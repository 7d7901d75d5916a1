/*
 * Loads balances and previews for the purchase view. The init block registers with the view
 * through onSuccess2. Each load runs through RxSchedulers.ioToMainThread and calls showBalance or
 * showPropPreview on the main thread. Every subscription ends up in disposables, so dispose
 * cancels any pending request. Repositories are lazy, so each is built only when its branch first
 * runs. loadPackPreview makes no request; it waits 300 ms and returns the given products.
 */
package com.zalranor.detective.module.game.product.prop.proppurchase

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.remote.FragmentRemoteSource
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.reposity.ClubRepository
import com.zalranor.detective.model.source.reposity.FragmentsRepository
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.reposity.UserRepository
import com.zalranor.detective.model.source.response.ClubMemberDetailRes
import com.zalranor.detective.model.source.response.FragmentsResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.model.source.response.SalePackResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserWalletResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 购买fragment相关普通逻辑的Presenter接口实现
 */
class PropPurchasePresenterImpl(val view: PropPurchaseContract.PropPurchaseView) :
    PropPurchaseContract.PropPurchasePresenter {

    private val disposables = DisposableHolder()
    /**
     * Lazy creation means, for example, that loadBalance(2) builds only fragmentsRepository and
     * leaves the other three untouched.
     */
    private val userRepository by lazy { UserRepository.getInstance(UserRemoteDataSource()) }
    private val propRepository by lazy { PropRepository.getInstance(PropRemoteSource()) }
    private val fragmentsRepository by lazy { FragmentsRepository.setFragmentApi(FragmentRemoteSource()) }
    private val clubRepository by lazy { ClubRepository.getInstance(ClubRemoteDataSource()) }

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Only the else branch can report bigVip as true; the branches for 1, 5 and 2 always pass
     * false. Any type outside 1, 2 and 5, such as 0 or 3, shows diamonds.
     */
    override fun loadBalance(type: Int) {
        //type: 1=积分,2=碎片,5=帮贡,其余=钻石

        when (type) {
            1 -> {
                userRepository.getWallet().compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<UserWalletResponse>(disposables, view) {
                        override fun onNext(t: UserWalletResponse) {
                            view.showBalance(t.score, false)
                        }
                    })
            }
            5 -> {
                clubRepository.getClubMemberDetail().compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<ClubMemberDetailRes>(disposables, view) {
                        override fun onNext(t: ClubMemberDetailRes) {
                            // The balance comes from the nested data object's contribution.
                            view.showBalance(t.data.contribution, false)
                        }
                    })

            }
            2 -> {
                // BaseObserver does not take the holder, so onSubscribe adds the Disposable itself
                // so dispose can cancel this request too.
                fragmentsRepository.getFragmentsView().compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : BaseObserver<FragmentsResponse>(view) {
                        override fun onNext(t: FragmentsResponse) {
                            view.showBalance(t.frag, false)
                        }

                        override fun onSubscribe(d: Disposable) {
                            // The second argument passed to super is kept as written; the
                            // addDisposable call on the next line is what lets dispose cancel this
                            // request.
                            super.onSubscribe(d, false)
                            disposables.addDisposable(d)
                        }
                    })
            }
            else -> userRepository.getMyInfo().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(disposables, view) {
                    override fun onNext(t: UserDetailInfoResponse) {
                        // bigVip is true whenever big_vip is non-null, whatever it contains.
                        view.showBalance(t.diamond.toInt(), t.big_vip != null)
                    }
                })
        }

    }

    override fun loadPropPreview(propId: String, type: String, level: Int?) {
        // A null level stays null after the ?. call, so no level string is sent.
        propRepository.getPropPreview(propId, type,level?.toString()).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PropPreviewResponse>(disposables, view) {
                override fun onNext(t: PropPreviewResponse) {
                    // type and level are passed back unchanged so the view can tell which preview
                    // this response belongs to.
                    view.showPropPreview(t, type,level)
                }
            })
    }

    /**
     * Observable.timer emits a single 0L after 300 ms. The view then gets PropPreviewResponse(1,
     * list) with type "set" and level 0, so an empty list yields an empty preview.
     */
    override fun loadPackPreview(list: List<SalePackResponse.ItemResponse.ProductsBean>) {
        //模拟下请求成功后的回调，直接返回套装内容
        Observable.timer(300, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Long>(disposables, view) {
                override fun onNext(l: Long) {
                    // The timer is held in disposables, so dispose before 300 ms cancels this
                    // delivery.
                    view.showPropPreview(PropPreviewResponse(1, list), "set",0)
                }
            })
    }

}
