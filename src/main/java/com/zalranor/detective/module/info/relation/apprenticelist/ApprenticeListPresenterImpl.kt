/*
 * Loads apprentices and mentor reward data from a shared RelationRepository and hands each success
 * to the view. It registers itself through onSuccess2 in its constructor, so the view only holds
 * it once it has been built. Both requests add their Disposable to one holder, and dispose()
 * cancels whatever is still pending.
 */
package com.zalranor.detective.module.info.relation.apprenticelist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse

import io.reactivex.disposables.Disposable

class ApprenticeListPresenterImpl(private val view: ApprenticeListContract.ApprenticeListView) :
    ApprenticeListContract.ApprenticeListPresenter {

    private val repository: RelationRepository =
        RelationRepository.getInstance(RelationRemoteSource())
    private val disposables = DisposableHolder()

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun loadApprentices() {
        repository.getApprentices()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ApprenticeListResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Tracking the Disposable lets dispose() cancel this load if the response has
                    // not arrived yet.
                    disposables.addDisposable(d)
                }

                // Overrides onSuccess, not onNext as the recharge presenter does, so delivery to
                // the view depends on BaseObserver's handling of the response.
                override fun onSuccess(response: ApprenticeListResponse) {
                    view.showApprentices(response)
                }
            })
    }

    private val propRepository: PropRepository by lazy {
        PropRepository.getInstance(PropRemoteSource())
    }

    /**
     * Only relationId is sent to the server; uid is carried through the observer's closure so the
     * view can open that user's mentor info once the reward response arrives.
     */
    override fun loadMentorBagReward(relationId: Int, uid: String) {
        repository.getMentorRewardApprentice(relationId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorBagRewardResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(response: MentorBagRewardResponse) {
                    // Any successful response is forwarded unchanged; the view reads its state to
                    // decide whether to navigate.
                    view.navigateToMentorInfo(response, uid)
                }
            })
    }
}
