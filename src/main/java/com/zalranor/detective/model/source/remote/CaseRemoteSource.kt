/*
 * Implements the CaseApi contract by handing each call to a second CaseApi instance that
 * RetrofitClient.createService returns when the object is constructed. Arguments go to the
 * matching api method in the same order. The Observable comes back with no operators added, so
 * subscription, threading and any emitted error are left to the caller. The methods cover case
 * lists and play, drafts, comments and series, and several share response types: for example,
 * listCases and getSeriesCases both yield CaseListResponse. No state besides the api field is
 * kept, and no call order is enforced here.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.CaseApi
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

/**
 * Delegates every case, comment and series call to a Retrofit CaseApi; no validation, caching
 * or mapping happens in this class.
 */
class CaseRemoteSource : CaseApi {

    /**
     * Set during construction, so each CaseRemoteSource calls createService once and then reuses
     * the result for every method below.
     */
    private val api: CaseApi = RetrofitClient.createService(CaseApi::class.java)

    /**
     * Takes no arguments and returns the api Observable unchanged; an error it emits reaches the
     * subscriber as is, since nothing here catches or maps it.
     */
    override fun getCaseScore(): Observable<CaseInfoResponse> {
        return api.getCaseScore()
    }

    /**
     * difficulty and sort are nullable and forwarded as is; the scalar parameters must stay in
     * interface order since cate, page and limit share the Int type.
     */
    override fun listCases(cate: Int, page: Int, limit: Int, difficulty: String?, sort: String?): Observable<CaseListResponse> {
        // Yields the same CaseListResponse type that getSeriesCases produces.
        return api.listCases(cate, page, limit, difficulty, sort)
    }

    /**
     * cate is the only input; the result is a CaseRankResponse, distinct from the CaseListResponse
     * of listCases even though both take cate.
     */
    override fun getCaseRanks(cate: Int): Observable<CaseRankResponse> {
        return api.getCaseRanks(cate)
    }

    /**
     * caseId is an Int here and in the other case-level methods, while the comment-level methods
     * take a String commentId.
     */
    override fun getCaseDetail(caseId: Int): Observable<CaseDetailResponse> {
        return api.getCaseDetail(caseId)
    }

    /**
     * startCase and startCaseQuestion take the same caseId but return different response types, so
     * each must call its own api method.
     */
    override fun startCase(caseId: Int): Observable<CaseStartResponse> {
        return api.startCase(caseId)
    }

    /**
     * Pairs with answerCaseQuestion, which sends a CaseQuestionAnswerBean for the same caseId;
     * this class does not check that one is called before the other.
     */
    override fun startCaseQuestion(caseId: Int): Observable<CaseQuestionStartResponse> {
        return api.startCaseQuestion(caseId)
    }

    /**
     * The bean goes second, after caseId, matching the interface signature.
     */
    override fun answerCaseQuestion(caseId: Int, bean: CaseQuestionAnswerBean): Observable<BaseResponse> {
        return api.answerCaseQuestion(caseId, bean)
    }

    override fun getCaseTaskInfo(caseId: Int): Observable<CaseTaskInfoResponse> {
        return api.getCaseTaskInfo(caseId)
    }

    /**
     * Sends only caseId with no body, unlike rateCase, which adds a CaseMarkBean.
     */
    override fun grantCaseScore(caseId: Int): Observable<BaseResponse> {
        return api.grantCaseScore(caseId)
    }

    override fun rateCase(caseId: Int, bean: CaseMarkBean): Observable<BaseResponse> {
        return api.rateCase(caseId, bean)
    }

    /**
     * page and limit are forwarded unchanged.
     */
    override fun getMyDraftCases(page: Int, limit: Int): Observable<UserCasesResponse> {
        // Returns UserCasesResponse, the same type getSeriesDrafts produces.
        return api.getMyDraftCases(page, limit)
    }

    /**
     * Creating a draft and getCaseDraftPreview both yield CasePreviewInfoResponse, while
     * updateCaseDraft yields only BaseResponse.
     */
    override fun createCaseDraft(bean: CaseCreateBean): Observable<CasePreviewInfoResponse> {
        return api.createCaseDraft(bean)
    }

