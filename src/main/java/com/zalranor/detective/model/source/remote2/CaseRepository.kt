/*
 * Serves case, draft, comment and series requests by handing every call, with its arguments
 * unchanged, to a CaseRemoteSource and returning that source's Observable as is. One shared
 * CaseRepository lives in the companion object, and getInstance, setInstance and create all reach
 * it. Each of those calls stores the given source on the instance, so the most recent source is
 * the one every holder of the instance uses. getInstance must run before any API method, because
 * each method dereferences the source with !! and throws NullPointerException while it is still
 * null.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.CaseApi
import com.zalranor.detective.model.source.bean.CaseCommentBean
import com.zalranor.detective.model.source.bean.CaseCreateBean
import com.zalranor.detective.model.source.bean.CaseMarkBean
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerBean
import com.zalranor.detective.model.source.bean.CaseUpdateBean
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.SeriesUpdateBean
import com.zalranor.detective.model.source.remote.CaseRemoteSource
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

class CaseRepository : CaseApi {

    /**
     * Null until getInstance assigns it. It is shared by every caller of the single instance and
     * replaced on each getInstance call, so requests made after a new call go to the new source.
     */
    private var caseRemoteSource: CaseRemoteSource? = null

    /**
     * Takes no arguments. Like every method below, it throws NullPointerException instead of
     * returning an Observable when no source has been set.
     */
    override fun getCaseScore(): Observable<CaseInfoResponse> {
        return caseRemoteSource!!.getCaseScore()
    }

    /**
     * cate, page, limit, difficulty and sort are passed through as given; null difficulty or sort
     * is left for the remote source to handle.
     */
    override fun listCases(
        cate: Int,
        page: Int,
        limit: Int,
        difficulty: String?,
        sort: String?
    ): Observable<CaseListResponse> {
        return caseRemoteSource!!.listCases(cate, page, limit, difficulty, sort)
    }

    override fun getCaseRanks(cate: Int): Observable<CaseRankResponse> {
        return caseRemoteSource!!.getCaseRanks(cate)
    }

    override fun getCaseDetail(id: Int): Observable<CaseDetailResponse> {
        return caseRemoteSource!!.getCaseDetail(id)
    }

    override fun startCase(id: Int): Observable<CaseStartResponse> {
        return caseRemoteSource!!.startCase(id)
    }

    override fun startCaseQuestion(id: Int): Observable<CaseQuestionStartResponse> {
        return caseRemoteSource!!.startCaseQuestion(id)
    }

    /**
     * The id and answer bean are forwarded together, and any checking of the bean is left to the
     * source.
     */
    override fun answerCaseQuestion(
        id: Int,
        bean: CaseQuestionAnswerBean
    ): Observable<BaseResponse> {
        return caseRemoteSource!!.answerCaseQuestion(id, bean)
    }

    override fun getCaseTaskInfo(id: Int): Observable<CaseTaskInfoResponse> {
        return caseRemoteSource!!.getCaseTaskInfo(id)
    }

    override fun grantCaseScore(id: Int): Observable<BaseResponse> {
        return caseRemoteSource!!.grantCaseScore(id)
    }

    override fun rateCase(id: Int, bean: CaseMarkBean): Observable<BaseResponse> {
        return caseRemoteSource!!.rateCase(id, bean)
    }

    override fun getMyDraftCases(page: Int, limit: Int): Observable<UserCasesResponse> {
        return caseRemoteSource!!.getMyDraftCases(page, limit)
    }

    override fun createCaseDraft(bean: CaseCreateBean): Observable<CasePreviewInfoResponse> {
        return caseRemoteSource!!.createCaseDraft(bean)
    }

    /**
     * token may be null and is forwarded as is.
     */
    override fun getCaseDraftPreview(id: Int, token: String?): Observable<CasePreviewInfoResponse> {
        return caseRemoteSource!!.getCaseDraftPreview(id, token)
    }

    /**
     * Yields only a BaseResponse, while createCaseDraft and getCaseDraftPreview yield a
     * CasePreviewInfoResponse.
     */
    override fun updateCaseDraft(id: Int, bean: CaseUpdateBean): Observable<BaseResponse> {
        return caseRemoteSource!!.updateCaseDraft(id, bean)
    }

    override fun getCaseFilters(): Observable<CaseFilterResponse> {
        return caseRemoteSource!!.getCaseFilters()
    }

    override fun getCaseComments(id: Int, page: Int, size: Int): Observable<CaseCommentResponse> {
        return caseRemoteSource!!.getCaseComments(id, page, size)
    }

    override fun commentCase(id: Int, bean: CaseCommentBean): Observable<BaseResponse> {
        return caseRemoteSource!!.commentCase(id, bean)
    }

    /**
     * Comment operations address comments by a String id, while cases and series use Int ids; both
     * kinds are forwarded without conversion.
     */
    override fun replyCaseComment(
        commentId: String,
        bean: CaseCommentBean
    ): Observable<BaseResponse> {
        return caseRemoteSource!!.replyCaseComment(commentId, bean)
    }

    override fun deleteCaseComment(commentId: String): Observable<BaseResponse> {
        return caseRemoteSource!!.deleteCaseComment(commentId)
    }

    override fun likeCaseComment(commentId: String): Observable<BaseResponse> {
        return caseRemoteSource!!.likeCaseComment(commentId)
    }

    override fun getSeriesCases(id: Int): Observable<CaseListResponse> {
        return caseRemoteSource!!.getSeriesCases(id)
    }

    override fun getCaseSeriesList(): Observable<CaseSeriesListResponse> {
        return caseRemoteSource!!.getCaseSeriesList()
    }

    override fun createCaseSeries(bean: SeriesEditBean): Observable<CaseSeriesInfoResponse> {
        return caseRemoteSource!!.createCaseSeries(bean)
    }

    /**
     * Takes the bean before the id, the reverse of updateCaseDraft and updateDraftSeries, and
     * passes them to the source in that same order.
     */
    override fun updateCaseSeries(bean: SeriesEditBean, id: Int): Observable<CaseSeriesInfoResponse> {
        return caseRemoteSource!!.updateCaseSeries(bean, id)
    }

    override fun getCaseSeriesInfo(id: Int): Observable<CaseSeriesInfoResponse> {
        return caseRemoteSource!!.getCaseSeriesInfo(id)
    }

    /**
     * Paged like getCaseComments: id selects the series, and page and size are passed through with
     * no bounds check here.
     */
    override fun getSeriesDrafts(id: Int, page: Int, size: Int): Observable<UserCasesResponse> {
        return caseRemoteSource!!.getSeriesDrafts(id, page, size)
    }

    override fun deleteSeriesDraft(seriesId: Int, draftId: Int): Observable<BaseResponse> {
        return caseRemoteSource!!.deleteSeriesDraft(seriesId, draftId)
    }

    override fun updateDraftSeries(id: Int, bean: SeriesUpdateBean): Observable<BaseResponse> {
        return caseRemoteSource!!.updateDraftSeries(id, bean)
    }

    /**
     * author_uid is a String user id, forwarded unchanged.
     */
    override fun getAuthorCases(author_uid: String): Observable<UserReleaseCaseResponse> {
        return caseRemoteSource!!.getAuthorCases(author_uid)
    }

    override fun deleteCaseDraft(id: Int): Observable<BaseResponse> {
        return caseRemoteSource!!.deleteCaseDraft(id)
    }


    /**
     * Holds the one shared instance; the three entry points below all go through getInstance, so
     * they behave the same.
     */
    companion object {
        /** The names some screens call getInstance by. */
        fun setInstance(caseRemoteSource: CaseRemoteSource) = getInstance(caseRemoteSource)
        fun create(caseRemoteSource: CaseRemoteSource) = getInstance(caseRemoteSource)

        /**
         * On the first call this creates the instance inside a lock on the class. On every call,
         * first or not, it overwrites the instance's source with the argument and returns the same
         * object. Example: getInstance(a) followed by getInstance(b) returns one object that now
         * routes all calls to b.
         */
        fun getInstance(caseRemoteSource: CaseRemoteSource): CaseRepository {
            if (instance == null) {
                synchronized(CaseRepository::class.java) {
                    instance = CaseRepository()
                }
            }
            instance!!.caseRemoteSource = caseRemoteSource
            return instance!!
        }

        /**
         * Null until the first getInstance call, and this class never resets it afterwards.
         */
        private var instance: CaseRepository? = null
    }
}
