/*
 * Runs the clue search page's work on RxJava. searchClues filters the groups through
 * ClueFilterOnSubscribe and hands the kept groups to the view. scheduleKeyboardHide calls the
 * view's hideKeyboard after a delay. Both chains go through RxSchedulers.ioToMainThread and a
 * CallbackObserver built with the same DisposableHolder, which dispose releases. The presenter
 * registers itself with the view from its constructor.
 */
package com.zalranor.detective.module.game.gaming.clueFragment.search

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.model.net.CallbackObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.TimeUnit

class ClueSearchPresenterImpl(val view: ClueSearchContract.ClueSearchView) : ClueSearchContract.ClueSearchPresenter {

    private val requestHelper = DisposableHolder()

    init {
        // requestHelper is declared above, so it is already set when the view receives this
        // instance during construction.
        view.onSuccess2(this)
    }


    override fun dispose() {
        requestHelper.dispose()
    }

    override fun searchClues(words: String, clueGroups: List<DetectiveMessages.NamedItemList2>) {
        // Matching uses String.contains, so it is case-sensitive. The fragment never sends an
        // empty keyword, which would match every clue.
        Observable.create(ClueFilterOnSubscribe(clueGroups, words))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<DetectiveMessages.NamedItemList2>>(requestHelper, view) {
                    override fun onNext(namedItemLists: List<DetectiveMessages.NamedItemList2>) {
                        showResults(namedItemLists)
                    }

                    private fun showResults(results: List<DetectiveMessages.NamedItemList2>) {
                        view.showSearchResult(words, results)
                    }

                })
    }

    override fun scheduleKeyboardHide(delay: Long) {
        // The timer emits a single 0 once the delay has passed, and the value is ignored.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Long>(requestHelper, view) {
                    override fun onNext(aLong: Long) {
                        onDelayed(aLong)
                    }

                    private fun onDelayed(aLong: Long) {
                        view.hideKeyboard()
                    }

                })
    }

    // keeps the groups that have clues whose title or briefs contain the words
    private class ClueFilterOnSubscribe(private val clueGroups: List<DetectiveMessages.NamedItemList2>, private val words: String) : ObservableOnSubscribe<List<DetectiveMessages.NamedItemList2>> {

        override fun subscribe(emitter: ObservableEmitter<List<DetectiveMessages.NamedItemList2>>) {

            val searchResults = ArrayList<DetectiveMessages.NamedItemList2>()

            // For group A with clues titled key and door and group B with lamp, the word key gives
            // only group A, holding only the key clue. Group order is kept.
            for (i in clueGroups) {
                val clues = ArrayList<DetectiveProto.CaseInfo>()
                for (clue in i.cluesList) {
                    if (clue.title.contains(words) ||
                            clue.summary.contains(words)) {
                        clues.add(clue)
                    }
                }
                if (!clues.isEmpty()) {
                    // The rebuilt group carries only the matching clues and the name.
                    val item = DetectiveMessages.NamedItemList2.newBuilder()
                            .addAllClues(clues).setName(i.name).build()
                    searchResults.add(item)
                }
            }

            // All filtering is done before this check, so a disposal during filtering only stops
            // delivery.
            if (emitter.isDisposed) {
                return
            }
            emitter.onNext(searchResults)
            emitter.onComplete()
        }
    }
}
