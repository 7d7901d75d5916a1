/*
 * Implements NovelApi by forwarding every call, with identical arguments, to a NovelApi service
 * object created when the instance is built. The calls cover drafts and review submission, draft
 * series, published lists and details, likes, comments and their replies, and author and series
 * pages. Paged calls pass page, size and sort strings through untouched, so allowed values and the
 * first page number are decided outside this class. The Observable comes back as is, leaving
 * subscription, threading and errors to the caller.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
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
 * 小说相关接口实现类
 */

class NovelRemoteSource : NovelApi {
    /**
     * Created once per instance; every override below calls through it.
     */
    private val api: NovelApi = RetrofitClient.createService(NovelApi::class.java)

    /**
     * Saving and submitting for review are two separate requests; this method sends only the
     * NovelCreateRequest and does not submit it.
     */
    override fun saveDraftNovel(bean: NovelCreateRequest): Observable<SaveNovelResponse> {
        return api.saveDraftNovel(bean)
    }

    override fun submitDraftReview(id: String): Observable<BaseResponse> {
        return api.submitDraftReview(id)
    }

    /**
     * onlyFollow is an Int, not a Boolean, and is forwarded unchanged along with page, size and
     * sort; none of them gets a default here.
     */
    override fun getNovelWorks(page: Int, size: Int, sort: String, onlyFollow: Int): Observable<NovelListResponse> {
        return api.getNovelWorks(page,size,sort,onlyFollow)
    }

    /**
     * Drafts and published novels have separate detail calls, yet both yield NovelDetailsResponse,
     * so callers can handle the two results the same way.
     */
    override fun getDraftDetail(id: String): Observable<NovelDetailsResponse> {
        return api.getDraftDetail(id)
    }

    override fun getNovelDetail(id: String): Observable<NovelDetailsResponse> {
        return api.getNovelDetail(id)
    }

    override fun getDraftSeries(page: Int, size: Int): Observable<NovelSeriesResponse> {
        return api.getDraftSeries(page, size)
    }

    override fun getDrafts(page: Int, size: Int): Observable<MyNovelListResponse> {
        return api.getDrafts(page, size)
    }

    override fun deleteDraft(draftId: String): Observable<BaseResponse> {
        return api.deleteDraft(draftId)
    }

    /**
     * Create and update share SeriesEditBean and CreateNovelSerieResponse; update also needs the
     * series id, here an Int, while the other series calls in this class take it as a String.
     */
    override fun createDraftSeries(bean: SeriesEditBean): Observable<CreateNovelSerieResponse> {
        return api.createDraftSeries(bean)
    }

    override fun updateDraftSeries(bean: SeriesEditBean,id:Int): Observable<CreateNovelSerieResponse> {
        return api.updateDraftSeries(bean,id)
    }

    override fun getNovelFilters(): Observable<NovelFilterResponse> {
        return api.getNovelFilters()
    }

    override fun getNovelBegin(): Observable<NovelBeginResponse> {
        return api.getNovelBegin()
    }

    /**
     * Like and unlike are separate calls returning NovelLikeResponse, the same pattern that
     * likeNovelComment and unlikeNovelComment follow for comments.
     */
    override fun likeNovel(id: String): Observable<NovelLikeResponse> {
        return api.likeNovel(id)
    }

    override fun unlikeNovel(id: String): Observable<NovelLikeResponse> {
        return api.unlikeNovel(id)
    }

    override fun postNovelComment(id: String, bean: NovelCommentRequest): Observable<NovelCommentResponse> {
        return api.postNovelComment(id,bean)
    }

    /**
     * Deleting a comment sends both id and comment_id, in that order.
     */
    override fun deleteNovelComment(id: String, comment_id: String): Observable<NovelCommentResponse> {
        return api.deleteNovelComment(id, comment_id)
    }

    override fun getSeriesDrafts(id: String, page: Int, size: Int): Observable<MyNovelListResponse> {
        return api.getSeriesDrafts(id,page,size)
    }

    /**
     * Removes one draft within a series by passing series_id before draft_id; deleteDraft above
     * takes only a draft id.
     */
    override fun deleteSeriesDraft(series_id: String, draft_id: String): Observable<BaseResponse> {
        return api.deleteSeriesDraft(series_id, draft_id)
    }

    /**
     * Comment paging adds a sort string to page and size, while getNovelCommentReplies pages the
     * replies to one comment without any sort.
     */
    override fun getNovelComments(id: String, page: Int, size: Int, sort: String): Observable<NovelCommentListResponse> {
        return api.getNovelComments(id, page, size, sort)
    }

    override fun getAuthorPreview(authorId: String): Observable<AuthorPreviewResponse> {
        return api.getAuthorPreview(authorId)
    }

    override fun getAuthorLikedNovels(authorId: String, page: Int, size: Int): Observable<NovelListResponse> {
        return api.getAuthorLikedNovels(authorId, page, size)
    }

    override fun getAuthorNovels(authorId: String, page: Int, size: Int, sort: String): Observable<NovelListResponse> {
        return api.getAuthorNovels(authorId, page, size, sort)
    }

    override fun likeNovelComment(commentId: String): Observable<NovelLikeResponse> {
        return api.likeNovelComment(commentId)
    }

    override fun unlikeNovelComment(commentId: String): Observable<NovelLikeResponse> {
        return api.unlikeNovelComment(commentId)
    }

    /**
     * Replies are keyed by commentId alone, with the reply content carried in
     * NovelCommentReplyRequest.
     */
    override fun replyToNovelComment(commentId: String, bean: NovelCommentReplyRequest): Observable<NovelCommentReplyResponse> {
        return api.replyToNovelComment(commentId, bean)
    }

    /**
     * Deleting and fetching a single reply both take commentId then replyId and return
     * NovelCommentReplyResponse.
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

    override fun getNovelCommentReplies(commentId: String, page: Int, size: Int): Observable<NovelCommentReplayListResponse> {
        return api.getNovelCommentReplies(commentId, page, size)
    }

    /**
     * 获取作者系列列表
     */
    override fun getAuthorSeries(authorId: String, page: Int, size: Int, sort: String): Observable<NovelAuthorSeriesResponse> {
        return api.getAuthorSeries(authorId, page, size, sort)
    }

    /**
     * 获取系列下的小说列表
     */
    override fun getSeriesNovels(seriesId: String, page: Int, size: Int, sort: String): Observable<NovelListResponse> {
        return api.getSeriesNovels(seriesId, page, size, sort)
    }
    /**
     * Deletes a whole series by id; removing a single draft from a series goes through
     * deleteSeriesDraft instead.
     */
    override fun deleteSeries(seriesId: String): Observable<BaseResponse> {
        return api.deleteSeries(seriesId)
    }

    /**
     * Unlike the other calls, this one yields NovelAuthorSeriesItem itself rather than a wrapping
     * response class.
     */
    override fun getSeriesDetail(seriesId: String): Observable<NovelAuthorSeriesItem> {
        return api.getSeriesDetail(seriesId)
    }


}
