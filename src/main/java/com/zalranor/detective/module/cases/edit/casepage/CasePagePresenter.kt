/*
 * Backs the case page. Constructing it registers it with the view, loadCase fetches the draft
 * preview from CaseRepository and passes it to showCasePreview, and showTextCount computes a
 * length and writes it into a TextView. Both go through RxSchedulers.ioToMainThread(). Every
 * subscription's disposable goes into requestManager, so one dispose() call cancels all pending
 * loads and counts.
 */
package com.zalranor.detective.module.cases.edit.casepage

import android.widget.TextView
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zzhoujay.html.Html
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class CasePagePresenter(view: CasePageContract.View2) : CasePageContract.Presenter {

    val view: CasePageContract.View2 = view
    private val requestManager = DisposableHolder()
    /**
     * Obtained through getInstance, with a new CaseRemoteSource each time a presenter is built.
     */
    private var repository: CaseRepository = CaseRepository.getInstance(CaseRemoteSource())

    /**
     * Must run in the constructor so the view has its presenter before it calls loadCase.
     */
    init {
        this.view.setPresenter(this)
    }
    override fun showTextCount(text: String, tvCount: TextView) {
        Observable.create(CharCountSource(text))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Int>(view) {
                override fun onSubscribe(d: Disposable) {
                    // The false flag is passed to the base observer's subscribe. The disposable is
                    // also kept so dispose can cancel pending work.
                    super.onSubscribe(d, false)
                    requestManager.addDisposable(d)
                }


                override fun onNext(t: Int) {
                    // For example, a count of 120 is shown as "120 字".
                    tvCount.text = "$t 字"
                }

            })
    }
    override fun loadCase(caseId: Int) {
        // The second argument is passed as null, and the result reaches the view only through
        // showCasePreview.
        repository.getCaseDraftPreview(caseId, null)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CasePreviewInfoResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestManager.addDisposable(d)
                }


                override fun onNext(t: CasePreviewInfoResponse) {
                    view.showCasePreview(t)
                }
            })
    }


    override fun dispose() {
        requestManager.dispose()
    }

    /**
     * Emits one value, the length of what Html.fromHtml builds from the text, then completes. The
     * count is taken from that result, not from the raw input string.
     */
    class CharCountSource(private val text: String) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            emitter.onNext(Html.fromHtml(text).length)
            emitter.onComplete()
        }

    }

}
