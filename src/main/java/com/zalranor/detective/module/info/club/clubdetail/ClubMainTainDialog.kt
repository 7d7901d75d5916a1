/*
 * Shows a dialog listing building maintenance fees. newInstance stores the list in the arguments
 * under "list", and loadData reads it back. loadData then binds a ClubMaintainAdapter to the
 * rvFees RecyclerView. The window is 278dp wide, converted to pixels, and its height wraps the
 * content.
 */
package com.zalranor.detective.module.info.club.clubdetail

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback

class ClubMainTainDialog : BaseKTDialogFragment() {
    companion object {
        fun newInstance(list: ArrayList<ClubBuildMaintain>): ClubMainTainDialog {
            return ClubMainTainDialog().apply {
                arguments = Bundle().apply {
                    // This key must stay identical to the one read in loadData, or the list will
                    // not be found.
                    putParcelableArrayList("list", list)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, when the dialog's window exists. The safe call skips sizing if there
        // is no dialog.
        setWindowStyle(
            dialog?.window,
            DisplayUtils.dp2px(getSafeContext(), 278f), ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
    }

    override fun loadData() {
        val list = arguments?.getParcelableArrayList<ClubBuildMaintain>("list")
        // If the arguments or the list are missing, no adapter is bound and the RecyclerView shows
        // nothing.
        list?.let {
            ClubMaintainAdapter(it).bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.rvFees))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_club_build_maintain
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
