/*
 * Shows a dialog that cannot be cancelled. It lists the players from playerProvider, with a tip
 * naming the next speaker. newInstance stores the turn index in the arguments. loadData reads it
 * back, creates the presenter and fills the list, so playerProvider must be set before loadData
 * runs. The presenter reaches this view through setPresenter, and errors appear as toasts.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users

import com.velvivik.base.utils.ToastUtils
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPlayerProvider
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult.WolfVoteResultFragment
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.StrokeTextView

class CampaignUsersFragment : BaseKTDialogFragment(), PiaContentContract.PiaContentView {


    private var presenter: PiaContentContract.PiaContentPresenter? = null

    /**
     * If this is null or returns null, loadData leaves both the list and the tip untouched.
     */
    var playerProvider: WolfPlayerProvider? = null


    companion object {
        fun newInstance(nextTurnIdx: Int?): CampaignUsersFragment {
            return CampaignUsersFragment().apply {
                arguments = Bundle().apply {
                    // A null index is stored as -1, which loadData treats as no next speaker and
                    // shows an empty tip.
                    putInt("nextTurnIdx", nextTurnIdx ?: -1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.common_dialog,
        )
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).typeface =
            Typeface.createFromAsset(requireContext().assets, "fonts/wolf_title.ttf")


    }

    override fun onStart() {
        super.onStart()
        setWindowStyle(dialog?.window, -1, -1, true)
        // Neither an outside touch nor the back button closes the dialog, so it stays until code
        // dismisses it.
        dialog?.run {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

    }

    override fun loadData() {
        // The constructor calls setPresenter on this view, so presenter is set once this line
        // returns.
        CampaignUsersPresenter(this)
        val nextTurnIdx = arguments?.getInt("nextTurnIdx", -1) ?: -1
        playerProvider?.getPlayers()?.apply {
            if (isEmpty()) {
                dismiss()
            } else {
                // The index counts from zero but is shown counting from one: nextTurnIdx 2 puts
                // number 3 in the tip.
                if (nextTurnIdx > -1) {
                    requireView().findViewById<StrokeTextView>(R.id.tvTips).text =
                        "请${nextTurnIdx + 1}号用户准备发言"
                } else {
                    requireView().findViewById<StrokeTextView>(R.id.tvTips).text =
                        ""
                }

                // Inside apply, this is the player list itself, which the adapter shows in
                // rvUsers.
                WolfVoteResultFragment.IdxAdapter(R.layout.item_wolf_idx_user2, this)
                    .bindToRecyclerView(requireView().findViewById(R.id.rvUsers))
            }



        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_campaign_users
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }


    override fun setPresenter(presenter: PiaContentContract.PiaContentPresenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ApiException2?) {
        // Only a non-null message is shown; a null error or message shows nothing.
        error?.message?.let {
            ToastUtils.showToast(it)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
