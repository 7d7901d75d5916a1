/*
 * Searches story texts for a keyword on a background thread and hands the hits back to the view on
 * the main thread; it also delays showing the keyboard. Each story's content is turned into HTML
 * through PlayBookManager, rendered to plain text and scanned ignoring case, and every match
 * becomes a bean with a short snippet around it. Both streams add their Disposable to netHelper,
 * so dispose() cancels them. A new search first cancels an earlier one that is still running.
 */
package com.zalranor.detective.module.game.gaming.playbook.search

import android.text.TextUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.extract.model.TextResponse
import com.zzhoujay.html.Html
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SearchPresenter(val view: SearchContract.View2) : SearchContract.Presenter {
    val netHelper: DisposableHolder = DisposableHolder()
    private var disposable: Disposable? = null

    init {
        // The presenter hands itself to the view at construction, so creating it is enough to wire
        // the view.
        view.onSuccess2(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }

    override fun scheduleShowKeyboard(delay: Long) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Long>(view) {
                // Passing false to super is kept as is; the timer is tracked so dispose
                // disposes it.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(t: Long) {
                    view.showKeyboard()
                }

            })
    }

    override fun search(searchWords: String, storyList: List<TextResponse>) {
        // Disposing the earlier search stops its results being delivered after a newer keyword has
        // been submitted.
        disposable?.run {
            if (!isDisposed) dispose()
        }
        Observable.create<List<PlaybookSearchBean>> {
            val searchList = mutableListOf<PlaybookSearchBean>()
            val storySize = storyList.size
            val keyWordLen = searchWords.length
            for (i in 0 until storySize) {
                val story = storyList[i]
                val spEndable = Html.fromHtml(getDetails(story.content))
                if (!TextUtils.isEmpty(spEndable)) {
                    val str = spEndable.toString()
                    val len = str.length
                    var fromIndex = 0
                    // keyWordLen > 0 prevents an endless loop: an empty keyword matches at every
                    // offset without moving fromIndex forward.
                    while (keyWordLen > 0 && (str.indexOf(searchWords, fromIndex, true)) >= 0) {
                        val fromInedx = str.indexOf(searchWords, fromIndex, true)
                        val endIndex = fromInedx + keyWordLen
                        if (endIndex <= len) {
                            // The search resumes after the whole match, so overlapping matches are
                            // skipped; for example "aa" in "aaaa" gives hits at 0 and 2 only.
                            fromIndex = endIndex
                            // The window starts up to 10 characters before the match and ends at
                            // most 50 characters after its start; a match at 20 in a 100-character
                            // text gives substring(10, 70), and a match at 4 in a 30-character
                            // text gives substring(0, 30).
                            val start = if (fromInedx > 10) fromInedx - 10 else 0
                            val end = if (fromInedx + 50 < len) fromInedx + 50 else len
                            val sub = str.substring(start, end)
                            // Removing newlines and trimming can leave the snippet shorter than
                            // the window.
                            val contentStr = sub.replace("\n", "").trim()
                            // page is the story's index in storyList, and fromInedx is an offset
                            // into the rendered plain text, not into the HTML.
                            val bean = PlaybookSearchBean(
                                searchWords, i, fromInedx, endIndex, contentStr
                            )
                            searchList.add(bean)
                        }

                    }
                }
            }
            // All hits are emitted as one list after every story has been scanned; an empty list
            // means no match.
            it.onNext(searchList)

            it.onComplete()
        }.compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<List<PlaybookSearchBean>>(view) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                disposable = d
                netHelper.addDisposable(d)
            }

            override fun onNext(searchList: List<PlaybookSearchBean>) {
                view.showResults(searchWords, searchList)

            }
        })
    }

    /**
     * When no HTML is found, the not-data string resource is returned instead, so that text is
     * scanned like real content.
     */
    private fun getDetails(content: String): String {
        val htmlContent = PlayBookManager.getInstance().getHtmlContent(content)
        return if (TextUtils.isEmpty(htmlContent)) StringHelper.getResourceString(R.string.not_data_yet)
        else htmlContent
    }
}
