/*
 * Exposes the plaza dynamics endpoints of DynamicApi through one shared DynamicRemoteSource that
 * forwards every call to a PlazaRemoteSource delegate. Callers get the object from obtain. It
 * builds the object once and then, on every call, swaps in the delegate it was handed, so every
 * holder of the shared object talks to whichever source was passed most recently. Each override
 * passes its arguments through unchanged and returns the delegate's Observable as is. No mapping,
 * caching or thread switching happens here.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.DynamicApi
import com.zalranor.detective.model.source.bean.plaza.AbuseDynamicBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.model.source.bean.plaza.PubVisibleRangeBean
import com.zalranor.detective.model.source.bean.plaza.RecommendFriendResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean
import com.zalranor.detective.model.source.bean.plaza.VisibleRangeRequest
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DynamicCommentUpdateRes
import io.reactivex.Observable

/**
 * The constructor is public, so code that builds an instance directly gets an object apart from
 * the shared one that obtain hands out. Later obtain calls never change that object's delegate.
 */
class DynamicRemoteSource(source: PlazaRemoteSource) : DynamicApi {
    companion object {
        /**
         * Stays null until the first obtain call and is never cleared afterwards.
         */
        private var instance: DynamicRemoteSource? = null
            private set

        /**
         * Double-checked creation: the outer null test skips the lock once the object exists, and
         * the inner test under the class lock stops two threads that both saw null from building
         * two objects. The source argument reaches the constructor only on the very first call.
         */
        fun obtain(source: PlazaRemoteSource): DynamicRemoteSource {
            if (instance == null) {
                synchronized(DynamicRemoteSource::class.java) {
                    if (instance == null) {
                        instance = DynamicRemoteSource(source)
                    }
                }
            }
            // Runs on every call, not just on creation. After obtain(a) and then obtain(b), both
            // calls return the same object, and all its methods now go to b.
            instance!!.apply {
                api = source
            }

            return instance!!
        }
    }

    /**
     * Starts as the constructor's source and is overwritten by each obtain call; every method
     * below reads it at call time.
     */
    private var api: PlazaRemoteSource = source
    override fun searchNewsTag(name: String): Observable<NewsSearchTopicResponse> {
        return api.searchNewsTag(name)
    }

    override fun addNewsTag(map: Map<String, String>): Observable<DynamicTopicResponse> {
        return api.addNewsTag(map)
    }

    override fun publishNews(publishDynamicBean: DynamicTopicResponse.PublishDynamicRequest): Observable<DynamicTopicResponse.DynamicResponse> {
        return api.publishNews(publishDynamicBean)
    }

    override fun getNewsInit(): Observable<DynamicTopicResponse.NewsInitResponse> {
        return api.getNewsInit()
    }

    /**
     * sort may be null and is handed on as null.
     */
    override fun getSquareNews(type: Int, id: Int, page: Int, limit: Int, sort: Int?): Observable<DynamicTopicResponse.DynamicListResponse> {
        return api.getSquareNews(type, id, page, limit, sort)
    }

    override fun getMyNewsList(page: Int, pageSize: Int): Observable<DynamicTopicResponse.DynamicListResponse> {
        return api.getMyNewsList(page, pageSize)
    }

    override fun likeNews(newsId: Int): Observable<BaseResponse> {
        return api.likeNews(newsId)
    }

    override fun unlikeNews(newsId: Int): Observable<BaseResponse> {
        return api.unlikeNews(newsId)
    }

    override fun getNewsDetail(newsId: Int): Observable<DynamicTopicResponse.DynamicResponse> {
        return api.getNewsDetail(newsId)
    }

    override fun getNewsComments(newsId: Int, page: Int, pageSize: Int, sort: Int): Observable<DynamicTopicResponse.DynamicCommentResponse> {
        return api.getNewsComments(newsId, page, pageSize, sort)
    }

    override fun likeComment(commentId: Int): Observable<BaseResponse> {
        return api.likeComment(commentId)
    }


    override fun unlikeComment(commentId: Int): Observable<BaseResponse> {
        return api.unlikeComment(commentId)
    }

    override fun deleteNews(newsId: Int): Observable<BaseResponse> {
        return api.deleteNews(newsId)
    }

    /**
     * The map is passed on as given; its keys and values are not checked here.
     */
    override fun replyToNews(newsId: Int, map: Map<String, Any>): Observable<DynamicTopicResponse.DynamicCommentResponse> {
        return api.replyToNews(newsId, map)
    }

    override fun getCommentReplies(commentId: Int, page: Int): Observable<DynamicTopicResponse.CommentReplyListResponse> {
        return api.getCommentReplies(commentId, page)
    }

    override fun getNewsLikes(newsId: Int): Observable<DynamicTopicResponse.DynamicLikeResponse> {
        return api.getNewsLikes(newsId)
    }

    /**
     * As with replyToNews, the map reaches the delegate unchecked, so the caller must supply
     * whatever keys the delegate expects.
     */
    override fun setBlackList(map: Map<String, Any>): Observable<BaseResponse> {
        return api.setBlackList(map)
    }

    override fun deleteNewsReplies(replyId: Int): Observable<BaseResponse> {
        return api.deleteNewsReplies(replyId)
    }

    override fun reportNewsAbuse(bean: AbuseDynamicBean): Observable<BaseResponse> {
        return api.reportNewsAbuse(bean)
    }

    override fun getRecommendTags(type: Int): Observable<NewsSearchTopicResponse> {
        return api.getRecommendTags(type)
    }

    override fun getTagDetail(tagId: Int): Observable<DynamicTopicResponse> {
        return api.getTagDetail(tagId)
    }

    override fun likeTag(tagId: Int): Observable<BaseResponse> {
        return api.likeTag(tagId)
    }

    override fun unlikeTag(tagId: Int): Observable<BaseResponse> {
        return api.unlikeTag(tagId)
    }

    override fun toppingNews(bean: StickyDynamicBean): Observable<BaseResponse> {
        return api.toppingNews(bean)
    }

    /**
     * Unlike the other toggles here, this answers with DynamicCommentUpdateRes rather than
     * BaseResponse, straight from the delegate.
     */
    override fun updateNewsCommentSwitch(bean: UpdateDynamicComemntBean): Observable<DynamicCommentUpdateRes> {
        return api.updateNewsCommentSwitch(bean)
    }

    override fun setNewsVisibleTime(bean: PubVisibleRangeBean): Observable<BaseResponse> {
        return api.setNewsVisibleTime(bean)
    }

    override fun changeNewsVisibleRange(bean: VisibleRangeRequest): Observable<BaseResponse> {
        return api.changeNewsVisibleRange(bean)
    }

    /**
     * Takes no arguments; the delegate alone decides what is fetched.
     */
    override fun getRecommendFriends(): Observable<RecommendFriendResponse> {
        return api.getRecommendFriends()
    }
}
