package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.CommentReplyBean;
import com.zalranor.detective.model.source.bean.DeleteReplyBean;
import com.zalranor.detective.model.source.bean.GameCommentBean;
import com.zalranor.detective.model.source.bean.ReportReplyBean;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.CommentDetailResponse;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.GameCommentResponse;
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 评论
 */
public interface CommentApi {


    /**
     * 评论游戏
     */
    @POST("/room/comment")
    Observable<BaseResponse> postRoomComment(@Body GameCommentBean createGameCommentBean);


    /**
     * 获取评论详情
     */
    @GET("/comment/detail")
    Observable<CommentDetailResponse> getCommentDetail(@Query("id") String commentId);


    /**
     * 获取指定评论的回复内容
     */
    @GET("/playbook/comment/{comment_id}/reply")
    Observable<CommentReplyResponse> getCommentReplies(@Path("comment_id") String commentId,
                                                @Query("page") int page,
                                                @Query("limit") int limit);

    /**
     * 评论点赞或点踩操作
     */
    @POST("/playbook/comment/{comment_id}/mark")
    Observable<BaseResponse> markComment(@Path("comment_id") String commentId,
                                  @Body CommentMarkBean commentMarkBean);

    /**
     * 删除回复
     */
    @HTTP(hasBody = true, method = "DELETE", path = "/playbook/comment/{comment_id}/reply")
    Observable<BaseResponse> deleteCommentReply(@Path("comment_id") String commentId,
                                         @Body DeleteReplyBean deleteReplyBean);

    /**
     * 回复指定评论
     */
    @POST("/playbook/comment/{comment_id}/reply")
    Observable<CommentReplyResponse.ItemsResponse> replyComment(@Path("comment_id") String commentId,
                                                         @Body CommentReplyBean commentReplyBean);

    /**
     * 拉取指定剧本的评论列表
     */
    @GET("/playbook/comment?")
    Observable<PlaybookCommentResponse> getPlaybookComments(@Query("id") String id,
                                                     @Query("is_self") int isSelf,
                                                     @Query("page") int page,
                                                     @Query("limit") int limit,
                                                     @Query("filter") @Nullable String sort);

    /**
     * 删除剧本评论
     */
    @DELETE("/playbook/comment/{comment_id}")
    Observable<BaseResponse> deletePlaybookComment(@Path("comment_id") String commentId);

    /**
     * 编辑剧本评论
     */
    @PUT("/playbook/comment")
    Observable<PlayBookCommentResultResponse> replacePlaybookComment(@Body UpdateCommentBean updateCommentBean);


    /**
     * 提交剧本评论
     */
    @POST("/playbook/comment")
    Observable<PlayBookCommentResultResponse> updatePlaybookComment(@Body UpdateCommentBean updateCommentBean);


    /**
     * 获取用户评论
     */
    @GET("/user/comment/detail")
    Observable<CommentContentResponse> getUserCommentDetail(@Query("playbook_id") String playbookId);

    /**
     * 获取房间评论
     */
    @GET("/room/comment")
    Observable<GameCommentResponse> getRoomComments(@Query("room_id") String roomId);

    /**
     * 评论标记高质量
     */
    @POST("/playbook/comment/{comment_id}/high_quality")
    Observable<BaseResponse> markCommentHighQuality(@Path("comment_id") String commentId);


    /**
     * 举报回复
     */
    @POST("/report/reply")
    Observable<BaseResponse> reportReply(@Body ReportReplyBean commentReplyBean);
}
