/*
 * Screen that lists a room's managers and lets the user add one by numeric id or remove one by
 * long press. initData creates the presenter, which registers itself through setPresenter, then
 * reads the room id, requests the list and builds the adapter with a footer. Adding or removing
 * ends in onManagerChanged, which reloads the whole list into showManagers.
 */
package com.zalranor.detective.module.live.roommanager

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.LiveUserManager
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class RoomManagerActivity : BaseActivity(), RoomManagerContract.RoomManagerView {

    companion object {
        /**
         * The extra key must stay "roomId", the one initData reads back.
         */
        fun newIntent(context: Context, roomId: String) =
                Intent(context, RoomManagerActivity::class.java).apply {
                    putExtra("roomId", roomId)
                }
    }

    private var presenter: RoomManagerContract.RoomManagerPresenter? = null
    var adapter: LiveRoomManagerAdapter? = null
    /**
     * Empty until initData reads it from the intent; add and remove requests use whatever value it
     * holds at that moment.
     */
    var roomId = ""

    fun getRoomManagerPresenter(): RoomManagerContract.RoomManagerPresenter? {
        return presenter
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                showAddManagerDialog()
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerView>(R.id.rvManagers), 0)

    }

    /**
     * Input is limited to 10 digits; an empty submission is dropped, otherwise the text goes to
     * addManager as the user id, and success reloads the list.
     */
    fun showAddManagerDialog() {
        val editorConfig = FloatEditorConfig.Builder().setHintRes(R.string.please_input_room_manage_id)
                .setTitleRes(R.string.add_room_manager)
                .setSubmitTextRes(R.string.affirm)
                .setMaxLength(10)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .build()
        FloatEditorDialog.start(this, editorConfig, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                if (TextUtils.isEmpty(content)) {
                    return
                }
                getRoomManagerPresenter()?.addManager(roomId, content)
            }
        })
    }

    /**
     * adapter is dereferenced with !!, so a list must not arrive before initData has built it. The
     * empty view is set only when the list is empty.
     */
    override fun showManagers(users: List<LiveUserManager>) {
        adapter!!.setNewData(users)
        if (users.isEmpty()) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
        }
    }

    override fun onManagerChanged() {
        presenter?.loadManagers(roomId)
    }

    /**
     * Order matters: the constructor call sets presenter through setPresenter, so the loadManagers
     * call below finds it non-null; without it the list would never load.
     */
    override fun initData() {
        RoomManagerPresenterImpl(this)
        roomId = intent.getStringExtra("roomId")
        presenter?.loadManagers(roomId)
        adapter = LiveRoomManagerAdapter(emptyList()).apply {
            this.bindToRecyclerView(findViewById(R.id.rvManagers))
            this.addFooterView(LayoutInflater.from(this@RoomManagerActivity).inflate(R.layout.foot_live_manager, null))
        }

        adapter!!.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                // Positions at or beyond the data size have no manager entry and are skipped; the
                // long press is consumed by returning true either way.
                if (position < this@RoomManagerActivity.adapter!!.data.size) {
                    val managerEntity = this@RoomManagerActivity.adapter!!.getItem(position)!!
                    val str = String.format(getString(R.string.confirm_remove_manager), managerEntity.user?.nickname
                            ?: "")
                    DialogUtils2.showListenerDialog(this@RoomManagerActivity, str, object : DialogButtonListener {
                        override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                            return false
                        }

                        override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                            // Removal sends the manager entry's id field converted to a string,
                            // and success reloads the list through onManagerChanged.
                            getRoomManagerPresenter()?.removeManager(roomId, managerEntity.id.toString())
                            return false
                        }

                    })
                }
                return true
            }
        })

    }

    override fun getLayoutId() = R.layout.activity_live_room_manager

    override fun setPresenter(presenter: RoomManagerContract.RoomManagerPresenter?) {
        this.presenter = presenter
    }

    /**
     * Hands out the presenter as a VoidCallback, whose dispose releases its pending requests; it
     * stays null until initData creates the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Shows the error's message as a toast; a null error gives a null message.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

}
