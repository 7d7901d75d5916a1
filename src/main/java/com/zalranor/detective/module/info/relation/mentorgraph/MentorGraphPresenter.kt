/*
 * Fetches a user's mentor diagram from the relation repository and hands each response to the
 * view. The constructor registers itself through view.setPresenter, so the view can call
 * loadDiagram right after building it. Every subscription is kept in a DisposableHolder, and
 * dispose() cancels them all, so results stop reaching the view after disposal.
 */
package com.zalranor.detective.module.info.relation.mentorgraph

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import io.reactivex.disposables.Disposable

//描述：师门关系

class MentorGraphPresenter(val view: MentorGraphContract.View2) : MentorGraphContract.Presenter {
    private val repository: RelationRepository = RelationRepository.getInstance(RelationRemoteSource())

    val disposables = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    private val propRepository: PropRepository by lazy {
        PropRepository.getInstance(PropRemoteSource())
    }

    override fun loadDiagram(uid: String) {
        // Each call starts a separate request and keeps its subscription in disposables until
        // dispose() runs.
        repository.getMentorDiagram(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<MentorDiagramResponse>(view) {
                    override fun onNext(t: MentorDiagramResponse) {
                        view.showDiagram(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }


    override fun dispose() {
        this.disposables.dispose()
    }
}
