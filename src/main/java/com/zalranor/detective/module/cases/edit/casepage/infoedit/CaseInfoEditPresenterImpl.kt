/*
 * Computes the plain-text length of editor HTML off the main thread and shows it as "N 字" in the
 * given TextView. Each call builds a new Observable, and its subscription is added to the base
 * presenter's disposables.
 */
package com.zalranor.detective.module.cases.edit.casepage.infoedit

import android.widget.TextView
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zzhoujay.html.Html
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class CaseInfoEditPresenterImpl(view: CaseInfoEditContract.CaseInfoEditView) : CaseInfoEditContract.CaseInfoEditPresenter(view) {
    init {
        view.setPresenter(this)
    }

    override fun updateTextCount(text: String, tv: TextView) {
        // ioToMainThread runs the HTML parse on an IO thread and delivers the count on the main
        // thread, where the TextView can be set.
        Observable.create(subscribeOn(text)).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<Int>(view) {
            override fun onNext(t: Int) {
                tv.text = "$t 字"
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

        })
    }

    // Emits the plain-text length of the given HTML
    private class subscribeOn(private val text: String) : ObservableOnSubscribe<Int> {

        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // Counts the characters of the rendered text, so markup does not count. For example,
            // "<b>ab</b>" gives 2.
            val length = Html.fromHtml(text).length
            emitter.onNext(length)
            emitter.onComplete()
        }

    }
}
