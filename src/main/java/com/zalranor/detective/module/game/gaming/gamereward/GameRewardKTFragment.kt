/*
 * Shows the end-of-game reward dialog: score, experience, level artwork, the buffer list, a row of
 * buffer buttons and a footer button that closes the dialog. loadData creates the presenter, which
 * registers itself back through setPresenter. loadData then binds the buttons and renders any
 * result stored earlier by setGameResult. Tapping a buffer button asks for confirmation and has
 * the presenter buy that prop for this room. On success the presenter calls onRequestResult, which
 * refetches the room result after two seconds and re-renders it through showResult.
 * onDismissCallback fires on every dismissal.
 */
package com.zalranor.detective.module.game.gaming.gamereward

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class GameRewardKTFragment : BaseKTDialogFragment(), GameRewardContract.View2 {
    override fun getLayoutId(): Int {
        return R.layout.fragment_game_reward_ktfragment
    }

    /**
     * Hands the presenter to the base class, typed only as a VoidCallback. It is null until
     * loadData has constructed the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }


    /**
     * Called from GameRewardPresenter's init block, so this field is set as soon as loadData
     * builds the presenter.
     */
    override fun setPresenter(presenter: GameRewardContract.Presenter) {
        this.presenter = presenter
    }


    private var presenter: GameRewardContract.Presenter? = null
    /**
     * Read from the arguments in loadData. It becomes empty when the argument is missing, and is
     * sent as-is in result requests and purchases.
     */
    private var roomId = ""
    private var buttonAdapter: BufferButtonAdapter? = null

    /**
     * Holds the result last shown. setGameResult may set it before loadData, and each showResult
     * replaces it.
     */
    private var gameResult: DetectiveMessages.SceneInfo? = null

    /** Triggered once the dialog is dismissed. */
    var onDismissCallback: EmptyCallback? = null

    companion object {
        /**
         * Stores the room id under "roomId" in the arguments bundle, where loadData reads it back.
         */
        fun newInstance(roomId: String): GameRewardKTFragment {
            val f = GameRewardKTFragment()
            val args = Bundle()
            args.putString("roomId", roomId)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full_screen_dialog style with no title bar.
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window must exist by onStart. The window is stretched to fill the
        // screen and anchored to the bottom. The full-screen flag hides the status bar.
        val dialog = dialog!!
        val window = dialog.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        params.width = WindowManager.LayoutParams.MATCH_PARENT

        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    /**
     * Only takes effect on screen if called before loadData. A later call just stores the result
     * until the next render.
     */
    fun setGameResult(result: DetectiveMessages.SceneInfo) {
        gameResult = result
    }

    override fun loadData() {
        GameRewardPresenter(this)
        roomId = arguments?.getString("roomId") ?: ""
        val adapter = BufferButtonAdapter(ArrayList())
        // The footer needs a context, so it is only inflated while the fragment is attached. It
        // reuses the buffer button layout, hides the diamond, uses the has_known string as its
        // label and dismisses the dialog instead of buying anything.
        if (isAdded) {
            val itemButton = LayoutInflater.from(getSafeContext())
                    .inflate(R.layout.item_game_result_user_reward_buffer, null)
            ClickUtils.applyPressedViewScale(itemButton)
            itemButton.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    dismiss()
                }
            })
            val tvDiamondTip = itemButton.findViewById<View>(R.id.ivDiamond)
            tvDiamondTip.visibility = View.GONE
            val btnText = itemButton.findViewById<TextView>(R.id.tvBtnText)
            btnText.text = StringHelper.getResourceString(R.string.has_known)
            // As a footer it stays after the buffer rows, whatever setNewData puts in later.
            adapter.addFooterView(itemButton)
        }
        // requireView means loadData must run only after the layout view exists.
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvButtons))
        adapter.setOnItemClickListener(BufferItemClickListener(adapter, this))
        buttonAdapter = adapter
        // Draws a result that was handed over before the view was ready.
        if (gameResult != null) {
            renderResult(gameResult!!)
        }
    }

    /**
     * The presenter calls this after a successful purchase. It requests this room's result again
     * after 2000 ms. Nothing happens if no presenter is set.
     */
    override fun onRequestResult() {
        presenter?.let {
            val request = DetectiveMessages.GetRoomGameResultRequest.newBuilder()
                    .setValue(roomId)
                    .build()
            it.requestGameResultDelayed(request, 2000)
        }
    }

    /**
     * The response payload replaces the stored result before it is drawn.
     */
    override fun showResult(result: DetectiveMessages.RoomGameResultResponse) {
        gameResult = result.payload
        renderResult(gameResult!!)
    }

    private fun renderResult(result: DetectiveMessages.SceneInfo) {
        // Replaces the buffer buttons with the result's entries and leaves the footer in place.
        buttonAdapter?.setNewData(result.entriesList)
        val itemCount = result.itemsCount
        // Two items, A with description x and B with description y, produce "A: x" and "B: y" on
        // separate lines, with the descriptions tinted yellow_v2. With no items the list view is
        // hidden.
        if (itemCount > 0) {
            requireView().findViewById<TextView>(R.id.tvBufferList).visibility = View.VISIBLE
            // Clears earlier text before appending, because a result may be rendered more than
            // once.
            requireView().findViewById<TextView>(R.id.tvBufferList).text = ""
            val listItem = result.itemsList
            for (i in 0 until itemCount) {
                if (i > 0) {
                    requireView().findViewById<TextView>(R.id.tvBufferList).append("\n")
                }
                val item = listItem[i]
                requireView().findViewById<TextView>(R.id.tvBufferList).append("${item.name}: ")
                requireView().findViewById<TextView>(R.id.tvBufferList).append(StringHelper.applySpan(item.description,
                        ForegroundColorSpan(getSafeContext().resources.getColor(R.color.yellow_v2))))
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvBufferList).visibility = View.GONE
        }

        // Score and experience each start from a label string and then append the number in the
        // same highlight colour. A total of 30 shows as "+30".
        requireView().findViewById<TextView>(R.id.tvScore).text = StringHelper.getResourceString(R.string.score_empty)
        val color = Color.parseColor("#FF426D")
        requireView().findViewById<TextView>(R.id.tvScore).append(StringHelper.applySpan(result.page.toString(), ForegroundColorSpan(color)))

        requireView().findViewById<TextView>(R.id.tvExp).text = StringHelper.getResourceString(R.string.exp_empty)
        requireView().findViewById<TextView>(R.id.tvExp).append(StringHelper.applySpan("+" + result.total, ForegroundColorSpan(color)))

        // The reason line appears only when the summary is non-empty.
        if (TextUtils.isEmpty(result.summary)) {
            requireView().findViewById<TextView>(R.id.tvNoExpReason).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvNoExpReason).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNoExpReason).text = result.summary
        }

        // Levels 1–2 use the good-game background and shine, and levels 3–4 use the failed-game
        // pair. Any other level clears both images with resource 0.
        val level = result.level
        when (level) {
            in 1..2 -> {
                requireView().findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.img_good_game_bg)
                requireView().findViewById<ImageView>(R.id.ivBgShine).setImageResource(R.drawable.img_good_game_shine)
            }
            in 3..4 -> {
                requireView().findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.img_failed_game_bg)
                requireView().findViewById<ImageView>(R.id.ivBgShine).setImageResource(R.drawable.img_failed_game_shine)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivBg).setImageResource(0)
                requireView().findViewById<ImageView>(R.id.ivBgShine).setImageResource(0)
            }
        }
        // Each of levels 1 to 4 gets its own mark image. Any other level makes the mark INVISIBLE,
        // so it still keeps its layout space.
        when (result.level) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.ivGameMark).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivGameMark).setImageResource(R.drawable.img_perfect_show)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.ivGameMark).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivGameMark).setImageResource(R.drawable.img_good_work)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.ivGameMark).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivGameMark).setImageResource(R.drawable.img_failed_work)
            }
            4 -> {
                requireView().findViewById<ImageView>(R.id.ivGameMark).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivGameMark).setImageResource(R.drawable.img_keep_work)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivGameMark).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows the error message as a toast. A null exception or message shows nothing.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        e?.message?.let {
            it.showToast()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The callback runs after the base class has handled the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.onTrigger()
    }

    /**
     * Handles clicks on buffer buttons. It holds the adapter and the fragment directly so it can
     * read the tapped entry and reach the fragment's presenter and room id.
     */
    private class BufferItemClickListener internal constructor(private val buttonAdapter: BufferButtonAdapter, private val fragment: GameRewardKTFragment) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
            // Positions at or past the adapter's item count are ignored.
            if (position < buttonAdapter.itemCount) {
                val item = buttonAdapter.getItem(position)!!
                val context = fragment.getSafeContext()
                // The confirmation text is formatted from the entry's rank and then its label.
                val msg = String.format(StringHelper.getResourceString(R.string.game_purchas_buff), item.rank, item.label)
                DialogUtils2.showListenerDialog(context, msg, object : DialogButtonListener {
                    // Confirming builds a purchase with the entry's weight as prop id, this room's
                    // id and use type 1. It sends the purchase through the presenter together with
                    // the tapped view, which the presenter disables while the request runs.
                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                        val parameters = PropPurchaseBean()
                        parameters.prop_id = item.weight.toString()
                        val use_params = PropPurchaseBean.PropUseParam()
                        use_params.game_room_id = fragment.roomId
                        use_params.use_type = 1
                        parameters.use_params = use_params
                        if (fragment.presenter != null) {
                            fragment.presenter!!.purchaseProp(parameters, v)
                        }
                        return false
                    }

                    // Cancelling closes nothing else and sends no request.
                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                        return false
                    }
                })
            }
        }

    }
}
