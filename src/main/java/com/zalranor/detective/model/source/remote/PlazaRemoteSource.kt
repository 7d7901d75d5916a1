/*
 * Implements DynamicApi for the plaza by forwarding every call, arguments unchanged, to a
 * DynamicApi service object created when the instance is built. The calls cover publishing posts
 * and adding tags, feed and personal lists, post detail, likes, comments and replies. They also
 * cover blacklisting, abuse reports, pinning, comment switches, visibility and friend
 * recommendations. Several calls take loose maps instead of beans, and every id parameter here is
 * an Int. Each method returns the service's Observable, leaving subscription, threads and errors
 * to the caller.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.DynamicApi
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

/**
 * 广场相关接口实现类
 */

class PlazaRemoteSource : DynamicApi {
    /**
     * Built once per instance; all overrides call through it.
     */
    private val api: DynamicApi = RetrofitClient.createService(DynamicApi::class.java)

    override fun getNewsInit(): Observable<DynamicTopicResponse.NewsInitResponse> {
        return api.getNewsInit()
    }

    override fun searchNewsTag(name: String): Observable<NewsSearchTopicResponse> {
        return api.searchNewsTag(name)
    }

    /**
     * The tag to add is described by a Map<String, String> whose keys are not checked here, so the
     * caller must supply the names the service expects.
     */
    override fun addNewsTag(map: Map<String, String>): Observable<DynamicTopicResponse> {
        return api.addNewsTag(map)
    }

    /**
     * Takes a request type nested in DynamicTopicResponse and returns
     * DynamicTopicResponse.DynamicResponse, the same type getNewsDetail returns.
     */
    override fun publishNews(publishDynamicBean: DynamicTopicResponse.PublishDynamicRequest): Observable<DynamicTopicResponse.DynamicResponse> {
        return api.publishNews(publishDynamicBean)
    }

    /**
     * sort is nullable and is passed on as null; type, id, page and limit are not checked here.
     */
    override fun getSquareNews(
        type: Int,
        id: Int,
        page: Int,
        limit: Int,
        sort: Int?
    ): Observable<DynamicTopicResponse.DynamicListResponse> {
        return api.getSquareNews(type, id, page, limit, sort)
    }

    override fun getMyNewsList(page: Int, size: Int): Observable<DynamicTopicResponse.DynamicListResponse> {
        return api.getMyNewsList(page, size)
    }

    override fun likeNews(id: Int): Observable<BaseResponse> {
        return api.likeNews(id)
    }

    override fun unlikeNews(id: Int): Observable<BaseResponse> {
        return api.unlikeNews(id)
    }

    override fun getNewsDetail(id: Int): Observable<DynamicTopicResponse.DynamicResponse> {
        return api.getNewsDetail(id)
    }

    /**
     * Unlike getSquareNews, sort here is a non-null Int, so callers always have to pick an order.
     */
    override fun getNewsComments(
        id: Int,
        page: Int,
        size: Int,
        sort: Int
    ): Observable<DynamicTopicResponse.DynamicCommentResponse> {
        return api.getNewsComments(id, page, size, sort)
    }

    override fun likeComment(id: Int): Observable<BaseResponse> {
        return api.likeComment(id)
    }

    override fun unlikeComment(id: Int): Observable<BaseResponse> {
        return api.unlikeComment(id)
    }

    override fun deleteNews(id: Int): Observable<BaseResponse> {
        return api.deleteNews(id)
    }

    /**
     * The reply body is a Map<String, Any> forwarded as given; its keys and value types are not
     * checked here.
     */
    override fun replyToNews(
        id: Int,
        map: Map<String, Any>
    ): Observable<DynamicTopicResponse.DynamicCommentResponse> {
        return api.replyToNews(id, map)
    }

    /**
     * Reply pages take only id and page, and no size is sent, so the page length is left to the
     * service.
     */
    override fun getCommentReplies(
        id: Int,
        page: Int
    ): Observable<DynamicTopicResponse.CommentReplyListResponse> {
        return api.getCommentReplies(id, page)
    }

    override fun getNewsLikes(id: Int): Observable<DynamicTopicResponse.DynamicLikeResponse> {
        return api.getNewsLikes(id)
    }

    /**
     * Blacklisting also uses a loose Map<String, Any> rather than a bean.
     */
    override fun setBlackList(map: Map<String, Any>): Observable<BaseResponse> {
        return api.setBlackList(map)
    }

    override fun deleteNewsReplies(id: Int): Observable<BaseResponse> {
        return api.deleteNewsReplies(id)
    }

    override fun reportNewsAbuse(bean: AbuseDynamicBean): Observable<BaseResponse> {
        return api.reportNewsAbuse(bean)
    }

    override fun getRecommendTags(type: Int): Observable<NewsSearchTopicResponse> {
        return api.getRecommendTags(type)
    }

    override fun getTagDetail(id: Int): Observable<DynamicTopicResponse> {
        return api.getTagDetail(id)
    }

    override fun likeTag(id: Int): Observable<BaseResponse> {
        return api.likeTag(id)
    }

    override fun unlikeTag(id: Int): Observable<BaseResponse> {
        return api.unlikeTag(id)
    }

    /**
     * Pinning, the comment switch, visible time and visible range each take their own bean. Only
     * the comment switch returns something richer than BaseResponse, a DynamicCommentUpdateRes.
     */
    override fun toppingNews(bean: StickyDynamicBean): Observable<BaseResponse> {
        return api.toppingNews(bean)
    }

    override fun updateNewsCommentSwitch(bean: UpdateDynamicComemntBean): Observable<DynamicCommentUpdateRes> {
        return api.updateNewsCommentSwitch(bean)
    }

    override fun setNewsVisibleTime(bean: PubVisibleRangeBean): Observable<BaseResponse> {
        return api.setNewsVisibleTime(bean)
    }

    override fun changeNewsVisibleRange(bean: VisibleRangeRequest): Observable<BaseResponse> {
        return api.changeNewsVisibleRange(bean)
    }

    override fun getRecommendFriends(): Observable<RecommendFriendResponse> {
        return api.getRecommendFriends()
    }
}
