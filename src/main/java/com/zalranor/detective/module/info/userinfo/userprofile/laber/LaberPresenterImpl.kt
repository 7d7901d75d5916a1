/*
 * Connects the label screen to the user data source. Each public method starts one request, passes
 * it through RxSchedulers.ioToMainThread() and hands the typed result to the matching view
 * callback. Every subscription from the three inline observers goes into one DisposableHolder,
 * which dispose clears. User labels are mapped into the recommendation response shape before they
 * reach the view. A delete passes no data on; it only asks the view to reload the user's labels.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.laber

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CreateLaberResponse
import com.zalranor.detective.model.source.response.CreateUserLaberRequest
import com.zalranor.detective.model.source.response.DeleteLaberRequest
import com.zalranor.detective.model.source.response.RecommendLaberItem
import com.zalranor.detective.model.source.response.RecommendLaberResponse
import com.zalranor.detective.model.source.response.UserLaberResoponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 *
 * 标签中心Presenter
 */
class LaberPresenterImpl(val view: LaberContract.LaberView) : LaberContract.LaberPresenter {


    /**
     * Obtained through UserDataSource.getInstance with a new UserRemoteDataSource; all four
     * requests go through it.
     */
    private val repository: UserDataSource
    /**
     * Shared by every observer in this class; dispose clears it.
     */
    private val disposables: DisposableHolder

    init {
        repository = UserDataSource.getInstance(UserRemoteDataSource())
        disposables = DisposableHolder()
        // Registering here means constructing the presenter is enough to wire it to the view,
        // before any load is requested.
        view.setPresenter(this)
    }

    override fun loadRecommendLabers(type: String) {
        repository.getRecommendLabels(type)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onNext(o: Any) {
                        // The observer is typed Any, so this cast is the only check; any other
                        // result type throws ClassCastException here.
                        handleRecommendLabersResponse(o as RecommendLaberResponse)
                    }

                    private fun handleRecommendLabersResponse(recommendLaberResponse: RecommendLaberResponse) {

                        view.onRecommendLabersResult(recommendLaberResponse)
                    }

                    // Every subscription is kept in the holder so that dispose can dispose all
                    // pending requests together.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                })

    }

    override fun loadUserLabers(type: String, uid: String) {
        repository.getLabelList(type, uid)
                .map(UserLaberMapper())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onNext(o: Any) {
                        handleUserLabersResponse(o as RecommendLaberResponse)
                    }

                    private fun handleUserLabersResponse(userLaberResponse: RecommendLaberResponse) {
                        view.onUserLabersResult(userLaberResponse)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                })
    }

    override fun createUserLaber(createUserLaberRequest: CreateUserLaberRequest) {
        repository.createLabel(createUserLaberRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onNext(o: Any) {
                        handleCreateLaberResponse(o as CreateLaberResponse)
                    }

                    private fun handleCreateLaberResponse(createLaberResponse: CreateLaberResponse) {
                        view.onCreateLaberResult(createLaberResponse)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                })
    }

    /**
     * Uses a named observer that holds this presenter, so a successful delete can reach the view's
     * refresh.
     */
    override fun deleteLaber(deleteLaberRequest: DeleteLaberRequest) {
        repository.deleteLabel(deleteLaberRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(DeleteLaberObserver(disposables, view, this, deleteLaberRequest))
    }


    /**
     * Clears every subscription the inline observers added in onSubscribe.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * The holder and the view are passed to CallbackObserver; this subclass adds only the success
     * handling.
     */
    private class DeleteLaberObserver(disposables: DisposableHolder, callback: ResultCallback2<*>, private val presenter: LaberPresenterImpl, private val request: DeleteLaberRequest) : CallbackObserver<Any>(disposables, callback) {

        override fun onNext(o: Any) {
            handleDeleteResponse(o as BaseResponse)
        }

        /**
         * The response body is ignored: any emission triggers a reload of the user's labels.
         */
        private fun handleDeleteResponse(t: BaseResponse) {
            presenter.view.refreshLabers()
        }

    }

    /**
     * Copies only id and label from each user label, keeping the order; an empty list gives an
     * empty response.
     */
    private class UserLaberMapper : Function<Any, Any> {

        override fun apply(o: Any): Any {
            return mapToRecommend(o as UserLaberResoponse)
        }

        private fun mapToRecommend(t: UserLaberResoponse): RecommendLaberResponse {
            val items = mutableListOf<RecommendLaberItem>()
            t.items.forEach {
                items.add(RecommendLaberItem(it.id, it.label))
            }
            return RecommendLaberResponse(items)
        }
    }
}
