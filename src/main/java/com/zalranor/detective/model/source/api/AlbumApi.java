/*
 * Declares the Retrofit endpoints for photo albums. These cover an album's detail and a user's
 * album, liking pictures, reading, posting and deleting picture comments and their replies, and
 * adding or deleting pictures. Each method returns an RxJava Observable that sends its HTTP
 * request when subscribed. @Path arguments fill the URL template, @Query arguments become query
 * parameters, and bean arguments are sent as the request body. The picture id is an int when
 * listing comments but a String when deleting one.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumCommentbean;
import com.zalranor.detective.model.source.bean.DeleteAlbumReplyBean;
import com.zalranor.detective.model.source.bean.PublishAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.response.AlbumCommentReplyResponse;
import com.zalranor.detective.model.source.response.AlbumCommentResponse;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserAlbumResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AlbumApi {

    /**
     * 相册详情
     */
    @GET("/album/{id}/detail")
    Observable<AlbumDetailResponse> getAlbumDetail(@Path("id") String albumId);

    /**
     * 喜欢一张图片
     */
    @POST("/album/pic/like")
    Observable<BaseResponse> likeAlbumPic(@Body AlbumLikeBean bean);

    /**
     * 获取相册评论
     *
     * @param pic_id 图片ID
     * @param page   页码
     * @param limit  条数
     */
    @GET("/album/pic/{pic_id}/comments")
    Observable<AlbumCommentResponse> getAlbumComments(@Path("pic_id") int pic_id, @Query("page") int page, @Query("limit") int limit);

    /**
     * 发表相册评论
     */
    @POST("/album/pic/comment")
    Observable<BaseResponse> publishAlbumComment(@Body PublishAlbumCommentBean bean);

    /**
     * 删除相册评论
     */
    @HTTP(method = "DELETE", path = "/album/pic/{pic_id}/comment", hasBody = true)
    Observable<BaseResponse> deleteAlbumComment(@Path("pic_id") String picId, @Body DeleteAlbumCommentbean bean);

    /**
     * Fetches the replies to one comment. Unlike getAlbumComments, it takes no page or limit, so
     * the request carries no paging parameters.
     */
    @GET("/album/pic/comment/{comment_id}/reply")
    Observable<AlbumCommentReplyResponse> getAlbumCommentReplies(@Path("comment_id") String commentId);

    /**
     * 发表相册评论回复
     */
    @POST("/album/pic/comment/{comment_id}/reply")
    Observable<BaseResponse> publishAlbumReply(@Path("comment_id") String commentId, @Body PublishAlbumReplyBean bean);

    /**
     * 删除相册评论回复
     */
    @HTTP(method = "DELETE", path = "/album/comment/{comment_id}/reply", hasBody = true)
    Observable<BaseResponse> deleteAlbumReply(@Path("comment_id") String commentId, @Body DeleteAlbumReplyBean bean);

    /**
     * 获取用户相册
     */
    @GET("/user/album")
    Observable<UserAlbumResponse> getUserAlbum(@Query("uid") String uid);

    /**
     * 删除图片
     */
    @HTTP(method = "DELETE", path = "/user/picture", hasBody = true)
    Observable<BaseResponse> deleteAlbum(@Body DeleteAlbumBean bean);

    /**
     * 发布相册,增加图片
     */
    @POST("/add/picture")
    Observable<BaseResponse> publishAlbum(@Body PublishAlbumBean bean);
}
