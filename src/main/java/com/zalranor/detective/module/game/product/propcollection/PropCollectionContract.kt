/*
 * Declares the presenter and view pair for a paged collection screen: the view asks for pages,
 * medals and equip or unequip of an item, and the presenter answers through the matching show or
 * success callback.
 */
package com.zalranor.detective.module.game.product.propcollection

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CosOutFitMedalsResponse
import com.zalranor.detective.model.source.response.CosplayCollectionRes

interface PropCollectionContract {
    interface PropCollectionPresenter : VoidCallback {
        fun loadCollection(type: Int, page: Int)

        /**
         * The position is not sent anywhere; the presenter only hands it back in onEquipSuccess so
         * the view knows which row changed.
         */
        fun equipItem(positon: Int, id: String)

        fun loadMedals()

        fun refreshCollection(type: Int, page: Int)

        fun unequipItem(positon: Int, id: String)
    }

    interface PropCollectionView : ResultCallback2<PropCollectionPresenter> {

        fun showMedals(cosOutFitMedalsResponse: CosOutFitMedalsResponse)

        fun showCollection(cosplayCollectionRes: CosplayCollectionRes)

        fun onEquipSuccess(position: Int)

        fun showCollectionMore(cosplayCollectionRes: CosplayCollectionRes)

        fun onUnequipSuccess(position: Int)


    }
}
