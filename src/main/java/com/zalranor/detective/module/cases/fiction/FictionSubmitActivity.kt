/*
 * Lets a user write or edit a novel in a rich text editor, with a title, bold, italic and
 * underline toggles, inline image insertion and a choice of series, and then save it through the
 * presenter. The presenter arrives through onSuccess2 and handles loading existing details,
 * uploading picked images and saving; its results come back through insertImages, showNovelDetails
 * and showSaveResult. savedHtml and savedTitle hold the last loaded or saved content, and
 * onBackPressed compares them with the editor to decide whether to ask before leaving. On leaving,
 * the screen either returns RESULT_OK to its caller or opens the creation list, depending on
 * whether the series changed.
 */
package com.zalranor.detective.module.cases.fiction

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.FictionBean
import com.zalranor.detective.model.source.bean.fiction.NovelCreateRequest
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.SaveNovelResponse
import com.zalranor.detective.module.cases.fiction.compilationset.CompliationSetActivity
import com.zalranor.detective.module.cases.fiction.creationfictionlist.CreationFictionListActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.richeditor.HtmlUtils
import com.zalranor.detective.view.richeditor.RichEditor
import kotlinx.android.synthetic.main.activity_fiction_submit.*

import java.io.File

class FictionSubmitActivity : BasePhotoActivity(), FictionContract.FictionView {
    /**
     * These three flags mirror the editor's bold, italic and underline state; the toolbar buttons
     * and the decoration listener both set them, and they pick the style icons.
     */
    var isItalic: Boolean = false
    var isBold: Boolean = false
    var isUnderline: Boolean = false
    /**
     * Set to true only when the screen opens with a nonzero serieId; initialSerieId keeps that
     * starting value so onBackPressed can tell whether the series was changed.
     */
    var isFromSeries = false
        private set
    var initialSerieId = 0
        private set
    /**
     * Stays null until onSuccess2 delivers it; every call here uses ?., so actions taken before
     * then do nothing.
     */
    private var presenter: FictionContract.FictionPresenter? = null
    /**
     * Sent unchanged with every save, as is novelType.
     */
    private var publishStatus = "1"
    /**
     * Stays 0 for a new novel until showSaveResult replaces it with draft_id, so later saves
     * address the same draft.
     */
    private var novelId = 0
    var serieId = 0
        private set
    private var newCreate = true
    private var novelType = 0
    /**
     * savedHtml and savedTitle are the baseline for the unsaved-changes check; the pending pair is
     * a snapshot taken at submit and promoted only when the save succeeds, so edits typed while a
     * save is running still count as unsaved.
     */
    private var savedHtml: String = ""
    private var savedTitle: String = ""
    private var pendingHtml: String = ""
    private var pendingTitle: String = ""

    override fun onLoadEmpty() {

    }

    companion object IntentFactory {
        /**
         * These extra keys must match the ones initData reads; missing extras fall back to
         * newCreate true and ids of 0 there.
         */
        fun createIntent(context: Context, newCreate: Boolean, novelId: Int, serieId: Int): Intent {
            val intent = Intent(context, FictionSubmitActivity::class.java)
            intent.putExtra("newCreate", newCreate)
            intent.putExtra("novelId", novelId)
            intent.putExtra("serieId", serieId)
            return intent
        }
    }

