/*
 * Declares the Retrofit endpoints for novels: draft series and drafts, published works and series,
 * author pages, likes, and a two-level comment tree of comments and replies. Ids travel as String
 * path segments, except in updateDraftSeries, which takes an Int. Paging is a page and limit query
 * pair, and listings that sort take a String sort value that is sent unchanged. Comments and
 * replies each have their own list, post, like, unlike and delete calls. submitDraftReview
 * addresses a draft only by its id, so the caller must already hold one.
 */
package com.zalranor.detective.model.source.api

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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NovelApi {
    @GET("/novel/begin")
    fun getNovelBegin(): Observable<NovelBeginResponse>

    @GET("/novel/works/filter")
    fun getNovelFilters(): Observable<NovelFilterResponse>

    /**
     * Lists draft series, one page of limit entries at a time.
     */
    @GET("/novel/draft/series")
    fun getDraftSeries(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<NovelSeriesResponse>

    @GET("/novel/drafts")
    fun getDrafts(@Query("page") page: Int, @Query("limit") limit: Int): Observable<MyNovelListResponse>
    
    /**
     * Both ids are URL-encoded into the path, so a slash inside a value stays within its own
     * segment.
     */
    @DELETE("/novel/draft/series/{series_id}/draft/{draft_id}")
    fun deleteSeriesDraft(@Path("series_id") seriesId: String, @Path("draft_id") draftId: String): Observable<BaseResponse>
    
    /**
     * onlyFollow goes out as the Int query only_follow, not a Boolean, so callers pass a number.
     */
    @GET("/novel/works")
    fun getNovelWorks(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String,
        @Query("only_follow") onlyFollow: Int
    ): Observable<NovelListResponse>
    
    /**
     * Lists the published works of one series, with paging and sort just as in getNovelWorks.
     */
    @GET("/novel/work/series/{seriesId}/works")
    fun getSeriesNovels(
        @Path("seriesId") seriesId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String
    ): Observable<NovelListResponse>
    
    /**
     * likeNovel and unlikeNovel share this path, and both decode into NovelLikeResponse.
     */
    @POST("/novel/work/{id}/like")
    fun likeNovel(@Path("id") id: String): Observable<NovelLikeResponse>
    
    @DELETE("/novel/work/{id}/like")
    fun unlikeNovel(@Path("id") id: String): Observable<NovelLikeResponse>
    
    /**
     * Returns the same NovelDetailsResponse type as getNovelDetail, but reads the draft path
     * instead of the published work.
     */
    @GET("/novel/draft/{id}/detail")
    fun getDraftDetail(@Path("id") draftId: String): Observable<NovelDetailsResponse>

    @GET("/novel/author/{authorId}/preview")
    fun getAuthorPreview(@Path("authorId") authorId: String): Observable<AuthorPreviewResponse>

    @GET("/novel/author/{authorId}/works")
    fun getAuthorNovels(
        @Path("authorId") authorId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String
    ): Observable<NovelListResponse>

    /**
     * Unlike the other author listings, this one takes no sort value.
     */
    @GET("/novel/author/{authorId}/likes")
    fun getAuthorLikedNovels(
        @Path("authorId") authorId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<NovelListResponse>

    @GET("/novel/author/{authorId}/series")
    fun getAuthorSeries(
        @Path("authorId") authorId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String
    ): Observable<NovelAuthorSeriesResponse>

    /**
     * The reply decodes straight into the item type NovelAuthorSeriesItem, not a list response.
     */
    @GET("/novel/work/series/{seriesId}/detail")
    fun getSeriesDetail(@Path("seriesId") seriesId: String): Observable<NovelAuthorSeriesItem>
    
    @DELETE("/novel/draft/series/{seriesId}")
    fun deleteSeries(@Path("seriesId") seriesId: String): Observable<BaseResponse>
    
    /**
     * createDraftSeries and updateDraftSeries share SeriesEditBean and CreateNovelSerieResponse.
     * The update adds the series id to the path and uses PATCH.
     */
    @POST("/novel/draft/series")
    fun createDraftSeries(@Body bean: SeriesEditBean): Observable<CreateNovelSerieResponse>

    /**
     * Retrofit binds arguments by their annotations, so putting the body first does not matter.
     */
    @PATCH("/novel/draft/series/{id}")
    fun updateDraftSeries(
        @Body bean: SeriesEditBean, @Path("id") serieId: Int
    ): Observable<CreateNovelSerieResponse>

    /**
     * The whole draft is sent as one NovelCreateRequest body, and the result decodes into
     * SaveNovelResponse.
     */
    @POST("/novel/draft")
    fun saveDraftNovel(@Body request: NovelCreateRequest): Observable<SaveNovelResponse>

    @POST("/novel/draft/{id}/review")
    fun submitDraftReview(@Path("id") draftId: String): Observable<BaseResponse>
    
    @DELETE(" /novel/draft/{id}")
    fun deleteDraft(@Path("id") draftId: String): Observable<BaseResponse>
    
    /**
     * Shares MyNovelListResponse with getDrafts but covers a single series.
     */
    @GET("/novel/draft/series/{id}/drafts")
    fun getSeriesDrafts(@Path("id") seriesId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<MyNovelListResponse>

    /**
     * Top-level comments of a work, paged and sorted by a String sort value that is sent
     * unchanged.
     */
    @GET("/novel/work/{id}/comments")
    fun getNovelComments(
        @Path("id") novelId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String
    ): Observable<NovelCommentListResponse>

    /**
     * Replies under one comment. This call takes no sort value.
     */
    @GET("/novel/work/comment/{commentId}/replies")
    fun getNovelCommentReplies(
        @Path("commentId") commentId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<NovelCommentReplayListResponse>

    /**
     * The comment is addressed by the novel id, while replyToNovelComment is addressed by the
     * comment id.
     */
    @POST("/novel/work/{id}/comment")
    fun postNovelComment(
        @Path("id") novelId: String,
        @Body request: NovelCommentRequest
    ): Observable<NovelCommentResponse>

    @POST("/novel/work/comment/{commentId}/reply")
    fun replyToNovelComment(
        @Path("commentId") commentId: String,
        @Body request: NovelCommentReplyRequest
    ): Observable<NovelCommentReplyResponse>

    /**
     * Comment likes need only the comment id; the like and unlike calls share this path.
     */
    @POST("/novel/work/comment/{commentId}/like")
    fun likeNovelComment(@Path("commentId") commentId: String): Observable<NovelLikeResponse>

    @DELETE("/novel/work/comment/{commentId}/like")
    fun unlikeNovelComment(@Path("commentId") commentId: String): Observable<NovelLikeResponse>

    /**
     * Needs both the novel id and the comment id. It returns NovelCommentResponse, the same type
     * as postNovelComment.
     */
    @DELETE("/novel/work/{id}/comment/{comment_id}")
    fun deleteNovelComment(
        @Path("id") novelId: String,
        @Path("comment_id") commentId: String
    ): Observable<NovelCommentResponse>

    /**
     * Both ids are needed here, and the reply type matches replyToNovelComment.
     */
    @DELETE("/novel/work/comment/{commentId}/reply/{replyId}")
    fun deleteCommentReply(
        @Path("commentId") commentId: String,
        @Path("replyId") replyId: String
    ): Observable<NovelCommentReplyResponse>

    /** One reply of a comment, at the path its delete uses. */
    @GET("/novel/work/comment/{commentId}/reply/{replyId}")
    fun getCommentReply(
        @Path("commentId") commentId: String,
        @Path("replyId") replyId: String
    ): Observable<NovelCommentReplyResponse>

    /** One comment of a novel, at the path its delete uses. */
    @GET("/novel/work/{id}/comment/{comment_id}")
    fun getComment(
        @Path("id") novelId: String,
        @Path("comment_id") commentId: String
    ): Observable<NovelCommentResponse>

    /**
     * Returns the published work's details, in the same type that getDraftDetail returns for a
     * draft.
     */
    @GET("/novel/work/{id}/detail")
    fun getNovelDetail(@Path("id") novelId: String): Observable<NovelDetailsResponse>
}
