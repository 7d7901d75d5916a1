/*
 * Full-screen, non-cancelable dialog where a player rates a game room as unsatisfied, average or
 * satisfied, optionally with an unsatisfied reason. loadData creates the presenter, which hands
 * itself back through onSuccess2, then requests reasons, wires the radio group to the mark field
 * and preselects from the "idx" argument. Confirming sends a GameCommentBean built from roomId,
 * mark and reasonValue. On success showCommentResult notifies the listener, swaps the form for a
 * result panel and, when PlayBookManager holds a playbook id, loads its detail to decide whether
 * to reveal the playbook comment entry.
 */
package com.zalranor.detective.module.game.gaming.gamecomment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.GameCommentBean
import com.zalranor.detective.model.source.response.GameCommentResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.module.playbook.playbookComment.GameUnsatisfiedReasonAdapter
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.fragment_gaming_comment.*

class GameCommentFragment : BaseKTDialogFragment(), GameCommentContract.View2 {

    override fun getLayoutId(): Int = R.layout.fragment_gaming_comment

    // Stays null until the GameCommentPresenter constructor calls onSuccess2, so any presenter?.
    // call made before that does nothing.
    private var presenter: GameCommentContract.Presenter? = null

    // -1 unsatisfied, 0 average, 1 satisfied; written only by the radio listener, so it stays 0 if
    // no button is ever checked.
    private var mark = 0

    // Value of the last tapped reason, 0 until one is tapped; it is sent only when mark is -1.
    private var reasonValue = 0

    //response reasons
    var reasonAdapter: GameUnsatisfiedReasonAdapter? = null
        private set

    private var listener: CommentSubmitListener? = null