    /**
     * One shared listener serves every toolbar view and dispatches on the view id.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                // Toggles the style panel and refreshes its icon from the three flags, so the icon
                // shows as selected while any style is on.
                R.id.ivTextStyle -> {
                    if (llTextStyle.visibility == View.VISIBLE) {
                        llTextStyle.visibility = View.GONE
                    } else {
                        llTextStyle.visibility = View.VISIBLE
                    }
                    if (isBold || isUnderline || isItalic) {
                        ivTextStyle.setImageResource(R.drawable.ic_text_style_selected)
                    } else {
                        ivTextStyle.setImageResource(R.drawable.ic_text_style_unselected)
                    }
                }
                R.id.ivInsertionImage -> {
                    // Prepares the editor before the picker opens; the chosen file comes back in
                    // onImageSelected, gets uploaded, and returns as URLs in insertImages.
                    richEditor.prepareImageInsert()
                    pickImageWithOptions(true, false, 0, 0)
                }
                R.id.ivRevoke -> {
                    richEditor.undo()
                }
                R.id.ivRecover -> {
                    richEditor.redo()
                }
                R.id.ivSet -> {
                    // Request code 121 is the one onActivityResult checks before taking the chosen
                    // series id.
                    startActivityForResult(CompliationSetActivity.newIntent(this@FictionSubmitActivity, serieId), 121)
                }
                R.id.ivBack -> {
                    onBackPressed()
                }
                R.id.tvSubmit -> {
                    // The title is checked first and returns early; a body that is null, empty or
                    // exactly "<br>" counts as missing.
                    if (TextUtils.isEmpty(etTitle.text.toString())) {
                        com.blankj.utilcode.util.ToastUtils.showShort("请输入标题")
                        return
                    }
                    val html = richEditor.html ?: ""
                    if (TextUtils.isEmpty(html) || html == "<br>") {
                        com.blankj.utilcode.util.ToastUtils.showShort("请输入正文")
                    } else {
                        submitNovel()
                    }
                }
                R.id.ivBold -> {
                    // The flag and icon flip at once for immediate feedback, and the decoration
                    // listener later resets both from the state the editor reports.
                    if (isBold) {
                        isBold = false
                        ivBold.setImageResource(R.drawable.ic_text_bold_unselected)
                    } else {
                        isBold = true
                        ivBold.setImageResource(R.drawable.ic_text_bold_selected)
                    }
                    richEditor.toggleBold()
                }
                R.id.ivItalic -> {
                    if (isItalic) {
                        isItalic = false
                        ivItalic.setImageResource(R.drawable.ic_text_italic_unselected)
                    } else {
                        isItalic = true
                        ivItalic.setImageResource(R.drawable.ic_text_italic_selected)
                    }
                    richEditor.toggleItalic()
                }
                R.id.ivIUnderline -> {
                    if (isUnderline) {
                        isUnderline = false
                        ivIUnderline.setImageResource(R.drawable.ic_text_line_unselected)
                    } else {
                        isUnderline = true
                        ivIUnderline.setImageResource(R.drawable.ic_text_line_selected)
                    }
                    richEditor.toggleUnderline()
                }
                R.id.rlWorkNum -> {
                    // Tapping the word-count row only hides the style panel.
                    llTextStyle.visibility = View.GONE

                }

            }
        }
    }

    /**
     * Copies the body and title into the pending fields before saving, so showSaveResult marks
     * exactly what was sent as saved; the save uses the current serieId, which the set screen may
     * have changed.
     */
    fun submitNovel() {
        pendingHtml = richEditor.html.toString()
        pendingTitle = etTitle.text.toString()
        presenter?.saveNovel(NovelCreateRequest(novelId, pendingHtml, pendingTitle, serieId, publishStatus, novelType))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fiction_submit
    }

    override fun initView() {
        ivTextStyle.setOnClickListener(clickListener)
        ivInsertionImage.setOnClickListener(clickListener)
        ivRevoke.setOnClickListener(clickListener)
        ivRecover.setOnClickListener(clickListener)
        ivSet.setOnClickListener(clickListener)
        ivBack.setOnClickListener(clickListener)
        tvSubmit.setOnClickListener(clickListener)
        ivBold.setOnClickListener(clickListener)
        ivItalic.setOnClickListener(clickListener)
        ivIUnderline.setOnClickListener(clickListener)
        rlWorkNum.setOnClickListener(clickListener)
        // The title field takes focus when the screen opens.
        etTitle.isFocusable = true
        etTitle.setFocusableInTouchMode(true)
        etTitle.requestFocus()
    }

