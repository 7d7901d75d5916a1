/*
 * Loads team pages from TeamRepository on an IO thread and delivers them on the main thread:
 * refresh results go to showTeams and load-more results go to appendTeams. Both subscriptions go
 * through CallbackObserver with the shared disposables holder and the view, and dispose releases
 * them together.
 */
package com.zalranor.detective.module.game.roompreparation.invite.team

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.TeamRemoteSource
import com.zalranor.detective.model.source.remote2.TeamRepository
import com.zalranor.detective.model.source.response.TeamListRes

/**
 * 获取队伍列表逻辑
 */
class TeamInvitePresenter(val view: TeamInviteContract.View2) : TeamInviteContract.Presenter {

    private val disposables: DisposableHolder = DisposableHolder()

    /**
     * Kotlin runs initialisers in declaration order, so this runs before repository is assigned
     * below; onSuccess2 must not start a request synchronously.
     */
    init {
        view.onSuccess2(this)
    }

    private val repository = TeamRepository.getInstance(TeamRemoteSource())

    /**
     * Passes page and pageSize through unchanged; the fragment sends page 0 here.
     */
    override fun requestRefresh(page: Int, pageSize: Int) {
        repository.getTeamList(page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<TeamListRes>(disposables, view) {
                    override fun onNext(t: TeamListRes) {
                        this@TeamInvitePresenter.view.showTeams(t.items)
                    }
                })
    }

    override fun requestLoadMore(page: Int, pageSize: Int) {
        repository.getTeamList(page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<TeamListRes>(disposables, view) {
                    override fun onNext(t: TeamListRes) {
                        this@TeamInvitePresenter.view.appendTeams(t.items)
                    }
                })
    }

    /**
     * Cancels every request still tracked by disposables.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