    // Taken from the "roomId" argument in loadData, empty when absent, and used both to load
    // reasons and as the bean's room_id.
    private var roomId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog)
    }

    override fun initView() {
        // 两个入口共用同一个防重复点击监听
        val dismissListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        }
        // llCommentPlaybook is made visible only by showCommentEntry, after a successful submit.
        llCommentPlaybook.setOnClickListener(dismissListener)

        ivCancel.setOnClickListener(dismissListener)
    }

    override fun loadData() {
        // Creating the presenter is what fills `presenter`, since its constructor calls
        // onSuccess2(this); this must run before loadReasons below.
        GameCommentPresenter(this)

        roomId = arguments?.getString("roomId").orEmpty()

        // The 1 fallback applies only when arguments is null; a bundle without "idx" gives 0,
        // which matches no branch below.
        val defaultSelect = arguments?.getInt("idx") ?: 1

        presenter?.loadReasons(roomId)

        // Registered before the preselection below so that the programmatic check also sets mark
        // and the reason visibility.
        rg_game_comment.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            @SensorsDataInstrumented
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {

                    R.id.rb_game_unsatisfied -> {
                        tvUnsatisfiedReason.visibility = View.VISIBLE
                        rv_game_unsatisfied_reasons.visibility = View.VISIBLE
                        mark = -1
                    }
                    R.id.rb_game_common -> {
                        // INVISIBLE keeps the label's space in the layout while the reason list
                        // collapses with GONE.
                        tvUnsatisfiedReason.visibility = View.INVISIBLE
                        rv_game_unsatisfied_reasons.visibility = View.GONE
                        mark = 0
                    }
                    R.id.rb_game_satisfied -> {
                        tvUnsatisfiedReason.visibility = View.INVISIBLE
                        rv_game_unsatisfied_reasons.visibility = View.GONE
                        mark = 1
                    }
                }

                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        })


        // For example, idx 3 checks satisfied, so the listener sets mark to 1; any value outside
        // 1..3 checks nothing and mark stays 0.
        when (defaultSelect) {
            3 -> rg_game_comment.check(R.id.rb_game_satisfied)
            2 -> rg_game_comment.check(R.id.rb_game_common)
            1 -> rg_game_comment.check(R.id.rb_game_unsatisfied)
        }

        val flexboxLayoutManager = FlexboxLayoutManager(safeContext).apply {
            flexWrap = FlexWrap.WRAP
            // ROW_REVERSE places reason chips from right to left, and WRAP moves overflow onto new
            // lines.
            flexDirection = FlexDirection.ROW_REVERSE
            alignItems = AlignItems.FLEX_END
            justifyContent = JustifyContent.SPACE_AROUND
        }

        rv_game_unsatisfied_reasons.layoutManager = flexboxLayoutManager

        // Starts with no items; showReasons fills it once the reasons request returns.
        reasonAdapter = GameUnsatisfiedReasonAdapter(null, resources.getColor(R.color.yellow_v2))
        rv_game_unsatisfied_reasons.adapter = reasonAdapter

        reasonAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val reason = reasonAdapter?.getItem(position)
                if (reason != null) {
                    reasonValue = reason.value
                    // The adapter receives the reason's value, not the tapped list position.
                    reasonAdapter?.setSelectedPosition(reasonValue)
                }
            }
        })

        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                submitComment()
            }
        })

    }

    // For example, mark -1 with a tapped reason of value 3 sends reason "3"; for mark 0 or 1
    // reason is left unset.
    private fun submitComment() {
        val bean = GameCommentBean().apply {
            this.room_id = roomId
            this.mark = this@GameCommentFragment.mark
            // Inside apply this `mark` is the bean's property assigned on the previous line, not
            // the fragment field.
            if (mark == -1) {
                reason = reasonValue.toString()
            }
        }

        // No local check is made here; validation of the bean is left to the request.
        presenter?.submitComment(bean)
    }

    override fun showReasons(response: GameCommentResponse) {
        // Replaces the adapter's whole list with the reasons from this response.
        reasonAdapter?.setNewData(response.reasons)
    }

    override fun showCommentEntry(t: PlayBookDetailResponse) {
        // Only can_comment == 1 reveals the entry; nothing here hides it again.
        if (t.can_comment == 1) {
            llCommentPlaybook.visibility = View.VISIBLE
        }
    }

    override fun showCommentResult(bean: GameCommentBean) {
        // The listener is notified before the dialog's own views change, and a null listener is
        // skipped.
        listener?.onSubmitted()

        //有当前剧本时加载剧本详情，决定是否显示剧本评价入口
        val playBookManager = PlayBookManager.getInstance()
        if (!TextUtils.isEmpty(playBookManager.playbookId)) {
            presenter?.loadPlaybookDetail(PlayBookManager.getInstance().playbookId)
        }


        // Because onStart makes the dialog non-cancelable, ivCancel shown below and the playbook
        // entry are the ways to close it once the form is hidden.
        tvConfirm.visibility = View.GONE
        rg_game_comment.visibility = View.GONE
        rv_game_unsatisfied_reasons.visibility = View.GONE

        clCommentResult.visibility = View.VISIBLE

        ivCancel.visibility = View.VISIBLE

        // Uses the mark carried by the submitted bean, so the result matches what was sent even if
        // the field changed meanwhile.
        when (bean.mark) {
            1 -> {
                ivGameComment.setImageResource(R.drawable.ic_game_comment_satisfied_checked)
                tvGameComment.text = StringHelper.getResourceString(R.string.game_comment_satisfied)
            }
            0 -> {
                ivGameComment.setImageResource(R.drawable.ic_game_comment_common_checked)
                tvGameComment.text = StringHelper.getResourceString(R.string.game_comment_normal)
            }
            -1 -> {
                ivGameComment.setImageResource(R.drawable.ic_game_comment_unsatisfied_checked)
                tvGameComment.text = StringHelper.getResourceString(R.string.game_comment_bad)
            }
        }

    }


    override fun onStart() {
        super.onStart()
        // Together with setCancelable(false), neither outside taps nor the back key close the
        // dialog; only the dismissListener calls dismiss.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)
    }

    override fun getPresenter(): VoidCallback? = presenter

    // May be null, in which case a successful submit notifies nobody.
    fun setListener(listener: CommentSubmitListener?) {
        this.listener = listener
    }

    // Called from the GameCommentPresenter constructor; this is the only place presenter is
    // assigned.
    override fun onSuccess2(presenter: GameCommentContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        // Shows the error message as a toast; the form stays in place so the user can retry.
        ToastUtils.showToast(apiException?.message)
    }

    companion object Factory {
        /**
         * defaultIdx picks the preselected option in loadData: 1 unsatisfied, 2 average, 3
         * satisfied.
         */
        fun newInstance(defaultIdx: Int, roomId: String): GameCommentFragment {
            val gameCommentFragment = GameCommentFragment()
            val bundle = Bundle()
            bundle.putInt("idx", defaultIdx)
            bundle.putString("roomId", roomId)
            gameCommentFragment.arguments = bundle
            return gameCommentFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
