/*
 * Gives the app its turtle-soup calls (soup lists, soup bottoms, temporary entries and room top
 * info) by handing each one to a SoupRemoteSource captured at construction. The constructor is
 * private, so getInstance is the only way to build the repository. Because the source is a
 * non-null val, no method can run without one. Any source passed to getInstance after the first is
 * dropped without notice, so all callers share the first one. Each method returns the remote
 * source's Observable untouched.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.TurtleSoupApi
import com.zalranor.detective.model.source.bean.SoupTempBean
import com.zalranor.detective.model.source.bean.TurtleCreateBean
import com.zalranor.detective.model.source.bean.TurtleCreateBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditSoupBean
import com.zalranor.detective.model.source.remote.SoupRemoteSource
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

class SoupRepository private constructor(private val remoteSource: SoupRemoteSource) :
    TurtleSoupApi {

    companion object {

        /**
         * Null until the first getInstance call; after that it is never replaced.
         */
        private var instance: SoupRepository? = null

        // The remote source passed on the first call is kept for the singleton's lifetime.
        fun getInstance(remoteSource: SoupRemoteSource): SoupRepository {
            // The outer check avoids locking once the instance exists, and the inner one, made
            // under the class lock, keeps two racing first calls from each building a repository.
            if (instance == null) {
                synchronized(SoupRepository::class.java) {
                    if (null == instance) {
                        instance = SoupRepository(remoteSource)
                    }
                }
            }
            // Not null here, because the block above sets it whenever it was missing.
            return instance!!
        }

    }

    /**
     * A null sort is passed through to the remote source as given.
     */
    override fun getSoupList(sort: String?, page: Int, size: Int): Observable<SoupListRes> {
        return remoteSource.getSoupList(sort, page, size)
    }

    override fun getUserSoupList(page: Int, size: Int): Observable<UserSoupListRes> {
        return remoteSource.getUserSoupList(page, size)
    }

    override fun createTurtleSoup(bean: TurtleCreateBean): Observable<TurtleCreateRes> {
        return remoteSource.createTurtleSoup(bean)
    }

    override fun editTurtleSoup(bean: TurtleEditSoupBean): Observable<BaseResponse> {
        return remoteSource.editTurtleSoup(bean)
    }

    /**
     * Bottoms are listed per soup id and paged; page and size are forwarded without checks.
     */
    override fun getSoupBottomList(id: String, page: Int, size: Int): Observable<SoupBottomListRes> {
        return remoteSource.getSoupBottomList(id, page, size)
    }

    override fun createSoupBottom(bean: TurtleCreateBottomBean): Observable<TurtleBottomCreateRes> {
        return remoteSource.createSoupBottom(bean)
    }

    override fun editSoupBottom(bean: TurtleEditBottomBean): Observable<BaseResponse> {
        return remoteSource.editSoupBottom(bean)
    }

    /**
     * getSoupItem and getSoupBottomItem both look up by a string id but call separate remote
     * methods for a soup and for a bottom.
     */
    override fun getSoupItem(id: String): Observable<SoupListItem> {
        return remoteSource.getSoupItem(id)
    }

    override fun getSoupBottomItem(id: String): Observable<SoupBottomItem> {
        return remoteSource.getSoupBottomItem(id)
    }

    override fun likeSoupBottom(id: String): Observable<BaseResponse> {
        return remoteSource.likeSoupBottom(id)
    }

    override fun validSoupTemp(bean: SoupTempBean): Observable<BaseResponse> {
        return remoteSource.validSoupTemp(bean)
    }

    /**
     * roomId and content are forwarded as plain strings, with no request bean.
     */
    override fun postTempNoodles(roomId: String, content: String): Observable<BaseResponse> {
        return remoteSource.postTempNoodles(roomId, content)
    }

    override fun getSoupTopInfo(roomId: String): Observable<SoupTopInfoRes> {
        return remoteSource.getSoupTopInfo(roomId)
    }
}