    override fun initData() {
        // the presenter registers itself with this view
        FictionPresenterImpl(this)
        // The presenter is created above, before loadNovelDetails, because presenter stays null
        // until onSuccess2 delivers it, and until then that call would do nothing.
        newCreate = intent.getBooleanExtra("newCreate", true)
        novelId = intent.getIntExtra("novelId", 0)
        serieId = intent.getIntExtra("serieId", 0)
        // A nonzero incoming serieId marks the screen as opened from a series.
        if (serieId != 0) {
            isFromSeries = true
            initialSerieId = serieId
        }
        // Only an existing novel fetches its content; the result arrives in showNovelDetails.
        if (!newCreate) {
            presenter?.loadNovelDetails(novelId)
        }
        richEditor.setEditorBackgroundColor(resources.getColor(R.color.common_dark_color))
        richEditor.setEditorFontColor(resources.getColor(R.color.white))
        richEditor.setEditorFontSize(15)
        richEditor.setPlaceholder("请输入正文 (必填)")
        richEditor.setPadding(13, 11, 13, 10)
        richEditor.initEditor()
        richEditor.setOnDecorationChangeListener(object : RichEditor.OnDecorationChangeListener {
            // Rebuilds all three flags and icons from the decoration names the editor reports; for
            // example, [BOLD, ITALIC] turns bold and italic on, turns underline off and shows the
            // style icon as selected.
            override fun onStateChangeListener(text: String?, types: MutableList<RichEditor.DecorationType>?) {
                val names = arrayListOf<String>()
                types!!.forEach { type -> names.add(type.name) }
                Log.e("onStateChangeListener", text + "_________" + names)
                if (names.contains("BOLD")) {
                    isBold = true
                    ivBold.setImageResource(R.drawable.ic_text_bold_selected)
                } else {
                    isBold = false
                    ivBold.setImageResource(R.drawable.ic_text_bold_unselected)
                }
                if (names.contains("UNDERLINE")) {
                    isUnderline = true
                    ivIUnderline.setImageResource(R.drawable.ic_text_line_selected)
                } else {
                    isUnderline = false
                    ivIUnderline.setImageResource(R.drawable.ic_text_line_unselected)
                }
                if (names.contains("ITALIC")) {
                    isItalic = true
                    ivItalic.setImageResource(R.drawable.ic_text_italic_selected)
                } else {
                    isItalic = false
                    ivItalic.setImageResource(R.drawable.ic_text_italic_unselected)
                }
                if (names.contains("ITALIC") || names.contains("UNDERLINE") || names.contains("BOLD")) {
                    ivTextStyle.setImageResource(R.drawable.ic_text_style_selected)
                } else {
                    ivTextStyle.setImageResource(R.drawable.ic_text_style_unselected)
                }
            }
        })
        richEditor.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String?) {
                Log.e("setOnTextChangeListener", "__________:" + text)
                // The counter shows the length of HtmlUtils.toPlainText(text) rather than of the
                // raw HTML, followed by 字.
                tvWork.text = HtmlUtils.toPlainText(text).length.toString() + "字"
            }
        })
    }

    override fun onImageSelected(imagePath: String?, isPhoto: Boolean) {
        // Only a non-empty path to an existing file is uploaded, as a one-file list with isTopCard
        // set to false.
        if (!TextUtils.isEmpty(imagePath)) {
            val file = File(imagePath as String)
            if (file.exists()) {
                val list = ArrayList<File>()
                list.add(file)
                presenter?.uploadImages(list, false)
            }
        }
    }

    /**
     * Inserts each uploaded image by its URL and schedules one afterImageInserted call 200 ms
     * later for each image; with two images, two delayed calls run.
     */
    override fun insertImages(mediaEntityList: MutableList<FictionBean>, isTopcard: Boolean) {
        for (index in mediaEntityList.indices) {
            richEditor.insertImage(mediaEntityList[index].url, "dachshund")
            richEditor.postDelayed({
                if (richEditor != null) {
                    richEditor.afterImageInserted()
                }
            }, 200)
        }

    }

    /**
     * On success, the returned draft_id becomes novelId and newCreate turns false, so back presses
     * switch to comparing against the saved baseline, which now takes the snapshot made in
     * submitNovel.
     */
    override fun showSaveResult(response: SaveNovelResponse) {
        com.blankj.utilcode.util.ToastUtils.showShort("保存成功")
        novelId = response.draft_id
        newCreate = false
        savedHtml = pendingHtml
        savedTitle = pendingTitle
    }

    override fun showNovelDetails(response: NovelDetailsResponse) {
        // Empty content leaves the screen untouched. Otherwise the server's series, if present,
        // overrides serieId while initialSerieId keeps the intent value, and the loaded content
        // becomes the baseline, so leaving without edits skips the prompt.
        if (response.content != "") {
            if (response.series != null) {
                serieId = response.series!!.id
            }
            savedHtml = response.content
            savedTitle = response.name.toString()
            etTitle?.setText(response.name.toString())
            richEditor?.setHtml(response.content)
            // Puts the cursor after the last character of the title.
            etTitle?.setSelection(response.name.toString().length)
            tvWork.text = HtmlUtils.toPlainText(response.content).length.toString() + "字"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request 121 changes the series; missing data or a missing
        // extra sets serieId to 0.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            val serieId = data?.getIntExtra("serieId", 0)
            data?.getStringExtra("serieName")
            this.serieId = serieId ?: 0
        }
    }

    override fun onBackPressed() {
        // A novel that was never saved closes at once when both the title and the body are empty;
        // otherwise the prompt's right button closes the screen without saving.
        if (newCreate) {
            val richEditorHtml = richEditor.html ?: ""
            val titleHtml = etTitle.text.toString()
            if ((richEditorHtml == "" || richEditorHtml == "<br>") && titleHtml == "") {
                finish()
            } else {
                DialogUtils2.showTwoTextDialog(this@FictionSubmitActivity, getString(R.string.novel_article_save_tip), getString(R.string.no), getString(R.string.yes), object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        return false
                    }

                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        finish()
                        return false
                    }
                })
            }
        } else {
            // Unchanged content leaves without asking. If the screen was not opened from a series,
            // it opens the creation list; if it was and the id is unchanged, it returns RESULT_OK;
            // if the id changed (opened with 5, now 7), it opens the creation list.
            if (savedHtml == richEditor.html.toString() && savedTitle == etTitle.text.toString()) {
                if (!isFromSeries) {
                    var intent = CreationFictionListActivity.createIntent(this@FictionSubmitActivity)
                    startActivity(intent)
                } else if (isFromSeries && initialSerieId != 0 && initialSerieId == serieId) {
                    setResult(Activity.RESULT_OK)
                } else if (isFromSeries && initialSerieId != 0 && initialSerieId != serieId) {
                    var intent = CreationFictionListActivity.createIntent(this@FictionSubmitActivity)
                    startActivity(intent)
                }
                finish()
            } else {
                DialogUtils2.showTwoTextDialog(this@FictionSubmitActivity, getString(R.string.novel_article_save_tip), getString(R.string.no), getString(R.string.yes), object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        return false
                    }

                    // Runs the same routing as the unchanged case, but only when the right button
                    // is chosen; nothing is saved.
                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        if (!isFromSeries) {
                            var intent = CreationFictionListActivity.createIntent(this@FictionSubmitActivity)
                            startActivity(intent)
                        } else if (isFromSeries && initialSerieId != 0 && initialSerieId == serieId) {
                            setResult(Activity.RESULT_OK)
                        } else if (isFromSeries && initialSerieId != 0 && initialSerieId != serieId) {
                            var intent = CreationFictionListActivity.createIntent(this@FictionSubmitActivity)
                            startActivity(intent)
                        }
                        finish()
                        return false
                    }
                })
            }
        }
    }

    /**
     * Receives the presenter from FictionPresenterImpl; every presenter call before this point is
     * skipped.
     */
    override fun onSuccess2(presenter: FictionContract.FictionPresenter) {
        this.presenter = presenter
    }

    /**
     * Shows the API error's message as a toast.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    /**
     * Exposes the same presenter as a VoidCallback, or null before onSuccess2 has run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }
}
