/*
 * Presenter for the outfits screen. Each request goes through the shared cosplay repository, runs
 * on the IO scheduler and reports back on the main thread. All subscriptions share one
 * DisposableHolder, so a single dispose call covers them. Construction hands the presenter to the
 * view at once, before the repository property is assigned.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.outfits

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean
import com.zalranor.detective.model.source.bean.UserCosplayBean
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CosplayPackageCollectionRes
import io.reactivex.disposables.Disposable

class OutfitsPresenter(val view: OutfitsContract.View2) : OutfitsContract.Presenter {
    /**
     * Shared by every request here: passed to each CallbackObserver and filled directly in
     * updateUserCosplay.
     */
    private val disposables: DisposableHolder = DisposableHolder()


    init {
        // Hands this presenter to the view as part of construction, so creating the presenter is
        // all a view does to obtain it.
        view.onSuccess2(this)
    }

    // created after the view has received the presenter
    private val repository: CosplayRemoteSource = CosplayRemoteSource.getInstance(CosplayRemoteDataSource())

    /**
     * Results are delivered on the main thread; the subscription is tracked in disposables so
     * dispose can cancel it.
     */
    override fun loadCosplayPackages(page: Int, size: Int) {
        repository.getCosOutfits(page, size)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<CosplayPackageCollectionRes>(disposables, view) {
                override fun onSuccess(t: CosplayPackageCollectionRes) {
                    view.showCosplayPackages(t)
                }
            })
    }

    /**
     * The result goes to showCosplayUpdate with category fixed at 9, the bean's id, and setup or 1
     * when setup is null; for example, setup = null gives select = 1.
     */
    override fun updateReadBackground(bean: UpdateReadBackgroundBean) {
        repository.updateReadBackground(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onSuccess(t: BaseResponse) {
                    view.showCosplayUpdate(t, 9, bean.id, bean.setup ?: 1)
                }
            })
    }

    /**
     * Unlike the other requests, this uses BaseObserver and registers its disposable itself; on
     * success it echoes cate, cos_id and select from the request bean.
     */
    override fun updateUserCosplay(bean: UserCosplayBean) {
        repository.updateUserCosplay(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                // Passes false to the base onSubscribe and registers the disposable here, so it is
                // cancelled together with the others in dispose.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(response: BaseResponse) {
                    view.showCosplayUpdate(response, bean.cate, bean.cos_id, bean.select)
                }

            })
    }

    /**
     * Sends the same getCosOutfits request as loadCosplayPackages; only the target callback
     * differs, so the view can handle these results separately.
     */
    override fun loadCosplayPackagesExtra(page: Int, size: Int) {
        repository.getCosOutfits(page, size)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<CosplayPackageCollectionRes>(disposables, view) {
                override fun onSuccess(t: CosplayPackageCollectionRes) {
                    view.showCosplayPackagesExtra(t)
                }
            })
    }


    /**
     * Disposes the shared holder, which covers the requests from all four methods.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
