/*
 * Exposes the fiction endpoints of NovelApi through one shared NovelRemoteSource, covering drafts
 * and series, comments and replies, and author pages. Each call is forwarded to the remote-layer
 * NovelRemoteSource of the same name. obtain and its three aliases build the object once and then
 * swap in the passed delegate on every call, so all holders use the most recent one. Every
 * override hands its arguments to the delegate unchanged and returns its Observable as is, so
 * paging, sorting and id formats are whatever the delegate accepts.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.NovelApi
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesItem
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesResponse
import com.zalranor.detective.model.source.bean.fiction.NovelBeginResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplayListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCreateRequest
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.NovelFilterResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse
import com.zalranor.detective.model.source.bean.fiction.SaveNovelResponse
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.Observable

/**
 * The parameter type is written with its full package because this class has the same simple name
 * as its delegate. The public constructor lets code build an instance outside the shared one.
 */
class NovelRemoteSource(source: com.zalranor.detective.model.source.remote.NovelRemoteSource) : NovelApi {

    companion object {
        /** The names the screens call obtain by. */
        fun getInstance(source: com.zalranor.detective.model.source.remote.NovelRemoteSource) = obtain(source)
        /**
         * Despite its name, it does nothing beyond obtain: it returns the shared object after
         * swapping its delegate, exactly like getInstance and create.
         */
        fun setInstance(source: com.zalranor.detective.model.source.remote.NovelRemoteSource) = obtain(source)
        fun create(source: com.zalranor.detective.model.source.remote.NovelRemoteSource) = obtain(source)

        /**
         * Null until the first obtain call, through any alias, and never reset.
         */
        private var instance: NovelRemoteSource? = null
            private set

        /**
         * The outer null check avoids taking the class lock once the object exists. The inner
         * check under the lock stops two threads that both saw null from each building one. Only
         * the first call's source reaches the constructor.
         */
        fun obtain(source: com.zalranor.detective.model.source.remote.NovelRemoteSource): NovelRemoteSource {
            if (instance == null) {
                synchronized(NovelRemoteSource::class.java) {
                    if (instance == null) {
                        instance = NovelRemoteSource(source)
                    }
                }
            }
            // Runs on every call: after getInstance(a) and then create(b), both return the same
            // object, and every method now calls b.
            instance!!.apply {
                api = source
            }

            return instance!!
        }
    }


    /**
     * Read at call time by each method below, so a later obtain changes where calls already wired
     * to this object go.
     */
    private var api: com.zalranor.detective.model.source.remote.NovelRemoteSource = source

    override fun saveDraftNovel(bean: NovelCreateRequest): Observable<SaveNovelResponse> {
        return api.saveDraftNovel(bean)
    }

    /**
     * Draft, novel and comment ids travel as strings here, while updateDraftSeries takes its
     * series id as an Int.
     */
    override fun submitDraftReview(id: String): Observable<BaseResponse> {
        return api.submitDraftReview(id)
    }

    /**
     * sort and onlyFollow go to the delegate unchanged; their accepted values are not checked here.
     */
    override fun getNovelWorks(page: Int, pageSize: Int, sort: String, onlyFollow: Int): Observable<NovelListResponse> {
        return api.getNovelWorks(page, pageSize, sort, onlyFollow)
    }

    override fun getDraftDetail(id: String): Observable<NovelDetailsResponse> {
        return api.getDraftDetail(id)
    }

    override fun getNovelDetail(id: String): Observable<NovelDetailsResponse> {
        return api.getNovelDetail(id)
    }

    override fun getDraftSeries(page: Int, pageSize: Int): Observable<NovelSeriesResponse> {
        return api.getDraftSeries(page, pageSize)
    }

    override fun getDrafts(page: Int, pageSize: Int): Observable<MyNovelListResponse> {
        return api.getDrafts(page, pageSize)
    }

    override fun deleteDraft(draftId: String): Observable<BaseResponse> {
        return api.deleteDraft(draftId)
    }

    override fun createDraftSeries(bean: SeriesEditBean): Observable<CreateNovelSerieResponse> {
        return api.createDraftSeries(bean)
    }

    /**
     * The bean carries the edited fields and seriesId picks the series; both go to the delegate
     * unchanged.
     */
    override fun updateDraftSeries(bean: SeriesEditBean, seriesId: Int): Observable<CreateNovelSerieResponse> {
        return api.updateDraftSeries(bean, seriesId)
    }

    override fun getNovelFilters(): Observable<NovelFilterResponse> {
        return api.getNovelFilters()
    }

