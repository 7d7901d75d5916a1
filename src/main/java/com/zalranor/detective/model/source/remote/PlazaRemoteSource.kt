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
import io.d.i_2

/**
 * 广场相关接口实现类
 */

class PlazaRemoteSource : DynamicApi {
    /**
     * Every method below forwards its arguments to this proxy unchanged, with no caching, retry or
     * mapping.
     */
    private val api: DynamicApi = RetrofitClient.createService(DynamicApi::class.java)

    override fun getNewsInit(): i_2<DynamicTopicResponse.NewsInitResponse> {
        return api.getNewsInit()
    }

    override fun searchNewsTag(name: String): i_2<NewsSearchTopicResponse> {
        return api.searchNewsTag(name)
    }

    /**
     * The new tag is sent as a string map, not a typed bean.
     */
    override fun addNewsTag(map: Map<String, String>): i_2<DynamicTopicResponse> {
        return api.addNewsTag(map)
    }

    override fun publishNews(publishDynamicBean: DynamicTopicResponse.PublishDynamicRequest): i_2<DynamicTopicResponse.DynamicResponse> {
        return api.publishNews(publishDynamicBean)
    }

    /**
     * tagId is nullable and is passed on as null, so filtering by topic is optional; page, size,
     * type and sort are not checked here.
     */
    override fun getSquareNews(
        page: Int,
        size: Int,
        type: Int,
        sort: Int,
        tagId: Int?
    ): i_2<DynamicTopicResponse.DynamicListResponse> {
        return api.getSquareNews(page, size, type, sort, tagId)
    }

    override fun getMyNewsList(page: Int, size: Int): i_2<DynamicTopicResponse.DynamicListResponse> {
        return api.getMyNewsList(page, size)
    }

    override fun likeNews(id: Int): i_2<BaseResponse> {
        return api.likeNews(id)
    }

    override fun unlikeNews(id: Int): i_2<BaseResponse> {
        return api.unlikeNews(id)
    }

    override fun getNewsDetail(id: Int): i_2<DynamicTopicResponse.DynamicResponse> {
        return api.getNewsDetail(id)
    }

    /**
     * Paging and sort are forwarded as raw Ints, so their accepted values are set by the service.
     */
    override fun getNewsComments(
        id: Int,
        page: Int,
        size: Int,
        sort: Int
    ): i_2<DynamicTopicResponse.DynamicCommentResponse> {
        return api.getNewsComments(id, page, size, sort)
    }

    override fun likeComment(id: Int): i_2<BaseResponse> {
        return api.likeComment(id)
    }

    override fun unlikeComment(id: Int): i_2<BaseResponse> {
        return api.unlikeComment(id)
    }

    override fun deleteNews(id: Int): i_2<BaseResponse> {
        return api.deleteNews(id)
    }

    /**
     * The reply body is a free-form map, so its keys are not checked by the compiler.
     */
    override fun replyToNews(
        id: Int,
        map: Map<String, Any>
    ): i_2<DynamicTopicResponse.DynamicCommentResponse> {
        return api.replyToNews(id, map)
    }

    /**
     * Only a page number is passed here, with no size, so the page size is left to the service.
     */
    override fun getCommentReplies(
        id: Int,
        page: Int
    ): i_2<DynamicTopicResponse.CommentReplyListResponse> {
        return api.getCommentReplies(id, page)
    }

    override fun getNewsLikes(id: Int): i_2<DynamicTopicResponse.DynamicLikeResponse> {
        return api.getNewsLikes(id)
    }

    /**
     * The block request is a free-form map, and its keys and values are not checked here.
     */
    override fun setBlackList(map: Map<String, Any>): i_2<BaseResponse> {
        return api.setBlackList(map)
    }

    override fun deleteNewsReplies(id: Int): i_2<BaseResponse> {
        return api.deleteNewsReplies(id)
    }

    override fun reportNewsAbuse(bean: AbuseDynamicBean): i_2<BaseResponse> {
        return api.reportNewsAbuse(bean)
    }

    override fun getRecommendTags(id: Int): i_2<NewsSearchTopicResponse> {
        return api.getRecommendTags(id)
    }

    override fun getTagDetail(id: Int): i_2<DynamicTopicResponse> {
        return api.getTagDetail(id)
    }

    override fun likeTag(id: Int): i_2<BaseResponse> {
        return api.likeTag(id)
    }

    override fun unlikeTag(id: Int): i_2<BaseResponse> {
        return api.unlikeTag(id)
    }

    override fun toppingNews(bean: StickyDynamicBean): i_2<BaseResponse> {
        return api.toppingNews(bean)
    }

    /**
     * This is the only action here that returns DynamicCommentUpdateRes instead of BaseResponse.
     */
    override fun updateNewsCommentSwitch(bean: UpdateDynamicComemntBean): i_2<DynamicCommentUpdateRes> {
        return api.updateNewsCommentSwitch(bean)
    }

    override fun setNewsVisibleTime(bean: PubVisibleRangeBean): i_2<BaseResponse> {
        return api.setNewsVisibleTime(bean)
    }

    override fun changeNewsVisibleRange(bean: VisibleRangeRequest): i_2<BaseResponse> {
        return api.changeNewsVisibleRange(bean)
    }

    override fun getRecommendFriends(): i_2<RecommendFriendResponse> {
        return api.getRecommendFriends()
    }
}
