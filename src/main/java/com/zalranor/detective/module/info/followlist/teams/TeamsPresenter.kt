/*
 * Loads the user's chat teams and sends exit requests for group teams and fan clubs, reporting
 * results back to the view. The constructor hands the presenter to the view through onSuccess2
 * before it returns. loadTeams wraps the SDK team query in an Observable that keeps only teams
 * with server extension data, parses that data into TeamItems and delivers them through showTeams.
 * The load and fan-club exit subscriptions add their Disposable to netHelper, quitTeam gives
 * netHelper to its CallbackObserver, and dispose cancels whatever netHelper holds.
 */
package com.zalranor.detective.module.info.followlist.teams

import android.text.TextUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.google.gson.Gson
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ExitTeamBean
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource
import com.zalranor.detective.model.source.remote.TeamRemoteSource
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource
import com.zalranor.detective.model.source.remote2.TeamRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.utils.netease.NimClientUtils
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean
import com.netease.nim.uikit.netease_extension.bean.TeamServerExtBean
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.model.Team
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class TeamsPresenter(val view: TeamsContract.View2) : TeamsContract.Presenter {

    private val netHelper: DisposableHolder = DisposableHolder()
    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * Built eagerly with its own remote data source, whereas teamRepository below is built only
     * when quitTeam first uses it.
     */
    private val dataSource: FanClubRemoteSource = FanClubRemoteSource.getInstance(FanClubRemoteDataSource())

    init {
        // Kotlin runs initializers in declaration order, so netHelper and dataSource are already
        // set when the view receives this presenter.
        view.onSuccess2(this)
    }

    private val teamRepository: TeamRepository by lazy { TeamRepository.getInstance(TeamRemoteSource()) }

    override fun quitTeam(bean: ExitTeamBean, teamId: String) {
        // Success only triggers showQuitSuccess, and the response body is not read. Errors go to
        // the CallbackObserver built with the view.
        teamRepository.exitTeam(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
            override fun onNext(response: BaseResponse) {
                view.showQuitSuccess()
            }
        })
    }

    override fun quitFanClub(bean: FanClubExitBean) {
        // Success only shows the quit toast. Errors are handled by the BaseObserver built with the
        // view.
        dataSource.exitFanClub(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onNext(response: BaseResponse) {
                view.showQuitSuccess()
            }

            // Tracked so dispose can cancel an in-flight exit request.
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                netHelper.addDisposable(d)
            }
        })
    }

    /**
     * A stateless singleton used as the subscribe source, so each loadTeams call runs a fresh SDK
     * query.
     */
    private object TeamsLoader : ObservableOnSubscribe<List<TeamItem>> {
        override fun subscribe(emitter: ObservableEmitter<List<TeamItem>>) {
            NimClientUtils.queryTeamList2(object : RequestCallback<List<Team>> {
                override fun onSuccess(teams: List<Team>) {
                    val items: MutableList<TeamItem> = mutableListOf()
                    // One Gson instance per result, reused for every team in it.
                    val gson = Gson()
                    teams.iterator().forEach {
                        // Only teams carrying server extension data are listed
                        if (!TextUtils.isEmpty(it.extServer)) {
                            val bean: TeamServerExtBean = gson.fromJson<TeamServerExtBean>(it.extServer, TeamServerExtBean::class.java)
                            items.add(TeamItem(bean, it))
                        }
                    }
                    // Emits one list and then completes. Teams with empty extServer are dropped,
                    // so 3 teams of which only 1 has extension data give a 1-item list, and the
                    // list can be empty.
                    emitter.onNext(items)
                    emitter.onComplete()
                }

                override fun onFailed(code: Int) {
                    // The SDK error code is not forwarded; the observer receives a plain
                    // Throwable.
                    emitter.onError(Throwable())
                }

                override fun onException(throwable: Throwable) {
                    // The SDK's exception is not forwarded either; a new plain Throwable is
                    // emitted.
                    emitter.onError(Throwable())
                }

            })
        }
    }

    override fun loadTeams() {
        // Each call creates a new subscription, so overlapping reloads, such as bursts from the
        // fragment's team observer, each end in their own showTeams.
        Observable.create(TeamsLoader).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<List<TeamItem>>(view) {
            override fun onNext(teams: List<TeamItem>) {
                view.showTeams(teams)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Registered so that dispose also cancels a pending load.
                netHelper.addDisposable(d)
            }

        })
    }
}
