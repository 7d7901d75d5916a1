/*
 * Runs the favourite-book requests for a BookView: each method calls one repository, passes the
 * stream through RxSchedulers.ioToMainThread(), and subscribes a CallbackObserver that gets the
 * same DisposableHolder and view as every other request. On each emitted result the observer calls
 * exactly one view method. The mutating calls only report that they finished and discard the
 * BaseResponse body, so the view has to ask for a reload itself.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.CommentRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.CommentDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CreateBookRequset
import com.zalranor.detective.model.source.response.FavoriteBookDeteleRequest
import com.zalranor.detective.model.source.response.FavoriteBookResponse
import com.zalranor.detective.model.source.response.FavoriteSortRequest
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import com.zalranor.detective.model.source.response.RecommendationEditRequest

class FavoriteBookPresenter(val view: FavoriteBookContract.BookView) : FavoriteBookContract.Presenter {
    /**
     * Comes from VoidCallback, the only supertype of Presenter, and acts on the holder shared by
     * every observer below.
     */
    override fun dispose() {
        disposables.dispose()
    }

    private val disposables = DisposableHolder()
    /**
     * Both repositories are obtained through getInstance, each given a freshly built remote
     * source.
     */
    private val bookRepository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    private val commentRepository: CommentDataSource = CommentDataSource.getInstance(CommentRemoteSource())

    /**
     * Kotlin runs initializers in text order, so the three fields above are set before the
     * presenter is handed to the view here; moving this block above them would let a view that
     * calls back at once reach null repositories.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadComment(playbookId: String, bestid: String) {
        // The three number arguments are the same on every call; only playbookId varies, and
        // bestid is held until the result arrives.
        commentRepository.getPlaybookComments(playbookId, 1, 0, 1)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<PlaybookCommentResponse>(disposables, view) {
                    override fun onNext(t: PlaybookCommentResponse) {
                        view.showComment(bestid, t)
                    }
                })
    }

    override fun createBook(createBookRequset: CreateBookRequset) {
        bookRepository.createFavoriteBook(createBookRequset)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(response: BaseResponse) {
                        view.onBookCreated()
                    }
                })
    }

    override fun editRecommendation(createBookRequset: RecommendationEditRequest) {
        bookRepository.editFavoriteBook(createBookRequset)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(response: BaseResponse) {
                        view.onRecommendationEdited()
                    }
                })
    }

    override fun deleteBook(deleteBookRequset: FavoriteBookDeteleRequest) {
        bookRepository.deleteFavoriteBook(deleteBookRequset)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(response: BaseResponse) {
                        // onBookDeleted is the follow-up.
                        view.onBookDeleted()
                    }
                })
    }

    override fun loadFavoriteBooks(uid: String) {
        // uid is forwarded unchanged, and the whole FavoriteBookResponse goes to the view without
        // filtering.
        bookRepository.getFavoriteBooks(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FavoriteBookResponse>(disposables, view) {
                    override fun onNext(response: FavoriteBookResponse) {
                        view.showFavoriteBooks(response)
                    }

                })
    }

    /**
     * Like create, edit and delete, this only signals completion; the new order is not read back
     * from the response.
     */
    override fun sortFavorites(favoriteSortRequest: FavoriteSortRequest) {
        bookRepository.sortFavoriteBooks(favoriteSortRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(response: BaseResponse) {
                        view.onBookSorted()
                    }
                })
    }

}
