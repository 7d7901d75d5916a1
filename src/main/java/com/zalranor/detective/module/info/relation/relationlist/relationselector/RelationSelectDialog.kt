/*
 * Shows a dialog in which at most one of three relations can be ticked, then saves that choice.
 * When data loads, it creates a RelationSelectPresenter, which fetches the stored relation and
 * calls selectRelation. That call ticks the relation through the same click handler the user
 * triggers. selectedRelationId holds the current choice, with -1 for none. Confirm sends it to the
 * presenter, and on success dismissSelector closes the dialog and then notifies selectorListener.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationselector

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.bean.RelationPriorityBean
import com.zalranor.detective.model.source.response.RelationPriorityRes
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_relation_selector.*

class RelationSelectDialog : BaseKTDialogFragment(), RelationSelectContract.View2 {
    // Hands the presenter to the base dialog under its VoidCallback type.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    companion object Factory {
        fun newInstance(): RelationSelectDialog {
            return RelationSelectDialog()
        }
    }

    private var presenter: RelationSelectContract.Presenter? = null
    var selectorListener: RelationSelectListener? = null
    // The click handler changes this and confirm reads it; confirm sends it unchanged, so
    // confirming with nothing ticked posts -1.
    var selectedRelationId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }


    override fun onStart() {
        super.onStart()
        // Sets the window width to 288 dp, converted to pixels for the current context, and lets
        // the height wrap the content.
        this.setWindowStyle(dialog?.window,
                DisplayUtils.dp2px(getSafeContext(), 288f),
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }


    override fun initView() {
        // One listener serves all five views and branches on the id of the clicked view.
        val clickListener = object : OnNoDoubleClickListener2(100) {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.ivCp -> {
                        // Tapping the relation that is already ticked unticks it and resets the id
                        // to -1, while tapping another ticks it. Either way the two other
                        // checkmarks are hidden, so at most one is visible.
                        if (selectedRelationId == 1) {
                            selectedRelationId = -1
                            ivCpChecked.isInvisible = true
                        } else {
                            selectedRelationId = 1
                            ivCpChecked.isVisible = true
                        }
                        ivBuddyChecked.isInvisible = true
                        ivConfidantChecked.isInvisible = true
                    }
                    R.id.ivConfidant -> {
                        // Same toggle as the cp branch, using id 3.
                        if (selectedRelationId == 3) {
                            selectedRelationId = -1
                            ivConfidantChecked.isInvisible = true
                        } else {
                            selectedRelationId = 3
                            ivConfidantChecked.isVisible = true
                        }
                        ivCpChecked.isInvisible = true
                        ivBuddyChecked.isInvisible = true
                    }
                    R.id.ivBuddy -> {
                        // Same toggle again, using id 2.
                        if (selectedRelationId == 2) {
                            selectedRelationId = -1
                            ivBuddyChecked.isInvisible = true
                        } else {
                            selectedRelationId = 2
                            ivBuddyChecked.isVisible = true
                        }
                        ivCpChecked.isInvisible = true
                        ivConfidantChecked.isInvisible = true
                    }
                    R.id.tvConfirm -> {
                        // Does nothing while no presenter is set; the dialog stays open until the
                        // save succeeds and the presenter calls dismissSelector.
                        presenter?.saveRelation(RelationPriorityBean(selectedRelationId))
                    }
                    R.id.ivClosed -> {
                        dismiss()
                    }
                }
            }

        }
        ivCp.setOnClickListener(clickListener)
        ivConfidant.setOnClickListener(clickListener)
        ivBuddy.setOnClickListener(clickListener)
        tvConfirm.setOnClickListener(clickListener)
        ivClosed.setOnClickListener(clickListener)
        // Adds a press scale effect to the three relation buttons and the confirm button, but not
        // to the close button.
        ClickUtils.applyPressedViewScale(ivCp, ivConfidant, ivBuddy, tvConfirm)
    }

    override fun selectRelation(res: RelationPriorityRes) {
        // Relation ids: 1 = cp, 2 = buddy, 3 = confidant
        when (res.relation_id){
            // Goes through the click handler rather than setting state directly, so
            // selectedRelationId and the checkmarks stay in step. Example: id 2 while nothing is
            // ticked turns -1 into 2 and shows only the buddy check. An id outside 1 to 3 leaves
            // everything unticked.
            1 -> ivCp.callOnClick()
            2 -> ivBuddy.callOnClick()
            3 -> ivConfidant.callOnClick()
        }
    }

    override fun loadData() {
        // The presenter's constructor also calls setPresenter with itself, so this field is
        // assigned the same object twice before loading starts.
        presenter = RelationSelectPresenter(this)
        presenter?.loadRelations()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_relation_selector
    }

    override fun dismissSelector() {
        // Dismisses first, so the listener runs after the dialog has been told to close.
        dismiss()
        selectorListener?.onSelectionDone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPresenter(presenter: RelationSelectContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ApiException2?) {
        // Shows the error message in a toast and leaves the dialog open.
        ToastUtils.showToast(e?.message)
    }
}
