/*
 * Declares the Retrofit endpoints for the detective case feature. They cover browsing and ranking
 * published cases, commenting on and rating them, playing a case through its start, question and
 * score calls, and authoring drafts grouped into series. Retrofit builds the implementation. Each
 * method returns a cold RxJava Observable that sends its request only when subscribed and emits
 * the decoded body. Paths begin with a slash, so they resolve against the host of the configured
 * base URL rather than any path it carries. Ids go in the URL path, while paging, filters and
 * tokens go in the query string.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.CaseCommentBean
import com.zalranor.detective.model.source.bean.CaseCreateBean
import com.zalranor.detective.model.source.bean.CaseMarkBean
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerBean
import com.zalranor.detective.model.source.bean.CaseUpdateBean
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.SeriesUpdateBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CaseCommentResponse
import com.zalranor.detective.model.source.response.CaseDetailResponse
import com.zalranor.detective.model.source.response.CaseFilterResponse
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.CaseListResponse
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseQuestionStartResponse
import com.zalranor.detective.model.source.response.CaseRankResponse
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import com.zalranor.detective.model.source.response.CaseStartResponse
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse
import com.zalranor.detective.model.source.response.UserCasesResponse
import com.zalranor.detective.model.source.response.UserReleaseCaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CaseApi {
    @GET("/cases/myscore")
    fun getCaseScore(): Observable<CaseInfoResponse>

    /**
     * cate is passed through unchanged as the cate query parameter, the same key that listCases
     * uses to choose which list to return.
     */
    @GET("/cases/ranks")
    fun getCaseRanks(@Query("cate") cate: Int): Observable<CaseRankResponse>

    /**
     * page and limit go straight into the query, so the paging base is whatever the server
     * expects. The same pair pages getCaseComments and getSeriesDrafts.
     */
    @GET("/case_drafts/my")
    fun getMyDraftCases(@Query("page") page: Int, @Query("limit") limit: Int): Observable<UserCasesResponse>

    @GET("/cases/{case_id}/comments")
    fun getCaseComments(
        @Path("case_id") caseId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Observable<CaseCommentResponse>

    /**
     * The argument named difficulty is sent under the filters key, and sort under sort. Either is
     * dropped from the URL when null, so passing null for both requests the category with only
     * paging parameters.
     */
    @GET("/cases/list")
    fun listCases(
        @Query("cate") cate: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("filters") difficulty: String?,
        @Query("sort") sort: String?,
    ): Observable<CaseListResponse>

    /**
     * Posts a top-level comment on a case. replyCaseComment takes the same body type but targets
     * an existing comment by its String id instead of the case.
     */
    @POST("/cases/{case_id}/comment")
    fun commentCase(@Path("case_id") caseId: Int, @Body bean: CaseCommentBean): Observable<BaseResponse>


    @POST("/cases/{case_id}/rate")
    fun rateCase(@Path("case_id") caseId: Int, @Body bean: CaseMarkBean): Observable<BaseResponse>

    /**
     * The question flow for a case uses calls keyed by the same Int case id: startCaseQuestion,
     * this answer post, and then getCaseTaskInfo and grantCaseScore for the score.
     */
    @POST("/cases/{case_id}/question")
    fun answerCaseQuestion(@Path("case_id") caseId: Int, @Body bean: CaseQuestionAnswerBean): Observable<BaseResponse>

    /**
     * Sends the whole update body with PUT to the singular case_draft prefix, whereas
     * updateDraftSeries PATCHes only the series_id sub-path. getMyDraftCases uses the plural
     * case_drafts prefix instead.
     */
    @PUT("/case_draft/{id}")
    fun updateCaseDraft(@Path("id") id: Int, @Body bean: CaseUpdateBean): Observable<BaseResponse>

    @PATCH("/case_draft/{id}/series_id")
    fun updateDraftSeries(@Path("id") id: Int, @Body bean: SeriesUpdateBean): Observable<BaseResponse>

    /**
     * A null token is left out of the query string.
     */
    @GET("/case_draft/{id}")
    fun getCaseDraftPreview(@Path("id") id: Int, @Query("token") token: String?): Observable<CasePreviewInfoResponse>

    /**
     * Creating a draft returns the same response type as getCaseDraftPreview.
     */
    @POST("/case_draft")
    fun createCaseDraft(@Body bean: CaseCreateBean): Observable<CasePreviewInfoResponse>

    @POST("/case_series")
    fun createCaseSeries(@Body bean: SeriesEditBean): Observable<CaseSeriesInfoResponse>

    /**
     * The body comes first and the id second, the reverse of the draft update methods. Retrofit
     * binds arguments by annotation, so callers only have to match this signature.
     */
    @PATCH("/case_series/{id}")
    fun updateCaseSeries(@Body bean: SeriesEditBean, @Path("id") id: Int): Observable<CaseSeriesInfoResponse>

    /**
     * Comment ids are Strings here and in replyCaseComment and likeCaseComment, while case, draft
     * and series ids are Ints.
     */
    @DELETE("/cases/comment/{comment_id}")
    fun deleteCaseComment(@Path("comment_id") commentId: String): Observable<BaseResponse>

    @POST("/cases/comment/{comment_id}/reply")
    fun replyCaseComment(
        @Path("comment_id") commentId: String, @Body bean: CaseCommentBean
    ): Observable<BaseResponse>

    @GET("/cases/list/filters")
    fun getCaseFilters(): Observable<CaseFilterResponse>

    @GET("/cases/{case_id}/detail")
    fun getCaseDetail(@Path("case_id") caseId: Int): Observable<CaseDetailResponse>

    /**
     * Both ids are path segments, so this removes one draft from one named series. deleteCaseDraft
     * takes only the draft id.
     */
    @DELETE("/case_series/{seriesId}/drafts/{draftId}")
    fun deleteSeriesDraft(
        @Path("seriesId") seriesId: Int, @Path("draftId") draftId: Int
    ): Observable<BaseResponse>

    @GET("/case_series/{seriesId}/drafts")
    fun getSeriesDrafts(
        @Path("seriesId") seriesId: Int, @Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<UserCasesResponse>

    @POST("/cases/comment/{comment_id}/like")
    fun likeCaseComment(@Path("comment_id") commentId: String): Observable<BaseResponse>

    @GET("/case_series")
    fun getCaseSeriesList(): Observable<CaseSeriesListResponse>

    /**
     * This POST has no body; the case is identified only by the path.
     */
    @POST("/cases/{case_id}/start")
    fun startCase(@Path("case_id") caseId: Int): Observable<CaseStartResponse>

    @GET("/cases/author")
    fun getAuthorCases(@Query("author_uid") uid: String): Observable<UserReleaseCaseResponse>

    @POST("/cases/{case_id}/question/start")
    fun startCaseQuestion(@Path("case_id") caseId: Int): Observable<CaseQuestionStartResponse>

    /**
     * Score data is read with a GET on score and claimed with a POST on score/grant, both for the
     * same case id.
     */
    @GET("/cases/{case_id}/score")
    fun getCaseTaskInfo(@Path("case_id") caseId: Int): Observable<CaseTaskInfoResponse>

    @POST("/cases/{case_id}/score/grant")
    fun grantCaseScore(@Path("case_id") caseId: Int): Observable<BaseResponse>

    /**
     * Decodes into the same CaseListResponse as listCases but sends no paging, category or filter
     * parameters.
     */
    @GET("/case_series/{series_id}/cases")
    fun getSeriesCases(@Path("series_id") seriesId: Int): Observable<CaseListResponse>

    @GET("/case_series/{series_id}")
    fun getCaseSeriesInfo(@Path("series_id") seriesId: Int): Observable<CaseSeriesInfoResponse>

    @DELETE("/case_draft/{id}")
    fun deleteCaseDraft(@Path("id") draftId: Int): Observable<BaseResponse>
}
