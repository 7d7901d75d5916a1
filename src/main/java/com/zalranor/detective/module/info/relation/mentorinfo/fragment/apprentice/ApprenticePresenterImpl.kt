/*
 * Implements the apprentice presenter over two repositories: RelationRepository for status, tasks,
 * rewards, logs, diagram and release requests, and a lazily built PropRepository for prop
 * previews. Each method builds one request, composes it with RxSchedulers.ioToMainThread(), and
 * subscribes an anonymous observer. That observer's onSuccess passes the response, or only the
 * fact of success, to one view method. All observers except the one in previewProp are
 * BaseObserver subclasses that register their Disposable in onSubscribe. Nothing is cached between
 * calls, so calling a method again sends a new request.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.apprentice

import android.view.View
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ActiveRewardRequest
import com.zalranor.detective.model.source.bean.ApprenticeBagRewardBean
import com.zalranor.detective.model.source.bean.ForceReleaseMentorBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorBehaviorLogRequest
import com.zalranor.detective.model.source.response.MentorDetailResponse
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.MentorTasksResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.apprentice.ApprenticeContract.ApprenticePresenter
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.apprentice.ApprenticeContract.ApprenticeView
import io.reactivex.disposables.Disposable

/**
 * Every request goes into disposables, so one dispose() call cancels them all. Callbacks on
 * the view stop once that has run.
 */
class ApprenticePresenterImpl(val view: ApprenticeView) : ApprenticePresenter {
    override fun loadActive(uid: String) {
        mentorRepository.getMentorActive(uid).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorActiveResponse>(view) {
            override fun onSuccess(response: MentorActiveResponse) {
                view.showActive(response)
            }

            override fun onSubscribe(d: Disposable) {
                // Uses the BaseObserver overload that takes a flag. Adding to disposables right
                // after lets the request be cancelled from dispose().
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    override fun previewProp(propId: String, action: String, targetView: View, claimable: Boolean, position: Int, rewardId: Int, number: Int, isWeekly: Boolean) {
        // CallbackObserver receives disposables through its constructor, so this request has no
        // onSubscribe override, unlike every other request here.
        propRepository.getPropPreview(propId, action, null).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<PropPreviewResponse>(disposables, view) {
            override fun onSuccess(response: PropPreviewResponse) {
                // The row arguments are not used for the request; they are passed through so
                // the view can show the preview for that row.
                view.showPropPreview(response, action, targetView, claimable, position, rewardId, number, isWeekly)
            }
        })
    }

    /**
     * Built on first use, which is the first previewProp call; the relation requests never touch
     * it.
     */
    val propRepository by lazy { PropRepository.getInstance(PropRemoteSource()) }
    /**
     * Keyed by uid like loadActive, not by a relation id.
     */
    override fun loadDiagram(uid: String) {
        mentorRepository.getMentorDiagram(uid).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorDiagramResponse>(view) {
            override fun onSuccess(response: MentorDiagramResponse) {
                view.showDiagram(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * Sends exactly the same getMentorBehaviorLog request as loadBehaviorLog; only the view
     * callback differs, so the view can tell which of its two callers asked.
     */
    override fun loadBehaviorLogDetail(relationId: String, page: Int, size: Int) {
        mentorRepository.getMentorBehaviorLog(relationId, page, size).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorBehaviorLogRequest>(view) {
            override fun onSuccess(response: MentorBehaviorLogRequest) {
                view.showBehaviorLogDetail(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    override fun loadBehaviorLog(relationId: String, page: Int, size: Int) {
        mentorRepository.getMentorBehaviorLog(relationId, page, size).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorBehaviorLogRequest>(view) {
            override fun onSuccess(response: MentorBehaviorLogRequest) {
                view.showBehaviorLog(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })

    }

    /**
     * The response body is not read; any successful BaseResponse is reported through
     * onBagRewardClaimed with no data.
     */
    override fun claimBagReward(bean: ApprenticeBagRewardBean) {
        mentorRepository.postApprenticeReward(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSuccess(response: BaseResponse) {
                view.onBagRewardClaimed()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * As with the other post requests, success carries no data to the view; only onForceReleased
     * is called.
     */
    override fun forceRelease(bean: ForceReleaseMentorBean) {
        mentorRepository.postForceReleaseMentor(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSuccess(response: BaseResponse) {
                view.onForceReleased()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * Reports onReleased(true) on success; this presenter never passes false.
     */
    override fun releaseRelation(bean: ReleaseRelationBean) {
        mentorRepository.postReleaseRelation(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSuccess(response: BaseResponse) {
                view.onReleased(true)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * Not lazy: it is assigned in init before view.setPresenter runs.
     */
    private val mentorRepository: RelationRepository
    val disposables = DisposableHolder()

    /**
     * Kotlin runs property initializers and init blocks in source order, so disposables and
     * mentorRepository are both set before the view receives this presenter. A view that starts a
     * load from setPresenter therefore finds them ready; propRepository is lazy and needs no
     * ordering.
     */
    init {
        mentorRepository = RelationRepository.getInstance(RelationRemoteSource())
        view.setPresenter(this)
    }

    /**
     * postMentorSign takes no user or relation id, and its success is reported as
     * onAllRewardsClaimed.
     */
    override fun claimAllRewards() {
        mentorRepository.postMentorSign().compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSuccess(response: BaseResponse) {
                view.onAllRewardsClaimed()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

        })
    }

    /**
     * Only id is sent, wrapped in ActiveRewardRequest; position and reward_kind stay in the
     * closure. For example, a claim from row 3 of kind 2 ends in onActiveRewardClaimed(3, 2).
     */
    override fun claimActiveReward(position: Int, id: Int, reward_kind: Int) {
        mentorRepository.postActiveReward(ActiveRewardRequest(id)).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSuccess(response: BaseResponse) {
                view.onActiveRewardClaimed(position, reward_kind)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

        })
    }

    /**
     * relationId is an Int here, as in loadBagReward and loadTasks, while the behavior-log loads
     * take it as a String.
     */
    override fun loadDetail(relationId: Int) {
        mentorRepository.getMentorDetail(relationId).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorDetailResponse>(view) {
            override fun onSuccess(response: MentorDetailResponse) {
                view.showDetail(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * Reads through getMentorRewardApprentice; the response reaches showBagReward unchanged, and
     * claimBagReward is the matching write.
     */
    override fun loadBagReward(relationId: Int) {
        mentorRepository.getMentorRewardApprentice(relationId).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorBagRewardResponse>(view) {
            override fun onSuccess(response: MentorBagRewardResponse) {
                view.showBagReward(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * The same relationId used for loadDetail and loadBagReward selects the tasks.
     */
    override fun loadTasks(relationId: Int) {
        mentorRepository.getMentorTasks(relationId).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorTasksResponse>(view) {
            override fun onSuccess(response: MentorTasksResponse) {
                view.showTasks(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    /**
     * Keyed by userId rather than a relation id.
     */
    override fun loadStatus(userId: String) {
        mentorRepository.getMentorStatus(userId).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<MentorStatusResponse>(view) {
            override fun onSuccess(response: MentorStatusResponse) {
                view.showStatus(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }
        })
    }

    // Disposes all pending requests.
    override fun dispose() {
        // Passes the call to the shared holder that each onSubscribe override fills.
        disposables.dispose()
    }

}