    /**
     * token is nullable and forwarded without defaulting.
     */
    override fun getCaseDraftPreview(caseId: Int, token: String?): Observable<CasePreviewInfoResponse> {
        return api.getCaseDraftPreview(caseId, token)
    }


    /**
     * caseId picks the draft to update; the result is a plain BaseResponse with no preview data.
     */
    override fun updateCaseDraft(caseId: Int, bean: CaseUpdateBean): Observable<BaseResponse> {
        return api.updateCaseDraft(caseId, bean)
    }

    override fun getCaseFilters(): Observable<CaseFilterResponse> {
        return api.getCaseFilters()
    }

    /**
     * Paging here uses page and size, whereas listCases and getMyDraftCases call the second value
     * limit; all are passed by position, so order matters more than the names.
     */
    override fun getCaseComments(caseId: Int, page: Int, size: Int): Observable<CaseCommentResponse> {
        return api.getCaseComments(caseId, page, size)
    }

    override fun commentCase(caseId: Int, bean: CaseCommentBean): Observable<BaseResponse> {
        return api.commentCase(caseId, bean)
    }

    /**
     * commentId is a String, unlike the Int caseId of commentCase; both reuse CaseCommentBean as
     * the body.
     */
    override fun replyCaseComment(commentId: String, bean: CaseCommentBean): Observable<BaseResponse> {
        return api.replyCaseComment(commentId, bean)
    }

    /**
     * deleteCaseComment and likeCaseComment take only the String commentId and return
     * BaseResponse.
     */
    override fun deleteCaseComment(commentId: String): Observable<BaseResponse> {
        return api.deleteCaseComment(commentId)
    }

    override fun likeCaseComment(commentId: String): Observable<BaseResponse> {
        return api.likeCaseComment(commentId)
    }


    /**
     * series_id keeps the interface's snake_case name and is passed straight through as an Int.
     */
    override fun getSeriesCases(series_id: Int): Observable<CaseListResponse> {
        return api.getSeriesCases(series_id)
    }

    override fun getCaseSeriesList(): Observable<CaseSeriesListResponse> {
        return api.getCaseSeriesList()
    }

    /**
     * createCaseSeries, updateCaseSeries and getCaseSeriesInfo all return CaseSeriesInfoResponse.
     */
    override fun createCaseSeries(bean: SeriesEditBean): Observable<CaseSeriesInfoResponse> {
        return api.createCaseSeries(bean)
    }

    /**
     * The body comes before series_id here, unlike updateDraftSeries where the id comes first; keep
     * each order matching its interface method.
     */
    override fun updateCaseSeries(bean: SeriesEditBean, series_id: Int): Observable<CaseSeriesInfoResponse> {
        return api.updateCaseSeries(bean, series_id)
    }

    override fun getCaseSeriesInfo(series_id: Int): Observable<CaseSeriesInfoResponse> {
        return api.getCaseSeriesInfo(series_id)
    }

    /**
     * series_id, page and size are three Ints in a row, so swapped arguments still compile; keep
     * the interface order.
     */
    override fun getSeriesDrafts(series_id: Int, page: Int, size: Int): Observable<UserCasesResponse> {
        return api.getSeriesDrafts(series_id, page, size)
    }

    /**
     * Two Int ids, series_id then draft_id; swapping them would still compile.
     */
    override fun deleteSeriesDraft(series_id: Int, draft_id: Int): Observable<BaseResponse> {
        return api.deleteSeriesDraft(series_id, draft_id)
    }

    /**
     * Takes SeriesUpdateBean, not the SeriesEditBean used by createCaseSeries and
     * updateCaseSeries.
     */
    override fun updateDraftSeries(series_id: Int, bean: SeriesUpdateBean): Observable<BaseResponse> {
        return api.updateDraftSeries(series_id, bean)
    }

    /**
     * author_uid is a String here while getMyDraftCases takes Int page arguments.
     */
    override fun getAuthorCases(author_uid: String): Observable<UserReleaseCaseResponse> {
        return api.getAuthorCases(author_uid)
    }

    /**
     * Deletes by draftId alone, whereas deleteSeriesDraft also needs the series_id.
     */
    override fun deleteCaseDraft(draftId: Int): Observable<BaseResponse> {
        return api.deleteCaseDraft(draftId)
    }


}
