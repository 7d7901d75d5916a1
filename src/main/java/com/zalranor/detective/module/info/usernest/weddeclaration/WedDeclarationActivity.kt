/*
 * Edits the declaration for one propose id. initData builds the presenter, which hands itself back
 * through onSuccess2, reads the id from the intent and asks for the current declaration. The text
 * field stays disabled until showDeclaration fills it. The toolbar's right action sends the
 * field's text with the id only once the field is enabled. A successful update shows a toast and
 * closes the screen, and errors show as a toast.
 */
package com.zalranor.detective.module.info.usernest.weddeclaration

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.WedDeclarationBean
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_edit_wed_declaration.*

class WedDeclarationActivity : BaseActivity(), WedDeclarationContract.View2 {

    // Set only through onSuccess2, and null before that, so the safe calls below do nothing until
    // the presenter has registered.
    private var presenter: WedDeclarationContract.Presenter? = null

    // Empty when the intent has no proposeId extra, and sent unchanged in the submitted bean.
    var proposeId: String = ""
        private set

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                // Submits whatever the field holds once the declaration has loaded.
                if (!etContent.isEnabled) return
                presenter?.submitDeclaration(
                    WedDeclarationBean(
                        propose_id = proposeId,
                        declaration = etContent.text.toString()
                    )
                )
            }
        })
        // Stays disabled until showDeclaration runs, so a failed load leaves the field read-only
        // and the submit action inactive.
        etContent.isEnabled = false
        // Caps the field at 24 characters; TextView filters also apply to setText, so a longer
        // loaded declaration is cut to 24.
        etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(24))
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Shows the current length, for example "12" after twelve characters; this
                    // also runs when showDeclaration calls setText.
                    tvWordsCount.text = "${s.length}"
                }
            }

        })
    }

    override fun showDeclaration(wedNestInfoRes: WedNestInfoRes) {
        etContent.isEnabled = true
        // A null declaration leaves the field empty but still enables editing.
        wedNestInfoRes.declaration?.let {
            etContent.setText(it)
        }
    }

    override fun showUpdateSuccess() {
        ToastUtils.showToast(getString(R.string.update_love_manifesto))
        finish()
    }

    override fun initData() {
        // The presenter's init block calls onSuccess2, so presenter is set before the next lines
        // use it.
        WedDeclarationPresenter(this)
        proposeId = intent.getStringExtra("proposeId") ?: ""
        presenter?.loadDeclaration(proposeId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_wed_declaration
    }

    override fun onSuccess2(presenter: WedDeclarationContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    companion object {

        /**
         * Stores the id under the same key that initData reads.
         */
        fun createIntent(context: Context, proposeId: String): Intent {
            val intent = Intent(context, WedDeclarationActivity::class.java)
            intent.putExtra("proposeId", proposeId)
            return intent
        }

    }
}
