/*
 * Runs the comment dialog's three network calls: loading a room's unsatisfied reasons, posting the
 * room comment and loading playbook detail. Each goes through a singleton repository, is switched
 * with ioToMainThread, and is subscribed with a CallbackObserver built from the shared
 * DisposableHolder and the view, so dispose cancels whatever is still pending. Only onNext is
 * overridden, and it forwards the result to the matching view method.
 */
package com.zalranor.detective.module.game.gaming.gamecomment

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.GameCommentBean
import com.zalranor.detective.model.source.remote.PlayBookCommentsRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlayBookCommentsRepository
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.GameCommentResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse

class GameCommentPresenter : GameCommentContract.Presenter {
    val view: GameCommentContract.View2
    private val requestHelper = DisposableHolder()
    private val commentRepository = PlayBookCommentsRepository.getInstance(PlayBookCommentsRemoteSource())
    private val playBookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    /**
     * Registering itself via onSuccess2 is how the view obtains this presenter, so constructing it
     * is enough to wire the pair.
     */
    constructor(view: GameCommentContract.View2) {
        this.view = view
        this.view.onSuccess2(this)
    }

    override fun loadPlaybookDetail(playbookId: String) {
        playBookRepository.getPlaybookDetail(playbookId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<PlayBookDetailResponse>(requestHelper, view) {
            override fun onNext(t: PlayBookDetailResponse) {
                view.showCommentEntry(t)
            }
        })
    }

    override fun loadReasons(roomId: String) {
        commentRepository.getRoomComments(roomId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<GameCommentResponse>(requestHelper, view) {
                    override fun onNext(t: GameCommentResponse) {
                        view.showReasons(t)
                    }
                })
    }


    override fun submitComment(bean: GameCommentBean) {
        commentRepository.postRoomComment(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(requestHelper, view) {
            override fun onNext(t: BaseResponse) {
                // Passes the submitted bean rather than the response, so the view shows the mark
                // that was sent.
                view.showCommentResult(bean)
            }
        })
    }

    override fun dispose() {
        requestHelper.dispose()
    }

}
