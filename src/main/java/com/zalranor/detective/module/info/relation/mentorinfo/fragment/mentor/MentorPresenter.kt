/*
 * Runs the mentor screen's requests and hands each successful result to the view. Every method
 * builds an Rx chain from RelationRepository or PropRepository, composes
 * RxSchedulers.ioToMainThread(), and subscribes an observer whose onNext calls one view method.
 * Arguments the server does not need are captured in the closure and passed back with the result.
 * Each subscription goes into the shared disposables holder, either in onSubscribe or by handing
 * the holder to CallbackObserver, so one dispose call on the presenter releases every tracked
 * request. Constructing the presenter wires it into the view at once.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.view.View
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ActiveRewardRequest
import com.zalranor.detective.model.source.bean.MentorBagRewardBean
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorScaleResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse
import io.reactivex.disposables.Disposable

class MentorPresenter(val view: MentorContract.MentorContractView) : MentorContract.MentorContractPresenter {

    /**
     * Collects the subscription of every request in this class; dispose() releases them together.
     */
    val disposables = DisposableHolder()
    private val mentorRepository = RelationRepository.getInstance(RelationRemoteSource())
    /**
     * Built on first use, which is the first loadPropPreview call; the relation repository above
     * is built together with the presenter.
     */
    val propRepository: PropRepository by lazy { PropRepository.getInstance(PropRemoteSource()) }

    init {
        // Registers with the view during construction, so the view's presenter is set as soon as
        // this object exists and before any load call.
        view.setPresenter(this)
    }

    override fun loadMentorStatus(uid: String) {
        mentorRepository.getMentorStatus(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorStatusResponse>(view) {
                override fun onNext(t: MentorStatusResponse) {
                    view.showMentorStatus(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Adding the subscription lets dispose() stop this request if the presenter is
                    // released before the answer arrives; the same step repeats in each
                    // BaseObserver below.
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadPropPreview(
        propId: String,
        type: String,
        targetView: View,
        claimable: Boolean,
        position: Int,
        rewardId: Int,
        number: Int,
        isWeekly: Boolean
    ) {
        // Only propId and type reach the repository, with a null third argument; the remaining
        // parameters are echoed back to the view in onNext.
        propRepository.getPropPreview(propId, type, null)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PropPreviewResponse>(disposables, view) {
                override fun onNext(t: PropPreviewResponse) {
                    view.showPropPreview(t, type, targetView, claimable, position, rewardId, number, isWeekly)
                }
            })
    }

    override fun loadMentorDiagram(uid: String) {
        mentorRepository.getMentorDiagram(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorDiagramResponse>(view) {
                override fun onNext(t: MentorDiagramResponse) {
                    view.showMentorDiagram(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadActiveReward() {
        // Claims the active reward with no parameters. Compare submitActiveReward, which posts a
        // reward id.
        mentorRepository.postActiveRewardNew()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onActiveRewardClaimed()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Only rewardId reaches the server. position and type are kept in this closure and returned
     * on success, so the view can update the right list row.
     */
    override fun submitActiveReward(position: Int, rewardId: Int, type: Int) {
        mentorRepository.postActiveReward(ActiveRewardRequest(rewardId))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onActiveRewardSubmitted(position, type)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadBagRewardByLevel(level: Int, uid: String) {
        // Only the level is requested; uid is held in this closure and returned to
        // showBagRewardForLevel together with the response.
        mentorRepository.getMentorRewardApprentice(level).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorBagRewardResponse>(view) {
                override fun onNext(t: MentorBagRewardResponse) {
                    view.showBagRewardForLevel(t, uid)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Releases all subscriptions gathered in disposables; a request cut off this way does not
     * reach its onNext, so the view gets no callback for it.
     */
    override fun dispose() {
        disposables.dispose()
    }

    override fun loadMentorBagReward() {
        // Fetches the mentor-side reward bag with no arguments, unlike loadBagRewardByLevel, which
        // asks by level.
        mentorRepository.getMentorRewardMentor().compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorBagRewardResponse>(view) {
                override fun onNext(t: MentorBagRewardResponse) {
                    view.showMentorBagReward(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadApprenticeList() {
        mentorRepository.getApprentices().compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ApprenticeListResponse>(view) {
                override fun onNext(t: ApprenticeListResponse) {
                    view.showApprenticeList(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun submitBagReward(bean: MentorBagRewardBean) {
        // The response body is ignored; success reaches the view only as onBagRewardSubmitted.
        mentorRepository.postMentorReward(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onBagRewardSubmitted()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadMentorScale(uid: String) {
        mentorRepository.getMentorScale(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorScaleResponse>(view) {
                override fun onNext(t: MentorScaleResponse) {
                    view.showMentorScale(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadMentorActive(uid: String) {
        mentorRepository.getMentorActive(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorActiveResponse>(view) {
                override fun onNext(t: MentorActiveResponse) {
                    view.showMentorActive(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

}
