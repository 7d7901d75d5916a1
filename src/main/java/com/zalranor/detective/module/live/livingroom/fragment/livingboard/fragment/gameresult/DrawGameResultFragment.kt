package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult

import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_living_board_game_result.*

class DrawGameResultFragment : BaseKTDialogFragment(), DrawGameResultContract.View2 {

    private var presenter: DrawGameResultContract.Presenter? = null
    private var adapter: ResultAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_living_board_game_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()

        dialog!!.window.let {
            it?.attributes?.apply {
                gravity = Gravity.CENTER
            }
            setWindowStyle(it, DisplayUtils.dp2px(safeContext, 295f), LinearLayout.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun loadData() {
        // The presenter's init block calls setPresenter, so constructing it is enough to wire it
        // in; it must happen before any presenter call below.
        DrawGameResultPresenter(this)
        rvPlayers.layoutManager = LinearLayoutManager(safeContext)
        // With no arguments nothing is loaded or bound, but the close and animation timers still
        // run.
        arguments?.run {
            val list = getParcelableArrayList<DrawResultPlayerBean>("list") ?: arrayListOf()
            // The request starts before the adapter exists; results arrive on the main thread
            // after this block finishes, so showPlayers finds the adapter set.
            presenter?.loadFollowStatus(list)
            // Starts empty; rows appear only once follow status has come back and showPlayers
            // replaces the data.
            adapter = ResultAdapter(safeContext, arrayListOf())
            adapter?.let {
                it.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                    override fun onNoDoubleItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        val item = it.getItem(position)
                        when (view?.id) {
                            R.id.tvAddFriend -> {
                                presenter?.followUser(
                                    UserFollowBean().apply {
                                        uid = item?.id
                                        // Follow type 2 is what this screen sends; the row
                                        // position is passed through so only that row's button is
                                        // hidden on success.
                                        type = 2
                                    }, position
                                )
                            }
                            R.id.ivAvatar -> {
                                // Crashes if the position has no item; the avatar click is only
                                // wired on bound rows.
                                startActivity(UserProfileActivity.createIntent(activity, item!!.id))
                            }
                        }

                    }
                })
            }
            adapter?.bindToRecyclerView(rvPlayers)
        }
        // The dialog dismisses itself 10 seconds (10 * 1000 ms) after loading, whether or not the
        // user acted.
        presenter?.scheduleClose(10 * 1000)
        // The result panel is revealed 600 ms after loading, well before the 10 second close.
        presenter?.scheduleAnimation(600)
    }

    override fun showPlayers(list: List<DrawResultPlayerBean>) {
        adapter?.setNewData(list)
    }

    override fun closeDialog() {
        dismiss()
    }

    override fun playAnimation() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(clParent)

        // Cloning the current constraints first and calling beginDelayedTransition before applyTo
        // lets the visibility change animate over 300 ms instead of jumping.
        val transition = AutoTransition().apply { duration = 300}
        TransitionManager.beginDelayedTransition(clParent, transition)

        constraintSet.setVisibility(R.id.flGameResult, View.VISIBLE)
        constraintSet.applyTo(clParent)
    }

    override fun onFollowSuccess(position: Int) {
        ToastUtils.showToastResId(R.string.has_followed)
        adapter?.let {
            // Returns null when the row is scrolled off screen; then the button stays visible
            // until that row is rebound.
            val view = it.getViewByPosition(rvPlayers, position, R.id.tvAddFriend)
            view?.visibility = View.INVISIBLE
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: DrawGameResultContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(list: ArrayList<DrawResultPlayerBean>): DrawGameResultFragment {
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", list)
            val fragment = DrawGameResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