    override fun getNovelBegin(): Observable<NovelBeginResponse> {
        return api.getNovelBegin()
    }

    /**
     * Liking and unliking share NovelLikeResponse instead of BaseResponse, as do the comment like
     * calls further down.
     */
    override fun likeNovel(id: String): Observable<NovelLikeResponse> {
        return api.likeNovel(id)
    }

    override fun unlikeNovel(id: String): Observable<NovelLikeResponse> {
        return api.unlikeNovel(id)
    }

    override fun postNovelComment(id: String, bean: NovelCommentRequest): Observable<NovelCommentResponse> {
        return api.postNovelComment(id, bean)
    }

    /**
     * id comes first and comment_id second, the same order the delegate takes them. Swapping them
     * would still compile, since both are Strings.
     */
    override fun deleteNovelComment(id: String, comment_id: String): Observable<NovelCommentResponse> {
        return api.deleteNovelComment(id, comment_id)
    }

    override fun getSeriesDrafts(id: String, page: Int, pageSize: Int): Observable<MyNovelListResponse> {
        return api.getSeriesDrafts(id, page, pageSize)
    }

    /**
     * series_id and draft_id are both Strings, so the compiler will not catch them passed in the
     * wrong order.
     */
    override fun deleteSeriesDraft(series_id: String, draft_id: String): Observable<BaseResponse> {
        return api.deleteSeriesDraft(series_id, draft_id)
    }

    override fun getNovelComments(id: String, page: Int, pageSize: Int, sort: String): Observable<NovelCommentListResponse> {
        return api.getNovelComments(id, page, pageSize, sort)
    }

    override fun getAuthorPreview(authorId: String): Observable<AuthorPreviewResponse> {
        return api.getAuthorPreview(authorId)
    }

    override fun getAuthorLikedNovels(authorId: String, page: Int, pageSize: Int): Observable<NovelListResponse> {
        return api.getAuthorLikedNovels(authorId, page, pageSize)
    }

    override fun getAuthorNovels(authorId: String, page: Int, pageSize: Int, sort: String): Observable<NovelListResponse> {
        return api.getAuthorNovels(authorId, page, pageSize, sort)
    }

    override fun likeNovelComment(commentId: String): Observable<NovelLikeResponse> {
        return api.likeNovelComment(commentId)
    }

    override fun unlikeNovelComment(commentId: String): Observable<NovelLikeResponse> {
        return api.unlikeNovelComment(commentId)
    }

    override fun replyToNovelComment(commentId: String, bean: NovelCommentReplyRequest): Observable<NovelCommentReplyResponse> {
        return api.replyToNovelComment(commentId, bean)
    }

    /**
     * Like getCommentReply below, this takes the comment id first and the reply id second, and it
     * answers with NovelCommentReplyResponse.
     */
    override fun deleteCommentReply(commentId: String, replyId: String): Observable<NovelCommentReplyResponse> {
        return api.deleteCommentReply(commentId, replyId)
    }

    override fun getCommentReply(commentId: String, replyId: String): Observable<NovelCommentReplyResponse> {
        return api.getCommentReply(commentId, replyId)
    }

    override fun getComment(novelId: String, commentId: String): Observable<NovelCommentResponse> {
        return api.getComment(novelId, commentId)
    }

    /**
     * Returns a paged NovelCommentReplayListResponse, where getCommentReply above returns a single
     * NovelCommentReplyResponse.
     */
    override fun getNovelCommentReplies(commentId: String, page: Int, pageSize: Int): Observable<NovelCommentReplayListResponse> {
        return api.getNovelCommentReplies(commentId, page, pageSize)
    }

    override fun getAuthorSeries(authorId: String, page: Int, pageSize: Int, sort: String): Observable<NovelAuthorSeriesResponse> {
        return api.getAuthorSeries(authorId, page, pageSize, sort)
    }

    override fun getSeriesNovels(seriesId: String, page: Int, pageSize: Int, sort: String): Observable<NovelListResponse> {
        return api.getSeriesNovels(seriesId, page, pageSize, sort)
    }

    override fun deleteSeries(seriesId: String): Observable<BaseResponse> {
        return api.deleteSeries(seriesId)
    }

    /**
     * Returns a NovelAuthorSeriesItem directly, not wrapped in a response bean like the other
     * series calls.
     */
    override fun getSeriesDetail(seriesId: String): Observable<NovelAuthorSeriesItem> {
        return api.getSeriesDetail(seriesId)
    }
}
