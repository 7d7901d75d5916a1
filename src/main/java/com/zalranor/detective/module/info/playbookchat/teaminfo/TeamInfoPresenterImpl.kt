/*
 * Runs each team info request on an IO thread and delivers the result to the view on the main
 * thread. Most calls go through TeamRepository and share one DisposableHolder, so dispose()
 * releases them together. loadTeam reads the NIM team cache first and falls back to a remote
 * fetch. uploadAvatar chains two steps: it gets an upload token from UploadRepository, then
 * uploads the file with QiniuZone2Uploader. The presenter must be built with its view, because it
 * registers itself with that view during construction.
 */
package com.zalranor.detective.module.info.playbookchat.teaminfo

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ExitTeamBean
import com.zalranor.detective.model.source.bean.InviteTeamMemberBean
import com.zalranor.detective.model.source.bean.TeamEditBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.remote.TeamRemoteSource
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote2.TeamRepository
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.zalranor.detective.model.source.response.TeamOption
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.team.model.Team
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.io.File

class TeamInfoPresenterImpl(val view: TeamInfoContract.TeamInfoView) : TeamInfoContract.TeamInfoPresenter {
    private val teamRepository = TeamRepository.getInstance(TeamRemoteSource())

    private object UploadRepositoryFactory {
        fun createUploadRepository(): UploadRepository {
            return UploadRepository.getInstance(UploadTokenRemoteSource())
        }
    }

    /**
     * Built on first use, so UploadRepository is only created when an avatar upload is started.
     */
    private val uploadRepository: UploadRepository by lazy {
        UploadRepositoryFactory.createUploadRepository()
    }
    /**
     * Collects the subscriptions made in this class so that dispose() can release them all at
     * once.
     */
    private val disposables = DisposableHolder()

    /**
     * Hands this presenter to the view right away. The view is expected to keep it and later call
     * dispose on it.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadTeam(teamId: String) {
        // The OnSubscribe may answer from the cache during subscription or later from the fetch
        // callback. Either way, the result is switched to the main thread before showTeam runs.
        Observable.create(TeamFetchOnSubscribe(teamId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Team>(disposables, view) {
                    override fun onNext(result: Team) {
                        view.showTeam(result)
                    }

                })
    }

    /**
     * Emits exactly one team and completes, or emits an error. A cached team skips the network
     * completely.
     */
    class TeamFetchOnSubscribe(private val teamId: String) : ObservableOnSubscribe<Team> {
        override fun subscribe(emitter: ObservableEmitter<Team>) {
            val team = NimUIKit.getTeamProvider().getTeamById(teamId)
            if (team != null) {
                emitter.onNext(team)
                emitter.onComplete()
            } else {
                // Only reached when the team provider has no cached team for this id.
                NimUIKit.getTeamProvider().fetchTeamById(teamId, TeamFetchCallback(emitter))
            }
        }

        class TeamFetchCallback(private val emitter: ObservableEmitter<Team>) : SimpleCallback<Team> {
            override fun onResult(success: Boolean, result: Team?, code: Int) {
                if (success && result != null) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    // A failed fetch, or a success with a null team, becomes an error carrying the
                    // result code. For example, code 404 gives the message "load failed404".
                    emitter.onError(NullPointerException("load failed$code"))
                }
            }

        }
    }

    override fun loadMembers(teamId: String) {
        // Asks for the first page of up to 12 members, starting at offset 0. No later pages are
        // requested from this screen.
        teamRepository.getTeamMembers(teamId, 0, 12)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<TeamMemberRes>(disposables, view) {
                    override fun onNext(result: TeamMemberRes) {
                        view.showMembers(result)
                    }
                })
    }

    override fun loadTeamOptions() {
        teamRepository.getTeamVolume()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<TeamOption>(disposables, view) {
                    override fun onNext(result: TeamOption) {
                        view.showOptions(result)
                    }
                })
    }

    override fun inviteMembers(bean: InviteTeamMemberBean) {
        teamRepository.sendTeamInviteMsg(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(result: BaseResponse) {
                        view.onInviteSuccess()
                    }
                })
    }

    override fun exitTeam(teamId: String, neteaseTeamId: String) {
        teamRepository.exitTeam(ExitTeamBean(teamId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(result: BaseResponse) {
                        view.onTeamExited(neteaseTeamId)
                    }

                })
    }

    override fun uploadAvatar(path: String) {
        val uploadTokenBean = UploadTokenBean()
        // Asks for a token of type "image" for the avatar upload.
        uploadTokenBean.type = "image"
        uploadRepository.getUploadToken(uploadTokenBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UploadTokenResponse>(view) {
                    override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                        // Reaching the upload step needs a successful token response. If the token
                        // request fails, no upload is attempted.
                        val token = uploadTokenResponse.token
                        uploadFile(path, token)
                    }

                    // Calls the base class's two-argument onSubscribe with false. It then stores
                    // the disposable so that dispose() also cancels the token request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // An empty override, so the base class's completion handling does not run for
                    // the token request.
                    override fun onComplete() {
                    }
                })
    }

    /**
     * Upload results go straight to the view. On success the uploaded URL goes to
     * isSupportedImage, and on any failure onUploadFailed is called with no error text.
     */
    private fun uploadFile(path: String, token: String) {
        QiniuZone2Uploader.upload(File(path), token, object : QiniuZone2Uploader.Callback2 {
            override fun onSuccess(url: String) {
                view.isSupportedImage(url)
            }

            override fun onFailure(error: String) {
                view.onUploadFailed()
            }

        })
    }

    override fun updateTeam(teamEditBean: TeamEditBean) {
        teamRepository.editTeam(teamEditBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(result: BaseResponse) {
                        // The view gets back the same bean it sent, so it can apply the new values
                        // locally without reloading the team.
                        view.onTeamEdited(teamEditBean)
                    }
                })
    }


    override fun dispose() {
        disposables.dispose()
    }
}
