/*
 * Edits one text section of a case held in CaseEditCache: editType 0 edits the event presentation
 * (contents) and any other value edits the truth. initData builds the presenter, which registers
 * itself through setPresenter, then loads the cached case and fills the editor from the first
 * entry of the chosen list. The toolbar's right action writes the editor HTML back into that first
 * entry and asks the presenter to update the case. On success, showUpdateSuccess writes the case
 * back to the cache and posts a CaseWorkUpdateEvent.
 */
package com.zalranor.detective.module.cases.edit.casepage.infoedit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseContent
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.ClipboardUtil
import com.tencent.bugly.crashreport.CrashReport
import com.zzhoujay.html.Html
import kotlinx.android.synthetic.main.activity_case_info_edit.*
import java.io.File

/**
 * 事件呈现编辑和真相编辑页面
 */
class CaseInfoEditActivity : BaseActivity(), CaseInfoEditContract.CaseInfoEditView {
    /**
     * Null until CaseInfoEditPresenterImpl's init calls setPresenter, which happens when initData
     * constructs it.
     */
    private var presenter: CaseInfoEditContract.CaseInfoEditPresenter? = null
    override fun getPresenter(): VoidCallback? {
        return getCurrentPresenter()
    }

    /**
     * Stays null unless the preference flag checked in initTypeface is set, so the toolbar title
     * keeps its default font.
     */
    private var boldTypeface: SongFontApplier? =null
    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#DEDEE2"))
    }
    private fun initTypeface() {
        // The flag in the "constant_tag" preferences marks the font file as present in filesDir,
        // and the applier is only built from that path when the flag is true.
        val isExists = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (isExists) {
            val file = File(filesDir.toString() + File.separator + "bold_song_type.otf")
            boldTypeface=SongFontApplier(file)
        }
    }

    override fun initView() {
        // Must run before the title styling at the end of this method, because boldTypeface is
        // only assigned here.
        initTypeface()
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                // Falls back to an empty string, so clearing the editor saves an empty entry
                // instead of skipping the save.
                var text = richEditorx.html ?: ""
                // Without a loaded case there is nothing to write into, so the save is refused
                // with a toast and the null case is reported as a caught exception.
                if(editInfo==null){
                    ToastUtils.showToast(getString(R.string.noget_case_info_save_fail))
                    CrashReport.postCatchedException(NullPointerException("editCaseInfo==null"))
                    return
                }
                // Only slot 0 is edited. An empty list gets one entry, otherwise the first entry
                // is replaced and any later entries are kept. The entry title is the fixed string
                // for that section.
                if (editType == 0) {
                    //事件呈现
                    if (editInfo!!.contents.size == 0) {
                        editInfo!!.contents.add(CaseContent(getString(R.string.cause_review),text))
                    } else {
                        editInfo!!.contents[0] = CaseContent(getString(R.string.cause_review),text)
                    }
                } else {
                    //真相
                    if (editInfo!!.truth.size == 0) {
                        editInfo!!.truth.add(CaseContent(getString(R.string.story_truth),text))
                    } else {
                        editInfo!!.truth[0] = CaseContent(getString(R.string.story_truth),text)
                    }
                }
                // The whole case is sent. The outcome comes back through showUpdateSuccess or
                // onError2.
                getCurrentPresenter()?.updateCase(editInfo!!)
            }

        })
        ctbToolbar.rightTvAction.textSize=15f
        val tvToolbarTitle = ctbToolbar.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title)
        tvToolbarTitle.includeFontPadding=false
        tvToolbarTitle.textSize=17f
        boldTypeface?.applyTypeface(tvToolbarTitle)
    }

    /**
     * 0 selects the event presentation and any other value selects the truth. It is read from the
     * intent in initData and also chooses the fromWhere value of the event.
     */
    var editType = 0
        private set

    var editInfo: CasePreviewInfoResponse? = null
        private set
    override fun initData() {
        // The constructor registers itself through setPresenter, so getCurrentPresenter returns it
        // from here on.
        CaseInfoEditPresenterImpl(this)
        editInfo = CaseEditCache.load()
        // With no cached case the screen closes, and none of the editor setup below runs.
        if (editInfo == null) {
            ToastUtils.showToast(getString(R.string.get_edit_info_fail))
            finish()
            return
        }
        richEditorx.setEditorBackgroundColor(resources.getColor(R.color.white))
        richEditorx.setEditorFontColor(resources.getColor(R.color.common_bg_color))
        richEditorx.setPadding(17, 10, 17, 10)
        // Both this live counter and the initial count come from the presenter, which counts
        // plain text.
        richEditorx.setOnTextChangeListener { text -> getCurrentPresenter()?.updateTextCount(text, tvTextCount) }
        // Returning false leaves the long press unconsumed, so the editor's own handling, such as
        // its paste menu, still runs after the clipboard has been rewritten.
        richEditorx.setOnLongClickListener {
            pasteClipboardText()
            false
        }

        // Defaults to 0, the event presentation, when the extra is missing.
        editType = intent.getIntExtra("editType", 0)
        if (editType == 0) {
            ctbToolbar.setTitle(getString(R.string.cause_review))
            if (editInfo == null) {
                richEditorx.setPlaceholder(getString(R.string.please_input_cause_review))
            } else {
                if (editInfo!!.contents.size > 0) {
                    val contentInfo = editInfo!!.contents[0]
                    richEditorx.html = contentInfo.content

                    // Shows the count for the loaded content right away, so the user does not have
                    // to wait for the first edit.
                    getCurrentPresenter()?.updateTextCount(contentInfo.content, tvTextCount)
                } else {
                    richEditorx.setPlaceholder(getString(R.string.please_input_cause_review))
                }
            }
        } else {
            ctbToolbar.setTitle(getString(R.string.case_truth))
            // The tips view is shown only when editing the truth.
            tvTruthTips.visibility = View.VISIBLE
            if (editInfo == null) {
                richEditorx.setPlaceholder(getString(R.string.please_input_story_truth))
            } else {
                if (editInfo!!.truth.size > 0) {
                    val truthInfo = editInfo!!.truth[0]
                    richEditorx.html = truthInfo.content

                    getCurrentPresenter()?.updateTextCount(truthInfo.content, tvTextCount)
                } else {
                    richEditorx.setPlaceholder(getString(R.string.please_input_story_truth))
                }

            }
        }


        richEditorx.setEditorFontSize(16)
    }


    override fun onStart() {
        super.onStart()
        // Reset each time the activity becomes visible, so text copied while the user was away is
        // converted on the next long press.
        clipboardPasted = false
    }

    /**
     * Limits the clipboard rewrite to once between onStart calls. It is set even when the
     * clipboard was empty.
     */
    private var clipboardPasted = false
    private fun pasteClipboardText() {
        try {
            if (!clipboardPasted) {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                if (!TextUtils.isEmpty(clipboardManager.text)) {
                    // Replace clipboard HTML with its plain text
                    ClipboardUtil.clipboardCopyText(this, Html.fromHtml(clipboardManager.text.toString()).toString())
                }
                clipboardPasted = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_case_info_edit
    }

    override fun showUpdateSuccess() {
        ToastUtils.showToast(getString(R.string.save_success))
        // The cache is written only after the update succeeds, so it holds what was saved.
        if(editInfo!=null){
            CaseEditCache.save(editInfo!!)
        }
        val event = CaseWorkUpdateEvent()
        // The event tells subscribers which section changed: 2 for the event presentation, 3 for
        // the truth.
        if (editType == 0) {
            event.fromWhere = 2
        } else {
            event.fromWhere = 3
        }
        EventBusUtils.post(event)
    }

    override fun setPresenter(presenter: CaseInfoEditContract.CaseInfoEditPresenter?) {
        this.presenter = presenter
    }

    protected fun getCurrentPresenter(): CaseInfoEditContract.CaseInfoEditPresenter? {
        return presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // The toast text is null when no exception is passed.
        ToastUtils.showToast(exception?.message)
    }

    companion object {
        /**
         * editType is passed through unchanged. 0 opens the event presentation editor and any
         * other value opens the truth editor.
         */
        fun createIntent(context: Context, editType: Int): Intent {
            val intent = Intent(context, CaseInfoEditActivity::class.java)
            intent.putExtra("editType", editType)
            return intent
        }
    }
}
