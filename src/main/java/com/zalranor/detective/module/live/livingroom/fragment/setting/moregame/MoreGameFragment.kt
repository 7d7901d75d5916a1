/*
 * Shows a bottom-anchored dialog listing the games passed to newInstance, reusing
 * SettingFragment.SettingAdapter for the rows. A tapped game's id goes to gameSelectListener,
 * whose return value decides whether the dialog closes, while the cancel icon always closes it.
 * Errors reported to onError2 are shown as a toast.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.moregame

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.module.live.livingroom.fragment.setting.SettingFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.SettingItemBean
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_live_more_game.*

/**
 * 直播间游戏更多页面
 */
class MoreGameFragment:BaseKTDialogFragment(),MoreGameContract.MoreGameContractView {

    companion object {
        /**
         * The list travels in the arguments under "games", which loadData reads back, so it
         * outlives fragment recreation.
         */
        fun newInstance(games: ArrayList<SettingItemBean>): MoreGameFragment {
            return MoreGameFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("games", games)
                }
            }
        }
    }

    private var presenter: MoreGameContract.MoreGameContractPresenter? = null

    private var settingAdapter: SettingFragment.SettingAdapter? = null

    var gameSelectListener: GameSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }


    override fun initView() {
        ivCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(viewProxy: View?) {
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart, so gravity and size can be applied here.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val height = -2
        setWindowStyle(dialog?.window, -1,height, true)
    }


    override fun loadData() {
        // The new presenter is not assigned here, because its init calls onSuccess2, which stores
        // it in presenter.
        MoreGamePresenter(this)

        // Falls back to an empty list when the arguments or the "games" entry are missing, so the
        // dialog then shows no rows.
        val data = arguments?.getParcelableArrayList<SettingItemBean>("games") ?: arrayListOf()
        settingAdapter = SettingFragment.SettingAdapter(data).apply {
            bindToRecyclerView(rvGames)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, viewProxy: View?, position: Int) {
                    // Positions at or past itemCount are ignored instead of reaching getItem.
                    if (this@apply.itemCount > position) {
                        val game = this@apply.getItem(position)!!
                        //如果监听拦截则不关闭当前弹窗
                        if (gameSelectListener?.onGameSelected(game.id) != false) {
                            // With no listener the safe call yields null, and null != false is
                            // true, so the dialog closes. Only an explicit false keeps it open.
                            dismiss()
                        }
                    }
                }
            })
        }


    }

    override fun getPresenter() = presenter


    override fun getLayoutId(): Int {
        return R.layout.fragment_live_more_game
    }


    override fun onSuccess2(presenter: MoreGameContract.MoreGameContractPresenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
