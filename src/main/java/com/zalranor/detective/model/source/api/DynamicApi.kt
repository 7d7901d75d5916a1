/*
 * Declares the Retrofit endpoints for news items and their replies, likes, visibility, pinning and
 * tags, plus square listings, friend recommendations and blacklisting. Each method becomes one
 * HTTP request, and its decoded reply arrives through an RxJava Observable. The methods share no
 * state. Callers pair them by path: for example, a POST likes an item and a DELETE on the same
 * path removes the like. Paths that begin with a slash resolve from the host root, and the others
 * resolve relative to the base URL's path.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.plaza.AbuseDynamicBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.model.source.bean.plaza.PubVisibleRangeBean
import com.zalranor.detective.model.source.bean.plaza.RecommendFriendResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean
import com.zalranor.detective.model.source.bean.plaza.VisibleRangeRequest
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DynamicCommentUpdateRes
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 动态相关api
 */
interface DynamicApi {
    @GET("/news/init")
    fun getNewsInit(): Observable<DynamicTopicResponse.NewsInitResponse>

    @GET("/news/pub/my")
    fun getMyNewsList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<DynamicTopicResponse.DynamicListResponse>

    /**
     * The converter registered on the Retrofit instance turns the request object into the body.
     * The reply uses the same single-item type that getNewsDetail returns.
     */
    @POST("news/")
    fun publishNews(@Body request: DynamicTopicResponse.PublishDynamicRequest): Observable<DynamicTopicResponse.DynamicResponse>

    /**
     * The id is URL-encoded into {id}. unlikeNews sends DELETE to this same path.
     */
    @POST("news/{id}/like")
    fun likeNews(@Path("id") newsId: Int): Observable<BaseResponse>

    @DELETE("news/{id}/like")
    fun unlikeNews(@Path("id") newsId: Int): Observable<BaseResponse>

    @GET("news/{news_id}/like")
    fun getNewsLikes(@Path("news_id") newsId: Int): Observable<DynamicTopicResponse.DynamicLikeResponse>

    /**
     * All four query values are required. order is sent as a plain number and passed through
     * unchanged.
     */
    @GET("news/{id}/reply")
    fun getNewsComments(
        @Path("id") newsId: Int, @Query("page") page: Int, @Query("limit") limit: Int,
        @Query("order") order: Int
    ):
            Observable<DynamicTopicResponse.DynamicCommentResponse>

    @POST("news/{id}/reply")
    fun replyToNews(
        @Path("id") newsId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Observable<DynamicTopicResponse.DynamicCommentResponse>

    /**
     * There is no limit parameter here, unlike getNewsComments, so the page size comes from the
     * server.
     */
    @GET("/news/reply/{id}/reply")
    fun getCommentReplies(
        @Path("id") replyId: Int,
        @Query("page") page: Int
    ): Observable<DynamicTopicResponse.CommentReplyListResponse>

    /**
     * likeComment and unlikeComment share this path. POST adds the like and DELETE removes it.
     */
    @POST("news/reply/{id}/like")
    fun likeComment(@Path("id") replyId: Int): Observable<BaseResponse>

    @DELETE("news/reply/{id}/like")
    fun unlikeComment(@Path("id") replyId: Int): Observable<BaseResponse>

    @GET("news/{id}")
    fun getNewsDetail(@Path("id") newsId: Int): Observable<DynamicTopicResponse.DynamicResponse>


    @POST("square/set_black")
    fun setBlackList(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Observable<BaseResponse>

    /**
     * Sends DELETE, with no body, to the same reply path that getNewsComments reads and
     * replyToNews posts to.
     */
    @DELETE("news/{id}/reply")
    fun deleteNewsReplies(@Path("id") newsId: Int): Observable<BaseResponse>

    @DELETE("news/{id}")
    fun deleteNews(@Path("id") newsId: Int): Observable<BaseResponse>

    @POST("/news/open-or-close/comment")
    fun updateNewsCommentSwitch(@Body bean: UpdateDynamicComemntBean): Observable<DynamicCommentUpdateRes>

    @POST("/news-reply/abuse")
    fun reportNewsAbuse(@Body bean: AbuseDynamicBean): Observable<BaseResponse>

    @POST("/news/visible-time")
    fun setNewsVisibleTime(@Body bean: PubVisibleRangeBean): Observable<BaseResponse>

    @POST("/news/topping")
    fun toppingNews(@Body bean: StickyDynamicBean): Observable<BaseResponse>

    @POST("/news/change/visible-range")
    fun changeNewsVisibleRange(@Body request: VisibleRangeRequest): Observable<BaseResponse>

    @GET("/square/recommend/friends")
    fun getRecommendFriends(): Observable<RecommendFriendResponse>

    @GET("/square/news/search_tag")
    fun searchNewsTag(@Query("tag_name") tagName: String): Observable<NewsSearchTopicResponse>

    @GET("square/news/recommend_tag")
    fun getRecommendTags(@Query("type") type: Int): Observable<NewsSearchTopicResponse>

    @POST("/square/news/add_tag")
    fun addNewsTag(@Body body: Map<String, String>): Observable<DynamicTopicResponse>

    /**
     * Here the tag id travels as the tag_id query parameter, not as a path segment. unlikeTag
     * sends DELETE with that same query.
     */
    @POST("square/news/like_tag")
    fun likeTag(@Query("tag_id") tagId: Int): Observable<BaseResponse>

    @DELETE("square/news/like_tag")
    fun unlikeTag(@Query("tag_id") tagId: Int): Observable<BaseResponse>

    @GET("square/news/tag/{id}")
    fun getTagDetail(@Path("id") tagId: Int): Observable<DynamicTopicResponse>

    /**
     * A null sort makes Retrofit leave the sort parameter out. For example, type=1, id=5, page=1,
     * limit=10 and sort=null send ?type=1&id=5&page=1&limit=10.
     */
    @GET("/square/news")
    fun getSquareNews(
        @Query("type") type: Int,
        @Query("id") id: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: Int?
    ): Observable<DynamicTopicResponse.DynamicListResponse>
}
