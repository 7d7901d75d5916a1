/*
 * Declares the contract between a view and its presenter: each Presenter method starts one
 * request, and on success the presenter answers with one BookView callback, such as
 * loadFavoriteBooks leading to showFavoriteBooks and deleteBook leading to onBookDeleted.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CreateBookRequset
import com.zalranor.detective.model.source.response.FavoriteBookDeteleRequest
import com.zalranor.detective.model.source.response.FavoriteBookResponse
import com.zalranor.detective.model.source.response.FavoriteSortRequest
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import com.zalranor.detective.model.source.response.RecommendationEditRequest

interface FavoriteBookContract {

    interface BookView : ResultCallback2<Presenter> {
        fun showFavoriteBooks(response: FavoriteBookResponse)
        fun onBookDeleted()
        /**
         * bestId is not sent anywhere; the presenter hands back the value given to loadComment so
         * the view can pair the comment with it.
         */
        fun showComment(bestId: String, response: PlaybookCommentResponse)
        fun onBookSorted()
        fun onRecommendationEdited()
        fun onBookCreated()
    }

    interface Presenter : VoidCallback {

        fun loadFavoriteBooks(uid: String)
        fun deleteBook(request: FavoriteBookDeteleRequest)

        fun loadComment(playbookId: String, bestId: String)

        fun sortFavorites(request: FavoriteSortRequest)
        fun editRecommendation(request: RecommendationEditRequest)
        fun createBook(request: CreateBookRequset)

    }

}
