/*
 * Declares the Retrofit endpoints for turtle soup puzzles, where each puzzle (noodles) can have
 * many answers (bottoms). The calls fetch one puzzle or answer by id, page through all puzzles,
 * the user's own puzzles and one puzzle's answers, create and edit puzzles and answers, like an
 * answer and check puzzle content. Two more endpoints under an interactive room path store a
 * temporary puzzle for that room and read it back. Every method returns an RxJava Observable.
 */
package com.zalranor.detective.model.source.api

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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The id and room_id values fill the {id} and {room_id} path segments, and Retrofit URL-encodes
 * them. When getSoupList gets a null sort, Retrofit leaves the sort query parameter out entirely
 * rather than sending an empty one. postTempNoodles sends its content as a query parameter in the
 * URL, not as a request body, and likeSoupBottom sends no body at all; the other write calls send
 * beans.
 */
interface TurtleSoupApi {
    /**
     * 查找汤面
     */
    @GET("/turtle_soup/noodles/show/{id}")
    fun getSoupItem(@Path("id") id: String): Observable<SoupListItem>

    /**
     * 查找汤底
     */
    @GET("/turtle_soup/bottom/show/{id}")
    fun getSoupBottomItem(@Path("id") id: String): Observable<SoupBottomItem>

    /**
     * 查找汤面列表
     */
    @GET("/turtle_soup/list")
    fun getSoupList(
        @Query("sort") sort: String?,
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<SoupListRes>

    /**
     * 查找用户创建汤面列表
     */
    @GET("/user/turtle_soup/list")
    fun getUserSoupList(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<UserSoupListRes>

    /**
     * 查找汤底列表
     */
    @GET("/turtle_soup/{id}/bottom/list")
    fun getSoupBottomList(
        @Path("id") id: String,
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<SoupBottomListRes>

    /**
     * 点赞汤底
     */
    @POST("/turtle_soup/bottom/like/{id}")
    fun likeSoupBottom(@Path("id") id: String): Observable<BaseResponse>

    /**
     * 创建海龟汤汤底
     */
    @POST("/turtle_soup/bottom/create")
    fun createSoupBottom(@Body body: TurtleCreateBottomBean): Observable<TurtleBottomCreateRes>

    /**
     * 编辑汤底
     */
    @POST("/turtle_soup/bottom/edit")
    fun editSoupBottom(@Body body: TurtleEditBottomBean): Observable<BaseResponse>

    /**
     * 创建海龟汤汤面
     */
    @POST("/turtle_soup/noodles/create")
    fun createTurtleSoup(@Body body: TurtleCreateBean): Observable<TurtleCreateRes>

    /**
     * 编辑汤面
     */
    @POST("/turtle_soup/noodles/edit")
    fun editTurtleSoup(@Body body: TurtleEditSoupBean): Observable<BaseResponse>

    /**
     * 海龟汤汤面临时存储
     */
    @POST("/interactive/room/{room_id}/turtle_soup/temp/noodles")
    fun postTempNoodles(
        @Path("room_id") roomId: String,
        @Query("content") content: String
    ): Observable<BaseResponse>

    /**
     * 查询海龟汤临时汤面信息
     */
    @GET("/interactive/room/{room_id}/turtle_soup/temp/noodles")
    fun getSoupTopInfo(@Path("room_id") roomId: String): Observable<SoupTopInfoRes>

    /**
     * 校验汤面内容
     */
    @POST("/turtle_soup/noodles/vaild")
    fun validSoupTemp(@Body body : SoupTempBean):Observable<BaseResponse>

}
