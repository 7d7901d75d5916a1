/*
 * Drives the team-member screen by turning each view request into an RxJava stream that runs on an
 * io thread and delivers to the view on the main thread. A team is looked up first in the NimUIKit
 * team provider's local data and, on a miss, fetched from the server through a callback that feeds
 * the same stream. Member pages and removals go through TeamRepository. Every subscription is a
 * CallbackObserver built with the shared DisposableHolder and the view, and dispose releases that
 * holder. The presenter hands itself to the view during construction.
 */
package com.zalranor.detective.module.info.playbookchat.teammember

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.RemoveTeamMemberBean
import com.zalranor.detective.model.source.remote.TeamRemoteSource
import com.zalranor.detective.model.source.remote2.TeamRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.team.model.Team
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class TeamMemberPresenterImpl(val view: TeamMemberContract.TeamMemberView) : TeamMemberContract.TeamMemberPresenter {

    /**
     * Every request subscribes through this holder, so dispose can cancel all of them at once.
     */
    private val disposables = DisposableHolder()
    private val repository: TeamRepository =
            TeamRepository.getInstance(TeamRemoteSource())

    /**
     * Runs after disposables and repository are initialised because it is declared below them, so
     * the view may call back into the presenter at once.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Produces exactly one Team and completes, or ends with an error.
     */
    private class TeamSubscriber(val teamId: String) : ObservableOnSubscribe<Team> {
        // Emits the team fetched from the server when it is not cached locally
        internal class TeamFetchCallback<T>(private val emitter: ObservableEmitter<Team>?, private val team: Team?) : SimpleCallback<Team> {
            /**
             * A failed or empty result becomes an error whose message ends with the code, e.g.
             * code 803 gives "load failed803".
             */
            override fun onResult(success: Boolean, result: Team?, code: Int) {
                if (success && result != null) {
                    emitter?.let {
                        emitter.onNext(result)
                        emitter.onComplete()
                    }

                } else {
                    emitter?.onError(NullPointerException("load failed$code"))
                }
            }

        }

        /**
         * A local hit emits synchronously inside subscribe; a miss returns at once and leaves the
         * emitter to the fetch callback.
         */
        override fun subscribe(emitter: ObservableEmitter<Team>) {
            val team = NimUIKit.getTeamProvider().getTeamById(teamId)
            if (team != null) {
                emitter.onNext(team)
                emitter.onComplete()
            } else {
                // The team passed here is always null, because this branch runs only when the
                // local lookup found nothing.
                com.netease.nim.uikit.api.NimUIKit.getTeamProvider().fetchTeamById(teamId, TeamFetchCallback<Any>(emitter, team))
            }
        }

    }

    /**
     * Each call builds a new stream, so repeated calls may show the team more than once.
     */
    override fun fetchTeam(teamId: String) {
        Observable.create<Team>(TeamSubscriber(teamId)).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<Team>(disposables, view) {
            override fun onNext(t: Team) {
                view.showTeam(t)
            }
        })
    }

    /**
     * page and pageSize are passed to the repository unchanged; the result replaces the list
     * through showMembers.
     */
    override fun loadMembers(teamId: String,page: Int, pageSize: Int) {
        repository.getTeamMembers(teamId, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<TeamMemberRes>(disposables, view) {
            override fun onNext(t: TeamMemberRes) {
                view.showMembers(t)
            }
        })
    }

    override fun loadMoreMembers(teamId: String,page: Int, pageSize: Int) {
        repository.getTeamMembers(teamId, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<TeamMemberRes>(disposables, view) {
            override fun onNext(t: TeamMemberRes) {
                view.showMoreMembers(t)
            }
        })
    }

    /**
     * On success the uid comes from the request bean, not from the BaseResponse, whose content is
     * not read here.
     */
    override fun removeMember(removeTeamMemberBean: RemoveTeamMemberBean) {
        repository.rejectTeamMember(removeTeamMemberBean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(disposables, view){
            override fun onNext(t: BaseResponse) {
                view.onMemberRemoved(removeTeamMemberBean.uid)
            }
        })
    }

    /**
     * Call when the view goes away so that pending requests end with it.
     */
    override fun dispose() {
        disposables.dispose()
    }

}
