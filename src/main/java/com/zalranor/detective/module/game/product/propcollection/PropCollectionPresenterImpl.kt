/*
 * Implements the collection presenter by turning each view request into one remote call and
 * forwarding the response to a single view callback. The constructor registers the presenter with
 * the view through onSuccess2, so the view holds it as soon as it is built. Every subscription is
 * created with the same DisposableHolder and the view, and dispose clears that holder.
 */
package com.zalranor.detective.module.game.product.propcollection

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CosOutFitMedalsResponse
import com.zalranor.detective.model.source.response.CosplayCollectionRes

class PropCollectionPresenterImpl(val view: PropCollectionContract.PropCollectionView) : PropCollectionContract.PropCollectionPresenter {
    private val netHelper: DisposableHolder = DisposableHolder()
    private val cosplayRepository: CosplayRemoteSource = CosplayRemoteSource.getInstance(CosplayRemoteDataSource())

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * Makes the same request as refreshCollection; only the result callback differs,
     * showCollection here versus showCollectionMore there.
     */
    override fun loadCollection(type: Int, page: Int) {
        cosplayRepository.getCosOutfitsCollection(type, page).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<CosplayCollectionRes>(netHelper, view) {
            override fun onNext(t: CosplayCollectionRes) {
                view.showCollection(t)
            }
        })
    }

    /**
     * Equip goes through likeCosOutfit with the id; on a response the captured position, not the
     * id, is passed to onEquipSuccess.
     */
    override fun equipItem(position: Int, id: String) {
        cosplayRepository.likeCosOutfit(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
            override fun onNext(t: BaseResponse) {
                view.onEquipSuccess(position)
            }
        })
    }

    override fun loadMedals() {
        cosplayRepository.getCosOutfitMedals().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<CosOutFitMedalsResponse>(netHelper, view) {
            override fun onNext(t: CosOutFitMedalsResponse) {
                view.showMedals(t)
            }
        })
    }

    /**
     * Delivers the page through showCollectionMore rather than showCollection, so callers choose
     * between this and loadCollection by which view callback they want.
     */
    override fun refreshCollection(type: Int, page: Int) {
        cosplayRepository.getCosOutfitsCollection(type, page).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<CosplayCollectionRes>(netHelper, view) {
            override fun onNext(t: CosplayCollectionRes) {
                view.showCollectionMore(t)
            }
        })
    }

    /**
     * Mirrors equipItem using unlikeCosOutfit; errors are left to the observer built with the
     * view, so onUnequipSuccess fires only from onNext.
     */
    override fun unequipItem(position: Int, id: String) {
        cosplayRepository.unlikeCosOutfit(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
            override fun onNext(t: BaseResponse) {
                view.onUnequipSuccess(position)

            }
        })
    }
}
