/*
 * Builds HostEffectItem lists for the fragment by type. For the owned type it wraps the manager's
 * effects synchronously, all marked owned. For the catalogue it subscribes to the repository's
 * sound effects on the IO scheduler, observes on the main thread, and flags each entry as owned
 * when its id appears in the manager's list. Each subscription's disposable is held so dispose can
 * cancel pending requests. Constructing the presenter hands it to the view immediately.
 */
package com.zalranor.detective.module.live.hosteffect

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.observer.HostEffectManager
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.HostEffectItem
import com.zalranor.detective.model.source.response.HostEffectItemResponse
import io.reactivex.disposables.Disposable

class HostEffectPresenter(val view: HostEffectContract.View2) : HostEffectContract.Presenter {
    private val requestHelper = DisposableHolder()

    private val repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Runs during construction, so the view holds this presenter before any load call.
        view.onSuccess2(this)
    }

    override fun loadEffects(type: Int) {
        // Ownership for the catalogue is checked against the list obtained when loadEffects is
        // called, not when the response arrives.
        val ownedEffects = HostEffectManager.getInstance().getHostEffects()
        val items = mutableListOf<HostEffectItem>()
        if (type == HostEffectFragment.TYPE_ALL) {
            // Uses the constant values 0 and 1 from the fragment, so a type that is not TYPE_ALL
            // is treated as owned.
            repository.soundEffects.compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<List<HostEffectItemResponse>>(view) {
                override fun onSubscribe(d: Disposable) {
                    // The false flag is passed on to the base observer, and the disposable is kept
                    // so dispose can cancel the request.
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }

                override fun onNext(t: List<HostEffectItemResponse>) {
                    // For owned ids {3} and a response with ids [2, 3], the items get hasOwned
                    // false and true, in response order.
                    for (effect in t) {
                        val effectItem = HostEffectItem(effect, HostEffectAdapter.OFFICIAL_EFFECT)
                        effectItem.hasOwned = containsEffect(effect, ownedEffects)
                        items.add(effectItem)
                    }
                    // The list is delivered to the view only after the response arrives; until
                    // then the adapter keeps its empty data.
                    view.showEffects(items)
                }
            })
        } else {
            for (item in ownedEffects) {
                val effectItem = HostEffectItem(item, HostEffectAdapter.OWNED_EFFECT)
                effectItem.hasOwned = true
                items.add(effectItem)
            }
            // Delivered synchronously, before loadEffects returns.
            view.showEffects(items)
        }

    }

    private fun containsEffect(effect: HostEffectItemResponse, ownedEffects: MutableList<HostEffectItemResponse>): Boolean {
        // Linear id comparison; an empty owned list always gives false.
        for (ownedEffect in ownedEffects) {
            if (ownedEffect.id == effect.id) {
                return true
            }
        }
        return false
    }

    override fun dispose() {
        // Cancels every disposable collected from catalogue requests.
        requestHelper.dispose()
    }

}
