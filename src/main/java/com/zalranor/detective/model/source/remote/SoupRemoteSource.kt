/*
 * Implements TurtleSoupApi by sending each call to a TurtleSoupApi instance from RetrofitClient,
 * with arguments and Observables passed through unchanged. Listing, creating and editing soups and
 * their bottoms go to separate endpoints. Create calls emit dedicated result types, while edits,
 * likes, validation and temp posts emit a plain BaseResponse. No state is kept beyond the api
 * field.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.TurtleSoupApi
import com.zalranor.detective.model.source.bean.SoupTempBean
import com.zalranor.detective.model.source.bean.TurtleCreateBean
import com.zalranor.detective.model.source.bean.TurtleCreateBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditSoupBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SoupBottomItem
import com.zalranor.detective.model.source.response.SoupBottomListRes
import com.zalranor.detective.model.source.response.SoupListItem
import com.zalranor.detective.model.source.response.SoupListRes
import com.zalranor.detective.model.source.response.SoupTopInfoRes
import com.zalranor.detective.model.source.response.TurtleBottomCreateRes
import com.zalranor.detective.model.source.response.TurtleCreateRes
import com.zalranor.detective.model.source.response.UserSoupListRes
import io.reactivex.Observable

class SoupRemoteSource : TurtleSoupApi {
    /**
     * Built at construction. Although declared var, the class never reassigns it.
     */
    private var api =
            RetrofitClient.createService(TurtleSoupApi::class.java)

    /**
     * sort is nullable and passed through as is, so a null sort goes to the server
     * unchanged.
     */
    override fun getSoupList(sort: String?, page: Int, size: Int): Observable<SoupListRes> {
        return api.getSoupList(sort, page, size)
    }

    override fun getUserSoupList(page: Int, size: Int): Observable<UserSoupListRes> {
        return api.getUserSoupList(page, size)
    }

    override fun createTurtleSoup(bean: TurtleCreateBean): Observable<TurtleCreateRes> {
        // Emits a TurtleCreateRes, unlike editTurtleSoup, which only reports a BaseResponse.
        return api.createTurtleSoup(bean)
    }

    override fun editTurtleSoup(bean: TurtleEditSoupBean): Observable<BaseResponse> {
        return api.editTurtleSoup(bean)
    }

    override fun getSoupBottomList(id: String, page: Int, size: Int): Observable<SoupBottomListRes> {
        // id selects whose bottoms are listed, and page and size page through them without
        // validation.
        return api.getSoupBottomList(id, page, size)
    }

    override fun createSoupBottom(bean: TurtleCreateBottomBean): Observable<TurtleBottomCreateRes> {
        // Emits a TurtleBottomCreateRes rather than a BaseResponse.
        return api.createSoupBottom(bean)
    }

    override fun editSoupBottom(bean: TurtleEditBottomBean): Observable<BaseResponse> {
        return api.editSoupBottom(bean)
    }

    override fun getSoupItem(id: String): Observable<SoupListItem> {
        return api.getSoupItem(id)
    }

    override fun getSoupBottomItem(id: String): Observable<SoupBottomItem> {
        return api.getSoupBottomItem(id)
    }

    override fun likeSoupBottom(id: String): Observable<BaseResponse> {
        return api.likeSoupBottom(id)
    }

    override fun validSoupTemp(bean: SoupTempBean): Observable<BaseResponse> {
        return api.validSoupTemp(bean)
    }

    override fun postTempNoodles(roomId: String, content: String): Observable<BaseResponse> {
        // roomId and content are sent as two raw strings instead of a bean.
        return api.postTempNoodles(roomId, content)
    }

    override fun getSoupTopInfo(roomId: String): Observable<SoupTopInfoRes> {
        // roomId is forwarded as is, and the result arrives as SoupTopInfoRes.
        return api.getSoupTopInfo(roomId)
    }
}
