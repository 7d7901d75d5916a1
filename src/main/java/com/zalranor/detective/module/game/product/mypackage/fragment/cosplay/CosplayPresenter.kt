/*
 * Sends the cosplay requests to a remote source on the I/O thread and delivers their results to
 * the view on the main thread. Construction hands the presenter to the view through onSuccess2.
 * useCosplay and both list calls add their disposable to one holder in onSubscribe;
 * updateReadBackground passes that holder to CallbackObserver instead. dispose then cancels what
 * is held. Load and reload send the same bag request and differ only in which view callback
 * receives the list.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.cosplay

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean
import com.zalranor.detective.model.source.bean.UserCosplayBean
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserCosplayListResponse
import io.reactivex.disposables.Disposable

class CosplayPresenter(val view: CosplayContract.View2) : CosplayContract.Presenter {

    /**
     * Collects the disposable of each request made through this presenter.
     */
    private val disposableManager: DisposableHolder = DisposableHolder()
    /**
     * The network subscriptions below are held here so dispose can cancel any still pending.
     */
    private val repository: CosplayRemoteSource = CosplayRemoteSource.getInstance(CosplayRemoteDataSource())

    /**
     * Runs after both fields above are set, so the view may call into the presenter right away.
     */
    init {
        view.onSuccess2(this)
    }

    override fun useCosplay(bean:UserCosplayBean) {
        // The result callback reports the bean's own cate, cos_id and select alongside the
        // response.
        repository.updateUserCosplay(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        handleUseResult(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed to the base observer; the disposable is then
                        // tracked so it ends with dispose.
                        super.onSubscribe(d, false)
                        disposableManager.addDisposable(d)
                    }

                    private fun handleUseResult(t: BaseResponse) {
                        view.onCosplayUsed(t,bean.cate,bean.cos_id, bean.select)
                    }
                })
    }

    override fun updateReadBackground(bean: UpdateReadBackgroundBean) {
        repository.updateReadBackground(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposableManager, view) {
                    override fun onNext(t: BaseResponse) {
                        handleUpdateResult(t)
                    }

                    // A null setup is reported as 1, and the bean's id fills the cosId slot.
                    private fun handleUpdateResult(t: BaseResponse) {
                        // read backgrounds are reported under category 9
                        view.onCosplayUsed(t, 9,bean.id, bean.setup?:1)
                    }
                })
    }

    override fun loadCosplayList(cate: Int, page: Int, pageSize: Int) {
        // The same bag request as the reload call; the list goes to onCosplayListLoaded.
        repository.getUserCosplayBag(cate, page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserCosplayListResponse>(view) {
                    override fun onNext(t: UserCosplayListResponse) {
                        handleListLoaded(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableManager.addDisposable(d)
                    }

                    private fun handleListLoaded(t: UserCosplayListResponse) {
                        view.onCosplayListLoaded(t)
                    }
                })
    }

    /**
     * Same request as loadCosplayList, but the result goes to onCosplayListReloaded, so the view
     * can treat the two cases differently.
     */
    override fun reloadCosplayList(cate: Int, page: Int, pageSize: Int) {
        repository.getUserCosplayBag(cate, page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserCosplayListResponse>(view) {
                    override fun onNext(t: UserCosplayListResponse) {
                        handleListReloaded(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableManager.addDisposable(d)
                    }

                    private fun handleListReloaded(t: UserCosplayListResponse) {
                        view.onCosplayListReloaded(t)
                    }
                })
    }

    /**
     * Cancels the requests held in the holder; a disposed request delivers no further result to
     * the view.
     */
    override fun dispose() {
        disposableManager.dispose()
    }
}
