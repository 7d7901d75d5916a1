/*
 * Fetches rank intro data and the top avatar from UserRepository and hands the results to the view
 * on the main thread. It registers itself with the view during construction, so the view holds it
 * as soon as the constructor returns. Intro requests add their disposable to requestHelper in
 * onSubscribe, and avatar requests pass requestHelper to CallbackObserver. A fame list is reduced
 * to one avatar string for setAvatar, and an intro response goes unchanged to showRankIntro.
 */
package com.zalranor.detective.module.game.ranklist.rankcontainer

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.UserRemoteSource
import com.zalranor.detective.model.source.repository.UserRepository
import com.zalranor.detective.model.source.response.CharmFameRes
import com.zalranor.detective.model.source.response.RankIntroResponse
import com.zalranor.detective.model.source.response.WealthFameRes
import io.reactivex.disposables.Disposable

class RankContainerPresenter(private val view: RankContainerContract.View2) : RankContainerContract.Presenter {

    /**
     * Runs before requestHelper and userRepository below are assigned, because Kotlin runs
     * initializers in declaration order. The view's setPresenter must only store the reference and
     * must not call back into the load methods.
     */
    init {
        view.setPresenter(this)
    }

    private val requestHelper = DisposableHolder()

    private val userRepository: UserRepository = UserRepository.getInstance(UserRemoteSource())

    /**
     * Disposes all tracked requests for good; requests added after this point are not
     * covered.
     */
    override fun dispose() {
        requestHelper.disposeOrClear(true)
    }

    /**
     * Page 1 reads charm fame and page 2 reads wealth fame, each with argument 1. Any other page
     * makes no request, so setAvatar is never called for it.
     */
    override fun loadTopAvatar(page: Int) {
        when (page) {
            1 -> {
                userRepository.getCharmFame(1).compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<CharmFameRes>(requestHelper, view) {
                        override fun onNext(t: CharmFameRes) {
                            bindAvatar(t)
                        }
                    })
            }
            2 -> {
                userRepository.getWealthFame(1).compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<WealthFameRes>(requestHelper, view) {

                        override fun onNext(t: WealthFameRes) {
                            bindAvatar(t)
                        }
                    })
            }
            else -> {

            }
        }
    }


    /**
     * Any page value goes straight to getRankIntro; the fragment's loadData holds the mapping from
     * its own page number to this argument.
     */
    override fun loadRankIntro(page: Int) {
        userRepository.getRankIntro(page)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<RankIntroResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    // Passes false to the base onSubscribe and tracks the disposable here so
                    // dispose cancels intro requests along with avatar requests.
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }

                override fun onNext(t: RankIntroResponse) {
                    bindRankIntro(t)
                }
            })
    }

    /**
     * Sends the first item's avatar, or an empty string for an empty list, so the view still
     * receives a value.
     */
    private fun bindAvatar(t: CharmFameRes) {
        if (t.items.isNotEmpty()) {
            view.setAvatar(t.items[0].avatar)
        }else{
            view.setAvatar("")
        }
    }

    /**
     * Applies the same first-item-or-empty rule to the wealth list.
     */
    private fun bindAvatar(t: WealthFameRes) {
        if (t.items.isNotEmpty()) {
            view.setAvatar(t.items[0].avatar)
        }else{
            view.setAvatar("")
        }
    }

    private fun bindRankIntro(response: RankIntroResponse) {
        view.showRankIntro(response)
    }

}
