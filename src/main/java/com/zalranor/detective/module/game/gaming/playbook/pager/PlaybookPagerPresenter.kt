/*
 * Presents a playbook page: it sends note create, edit and delete requests and comment replace and
 * delete requests through the two repositories, then reports each success back to the view.
 * loadNotes builds the styled page text in one Observable. It reads the HTML, parses it with an
 * image getter, adds highlight, background, sign and note spans, and makes character names
 * clickable before handing a ReadInflateResult to view.showSort. The shared DisposableHolder
 * collects the subscriptions so that dispose can cancel them. The disposable field lets a new
 * loadNotes call cancel the previous one first.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.LanguageUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.bean.UpdateCommentBean
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean
import com.zalranor.detective.model.source.remote.CommentRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.reposity.PlayBookCommentsRepository
import com.zalranor.detective.model.source.reposity.PlayBookRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse
import com.zalranor.detective.model.source.response.PlaybookNoteCreatRes
import com.zalranor.detective.model.source.response.PlaybookNoteItem
import com.zalranor.detective.utils.extract.BitmapCache
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.extract.range.Range
import com.zalranor.detective.utils.extract.range.RangeStore
import com.zalranor.detective.utils.refresh.convertTextOrRaw
import com.zalranor.detective.utils.refresh.revertTextOrRaw
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern

class PlaybookPagerPresenter(val view: PlaybookNoteContract.View2) : PlaybookNoteContract.Presenter {
    /**
     * Subscription of the most recent loadNotes call, so a repeated call can dispose it before
     * starting a new build.
     */
    private var disposable: Disposable? = null
    /**
     * Collects the subscriptions of the requests and the page build so dispose() can cancel them
     * together.
     */
    private val disposables = DisposableHolder()
    @ColorInt
    private val highlightColor: Int = Color.parseColor("#FFEF63")
    /**
     * Both repositories are created on first use through getInstance, each with a new remote
     * source.
     */
    private val commentRepository: PlayBookCommentsRepository by lazy {
        PlayBookCommentsRepository.getInstance(CommentRemoteSource())
    }
    private val playBookRepository: PlayBookRepository by lazy { PlayBookRepository.getInstance(PlaybookRemoteSource()) }

    /**
     * Registers this presenter with the view on construction, so the view can call back before any
     * request is made.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * On success the passed item is changed in place to the edited content and then shown again;
     * nothing changes if the request fails.
     */
    override fun editNote(playbooknoteItem: PlaybookNoteItem, editBean: PlaybookNoteEditBean) {
        playBookRepository.editNote(editBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<com.zalranor.detective.model.source.response.BaseResponse>(disposables, view) {
                    override fun onNext(response: com.zalranor.detective.model.source.response.BaseResponse) {
                        playbooknoteItem.content = editBean.content
                        view.showNote(playbooknoteItem)
                    }
                })
    }

    /**
     * The note shown after creation is built from the request plus the note_id the server returns;
     * a null start_position becomes 0 and a null story_clue_id becomes an empty string.
     */
    override fun createNote(playbookNoteCreateBean: PlaybookNoteCreateBean) {
        playBookRepository.createNote(playbookNoteCreateBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<PlaybookNoteCreatRes>(disposables, view) {
                    override fun onNext(response: PlaybookNoteCreatRes) {
                        view.showNote(PlaybookNoteItem(playbookNoteCreateBean.content, response.note_id, playbookNoteCreateBean.length, playbookNoteCreateBean.start_position ?: 0, playbookNoteCreateBean.story_clue_content, playbookNoteCreateBean.story_clue_id
                                ?: "", 1, UserPreferences.getInstance().userId))
                    }
                })
    }

    /**
     * After a successful delete the view is given the deleted note_id through setCurrentPage.
     */
    override fun deleteNote(bean: PlaybookNoteDeleteBean) {
        playBookRepository.deleteNote(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(response: BaseResponse) {
                        view.setCurrentPage(bean.note_id)
                    }
                })
    }

    /**
     * Replaces a comment through replacePlaybookComment and, on success, has the view refresh its
     * pages.
     */
    override fun updateComment(bean: UpdateCommentBean) {
        commentRepository.replacePlaybookComment(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PlayBookCommentResultResponse>(view) {
                    override fun onNext(response: PlayBookCommentResultResponse) {
                        view.refreshPages()
                    }

                    // Subscriptions are added to the holder so dispose can cancel them.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Deletion goes through updatePlaybookComment with the same bean type; a successful response
     * also refreshes the pages.
     */
    override fun deleteComment(bean: UpdateCommentBean) {
        commentRepository.updatePlaybookComment(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PlayBookCommentResultResponse>(view) {
                    override fun onNext(response: PlayBookCommentResultResponse) {
                        view.refreshPages()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * A build still running from an earlier call is disposed, so only the latest page text reaches
     * showSort.
     */
    override fun loadNotes() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        Observable.create(object : ObservableOnSubscribe<ReadInflateResult> {

            // The whole page build, view getters included, runs inside this subscribe under the
            // schedulers that RxSchedulers.ioToMainThread() applies.
            override fun subscribe(emitter: ObservableEmitter<ReadInflateResult>) {
                // Images are capped at nine tenths of the screen width, for example 972 px on a
                // 1080 px wide screen.
                val maxWidth = (DisplayUtils.getScreenWidth(App.getAppContext()) * 9 / 10).toInt()
                val sampleSize = PlayBookManager.getInstance().sampleSize
                val scale = PlayBookManager.getInstance().scale
                val sizeThreshold = 1f

                val storyLabel: String = view.getEmptyHint()
                val storyDetailKey: String = view.getIdeaText()
                // Pixel size of 1 dp; the image getter multiplies it by 20 for its placeholder
                // icon.
                val dpUnit = DisplayUtils.dp2px(App.getAppContext(), sizeThreshold)

                val loadDetailText = loadDetailText(storyDetailKey)
                // Images are shrunk by the product of the manager's sampleSize and scale; for
                // example, 2 and 1.5 give 3.
                val realScale = sampleSize * scale
                // A plain substring test, so any text containing "img" counts and gets an image
                // getter; otherwise null is passed and no images are resolved.
                val hasImage = loadDetailText.contains("img")
                var spanned: Spanned = com.zzhoujay.html.Html.fromHtml(loadDetailText, if (hasImage) PlaybookImageGetter(dpUnit, realScale, maxWidth) else null, null)
                // The highlight steps run only for non-empty search texts, and each one returns a
                // new Spanned that the later steps build on.
                if (!TextUtils.isEmpty(storyLabel)) {
                    spanned = StringHelper.highlightMatches(spanned, storyLabel, highlightColor, 0, 0) as Spanned
                }

                val targetTitle = view.getTargetTitle()
                if (!TextUtils.isEmpty(targetTitle)) {
                    spanned = StringHelper.highlightMatches(spanned, targetTitle, view.getMaxPage(), 0, 0) as Spanned
                }

                // Skipped when the view has no target index info; otherwise the range from index
                // to endIndex gets a background span.
                view.getTargetIndexInfo()?.run {
                    spanned = addBackgroundSpan(spanned, this.index, this.endIndex, view.getPlayerCount())
                }

                // Spans are added in a fixed order (signs, notes, then character names), and each
                // step wraps the previous result, so earlier spans are copied forward.
                val charSequence = addSignSpans(spanned, view.getCurrentPageIndex())

                val finalString = addNoteSpans(charSequence, storyDetailKey)
                // Exactly one result is emitted, followed by completion.
                emitter.onNext(highlightCharacterNames(finalString, view.getCharacters(), hasImage))
                emitter.onComplete()
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<ReadInflateResult>(view) {
            override fun onNext(result: ReadInflateResult) {
                view.showSort(result)
            }

            // The subscription is kept both in the holder, for dispose(), and in the field, for
            // the next loadNotes call.
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
                disposable = d
            }
        })
    }

    /**
     * Builds one alternation pattern such as (A|B|C) from the character names and puts a clickable
     * span on every match. With an empty list the text is returned as it came in, still wrapped in
     * a ReadInflateResult with hasImage.
     */
    private fun highlightCharacterNames(spanned: CharSequence, characters: List<ReadCharacterBean>, hasImage: Boolean): ReadInflateResult {
        var sb = spanned
        val patternBuilder = StringBuilder()
        if (characters.isNotEmpty()) {
            patternBuilder.append("(")

            val iterator = characters.iterator()
            while (iterator.hasNext()) {
                // Under Traditional Chinese the page text was converted in loadDetailText, so
                // names are converted the same way before matching.
                if (LanguageUtils.isTraditionalChinese()) {
                    patternBuilder.append(Pattern.quote(convertTextOrRaw(iterator.next().characterName).toString()))
                } else {
                    patternBuilder.append(Pattern.quote(iterator.next().characterName.toString()))
                }
                if (iterator.hasNext()) {
                    patternBuilder.append("|")
                }
            }

            patternBuilder.append(")")

            val ss = SpannableString(spanned)
            // Names are quoted when joined into the pattern, so any regex metacharacters in a name
            // match literally.
            val pattern = Pattern.compile(patternBuilder.toString())
            val matcher = pattern.matcher(ss)
            // Alternatives are tried in list order, so if one name is a prefix of a later one, the
            // shorter name wins at that position.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()

                var matchedName = ss.subSequence(start, end)
                // Position passed to showTitle, for example (10 + 14) / 2 = 12 for a match from 10
                // to 14.
                val centerPosition = (start + end) / 2
                ss.setSpan(object : ClickableSpan() {
                    @SensorsDataInstrumented
                    override fun onClick(widget: View) {
                        // The converted name is turned back with revertTextOrRaw before it is
                        // shown, and falls back to the matched text when that returns null.
                        if (!disposables.isActive) {
                            val showName = if (LanguageUtils.isTraditionalChinese()) {
                                revertTextOrRaw(matchedName) ?: matchedName
                            } else {
                                matchedName
                            }
                            view.showTitle(showName, centerPosition)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }

                    // super is not called, so the name keeps its text color and is only drawn bold
                    // and underlined.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isFakeBoldText = true
                        ds.isUnderlineText = true
                        ds.isAntiAlias = true
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            }

            sb = ss

        }

        return ReadInflateResult(sb, hasImage)
    }

    /**
     * Sets a BackgroundColorSpan with playerCount as its color. This happens only when endIndex is
     * above startIndex and below the length: with length 100, the range 5..9 is set, while an
     * endIndex of 100 is skipped.
     */
    private fun addBackgroundSpan(spanned: Spanned, startIndex: Int, endIndex: Int, playerCount: Int): Spanned {
        val ss = SpannableString(spanned)

        if (ss.length > endIndex && endIndex > startIndex) {
            ss.setSpan(BackgroundColorSpan(playerCount), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return ss
    }

    /**
     * Gives each stored note for this key a NoteItemSpan. A null or empty note collection returns
     * the content unchanged, without copying it.
     */
    private fun addNoteSpans(content: CharSequence, storyDetailKey: String): CharSequence {
        val array = PlayBookManager.getInstance().getNotes(storyDetailKey)
        if (null != array) {
            val length = array.size()
            if (length != 0) {
                // Both the note and the sign spans take their text color from view.getPageCount().
                val linkColor: Int = view.getPageCount()
                val ss = SpannableStringBuilder(content)
                for (i in 0 until length) {
                    array.keyAt(i)
                    val value = array.valueAt(i)
                    val clickableSpan = NoteItemSpan(value, this, linkColor, ss)
                    // A note is skipped when start_position is null or negative, or when endPos is
                    // not below the text length.
                    if (value.start_position != null && value.start_position >= 0) {
                        if (value.endPos < ss.length) {
                            ss.setSpan(clickableSpan, value.start_position.toInt(), value.endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                return ss
            }
        }
        return content
    }

    /**
     * Turns every stored range for the title text and story id into a clickable span that asks the
     * view to highlight that range. bgColor comes from view.getCurrentPageIndex() in loadNotes.
     */
    private fun addSignSpans(spanned: CharSequence, bgColor: Int): CharSequence {
        val ss = SpannableStringBuilder(spanned)
        val ranges = RangeStore.forStoreId(view.getTitleText()).loadRanges(view.getStoryId())
        val linkColor: Int = view.getPageCount()
        for (range in ranges) {
            val rangeItem: Range = range
            val clickableSpan = object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(widget: View) {
                    view.highlightRange(rangeItem.start, rangeItem.end)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isAntiAlias = true
                    ds.color = linkColor
                    ds.bgColor = bgColor
                    ds.isUnderlineText = false
                }
            }
            // A range is set only when start is at least 0 and end is below the text length, so a
            // range ending exactly at the last character is left out.
            if (range.start >= 0 && range.end < ss.length) {
                ss.setSpan(clickableSpan, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return ss
    }

    /**
     * Falls back to the not_data_yet string when the manager has no HTML for the key. Under
     * Traditional Chinese the text is converted, keeping the original if conversion returns null.
     */
    private fun loadDetailText(storyDetailKey: String): String {
        val contentText = PlayBookManager.getInstance().getHtmlContent(storyDetailKey)
        return if (TextUtils.isEmpty(contentText)) {
            StringHelper.getResourceString(R.string.not_data_yet)
        } else {
            if (LanguageUtils.isTraditionalChinese()) {
                convertTextOrRaw(contentText) ?: contentText
            } else {
                contentText
            }
        }
    }

    /**
     * Cancels every subscription in the holder, including the current page build.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Resolves image sources for the HTML parser. A null source, one with no comma, or one whose
     * second part contains "base64" gets the ic_big_icon placeholder sized 20 dp square.
     */
    class PlaybookImageGetter(private val dpUnit: Int, private val scale: Float, private val maxWidth: Int) : Html.ImageGetter {

        override fun getDrawable(source: String?): Drawable {
            if (source == null) {
                val drawable = BitmapDrawable(App.getAppContext().resources, BitmapFactory.decodeResource(App.getAppContext().resources, R.drawable.ic_big_icon))
                drawable.setBounds(0, 0, 20 * dpUnit, 20 * dpUnit)
                return drawable
            }
            val splits = source.split(",")
            if (splits.size < 2 || splits[1].contains("base64")) {
                val drawable = BitmapDrawable(App.getAppContext().resources, BitmapFactory.decodeResource(App.getAppContext().resources, R.drawable.ic_big_icon))
                drawable.setBounds(0, 0, 20 * dpUnit, 20 * dpUnit)
                return drawable
            } else {
                // The text after the first comma is both the BitmapCache key and the Base64 data
                // decoded on a cache miss; this method only reads the cache.
                val url = splits[1]
                var bitmap = BitmapCache.getInstance().getBitmap(url)
                if (null == bitmap) {
                    val options = BitmapFactory.Options()
                    // Decoded in RGB_565 and then shrunk by scale; the Options object only carries
                    // the target size. For example, 800x400 with scale 2 gives 400x200, and a
                    // maxWidth of 300 turns that into 300x150.
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    val decode = Base64.decode(url, Base64.DEFAULT)
                    val decodeBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size, options)
                    val newOptions = BitmapFactory.Options()
                    newOptions.outWidth = (decodeBitmap.width / this.scale).toInt()
                    newOptions.outHeight = (decodeBitmap.height / this.scale).toInt()
                    if (newOptions.outWidth > maxWidth) {
                        newOptions.outHeight = maxWidth * newOptions.outHeight / newOptions.outWidth
                        newOptions.outWidth = maxWidth
                    }
                    bitmap = Bitmap.createScaledBitmap(decodeBitmap, newOptions.outWidth, newOptions.outHeight, false)
                }
                val finalBitmap: Bitmap = bitmap!!
                val drawable = BitmapDrawable(App.getAppContext().resources, finalBitmap)
                // Bounds match the bitmap size, so the parser lays the image out at its scaled
                // pixel size.
                drawable.gravity = Gravity.CENTER_HORIZONTAL
                drawable.setBounds(0, 0, finalBitmap.width, finalBitmap.height)
                return drawable
            }
        }

    }

    /**
     * Note span: a tap passes the note's range to view.updateRange, with a null start taken as 0,
     * and the text is drawn in linkColor without an underline.
     */
    class NoteItemSpan(
            private val item: PlaybookNoteItem,
            private val presenter: PlaybookPagerPresenter,
            private val linkColor: Int,
            private val ss: SpannableStringBuilder) : ClickableSpan() {

        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            presenter.view.updateRange(item.start_position ?: 0, item.endPos)
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.isAntiAlias = true
            ds.color = linkColor
        }

    }
}
