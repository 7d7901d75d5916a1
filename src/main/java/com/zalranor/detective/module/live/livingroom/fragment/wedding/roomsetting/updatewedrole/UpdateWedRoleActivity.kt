/*
 * Screen for assigning one wedding role (MC, maid or best man, chosen by the roleId extra) to room
 * members. initData builds a presenter, sets up two adapters and calls requestRoles. The presenter
 * field is filled only through setPresenter, so that call does nothing until setPresenter has run.
 * showRoles loads the candidate list, maxCount and existStaff. Clicking a candidate gives them the
 * role and adds them to the strip above; clicking a strip item takes the role away again.
 * updateStaff mirrors every change into existStaff, and the toolbar's right action sends
 * existStaff through saveStaffRoles after a confirmation dialog.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.response.WedRoleInfo
import com.zalranor.detective.model.source.response.WeddingStaff
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

class UpdateWedRoleActivity : BaseActivity(), UpdateWedRoleContract.View2 {

    companion object {
        /**
         * The extra keys "roomId" and "roleId" must match the ones initData reads back.
         */
        fun createIntent(roomId: String, roleId: Int, context: Context): Intent {
            return Intent(context, UpdateWedRoleActivity::class.java).apply {
                putExtra("roomId", roomId)
                putExtra("roleId", roleId)
            }
        }
    }

    private var presenter: UpdateWedRoleContract.Presenter? = null

    var roleAdapter: WedRoleAdapter? = null

    private var roomId = ""

    /**
     * Stays null until showRoles runs, so saveStaff before the first response sends nothing.
     */
    private var existStaff: ArrayList<WeddingStaff>? = null
    /**
     * Stays 0 until showRoles runs. Until then, any click on a candidate who lacks the role is
     * refused, because countSelected() >= 0 always holds.
     */
    var maxCount = 0
    var selectRoleAdapter: SelectRoleAdapter? = null

    //当前请求的角色id
    private var roleId = 2


    /**
     * 刷新人数
     */
    private fun refreshCapacity() {
        // Maps roleId to a title and leaves the title blank for an unknown id. For example, roleId
        // 3 with 2 selected and maxCount 4 shows the maid title followed by "(2/4)".
        val roleTitleResId = when (roleId) {
            2 -> R.string.set_wed_mc
            3 -> R.string.set_wed_maid
            4 -> R.string.set_wed_bestman
            else -> -1
        }
        val title = if (roleTitleResId != -1) getString(roleTitleResId) else ""
        findViewById<TextView>(R.id.tvCapacity).text = "$title(${roleAdapter?.countSelected() ?: 0}/$maxCount)"
    }


    /**
     * Unlike refreshCapacity, any id other than 3 or 4 falls back to the MC title here.
     */
    private fun getRoleTitle(): String {
        return when (roleId) {
            3 -> getString(R.string.wed_maid)
            4 -> getString(R.string.wed_bestman)
            else -> getString(R.string.wed_mc)
        }
    }

    /**
     * 更新人员角色
     */
    private fun updateStaff(uid: Int, role: Int) {
        // Stops at the first staff entry whose uid matches. When nothing matches, a new
        // WeddingStaff is appended only if the role equals roleId, so a removal (role 100) for an
        // unknown uid changes nothing. While existStaff is null, the whole call is a no-op.
        var hasUpdated = false
        val it = existStaff?.iterator()
        it?.run {
            while (hasNext() && !hasUpdated) {
                val staff = next()
                if (staff.uid == uid) {
                    hasUpdated = true
                    // Roles 0, 2, 3 and 4 are written in place; any other role, such as 100,
                    // removes the entry through the iterator.
                    if (role == 0 || role == 4 || role == 2 || role == 3) {
                        staff.role = role
                    } else {
                        remove()
                    }
                }
            }
        }
        if (!hasUpdated && role == roleId) {
            existStaff?.add(WeddingStaff(role, uid))
        }
    }

    /**
     * 保存
     */
    private fun saveStaff() {
        // The presenter receives the same list that updateStaff has been editing in place.
        existStaff?.let { presenter?.saveStaffRoles(roomId, it) }
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                val formatStr = String.format(StringHelper.getResourceString(R.string.confirm_set_wed_role), getRoleTitle())
                DialogUtils2.showListenerDialog(this@UpdateWedRoleActivity, formatStr, object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                        saveStaff()
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                        return false
                    }
                }
                )
            }
        })
        (findViewById<RecyclerView>(R.id.rvBroadcasters).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rvBroadcasters).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvSelectRole).apply {
            layoutManager = LinearLayoutManager(this@UpdateWedRoleActivity, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
        }
        // Draws a 0.5dp divider between candidate rows.
        findViewById<RecyclerView>(R.id.rvBroadcasters).addItemDecoration(DividerItemDecoration(this, 1, DisplayUtils.dp2px(this, 0.5f), resources.getColor(R.color.common_divider)))
    }

    override fun initData() {
        // The new presenter is not kept here; the presenter field is assigned only through
        // setPresenter.
        UpdateWedRolePresenter(this)
        roomId = intent.getStringExtra("roomId") ?: ""
        roleId = intent.getIntExtra("roleId", 2)

        when (roleId) {
            2 -> {
                findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.set_wed_mc))
            }
            3 -> {
                findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.set_wed_maid))
            }
            4 -> {
                findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.set_wed_bestman))
            }
            else -> {
            }
        }

        // The strip is created empty and filled either by showSelectRoles or by addData when a
        // candidate is picked.
        val adapterSelect = SelectRoleAdapter(mutableListOf()).apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rvSelectRole))
            // The footer makes itemCount one larger than the data size.
            addFooterView(layoutInflater.inflate(R.layout.foot_wed_select_role, null))
            setOnItemClickListener(
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        if (itemCount > position) {
                            val item = getItem(position)!!
                            if (selectRoleAdapter != null && selectRoleAdapter!!.itemCount > position) {
                                selectRoleAdapter?.remove(position)
                            }
                            // Role 100 marks the person as removed from this role, and updateStaff
                            // drops their staff entry.
                            item.role = 100
                            // If item.id.toInt() or any later step throws, the exception is only
                            // printed and the remaining steps of this block are skipped.
                            try {
                                updateStaff(item.id.toInt(), item.role)

                                // Strip items loaded through showSelectRoles may be separate
                                // objects from the candidate rows, so the new role is copied onto
                                // every candidate with the same id.
                                roleAdapter!!.data.forEach {
                                    if (it.id == item.id) {
                                        it.role = item.role
                                    }
                                }

                                roleAdapter!!.data.run {
                                    if (size > 1) {
                                        // Sorts ascending by role, so role 100 sinks to the end.
                                        // For example, roles [4, 100, 0] become [0, 4, 100].
                                        sortBy { it.role }
                                    }
                                }
                                roleAdapter!!.notifyDataSetChanged()
                                refreshCapacity()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            )
        }
        selectRoleAdapter = adapterSelect

        roleAdapter = WedRoleAdapter(mutableListOf(), roleId).apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rvBroadcasters))
            setOnItemClickListener(
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        if (position < roleAdapter!!.itemCount) {
                            val item = roleAdapter!!.getItem(position)!!
                            //check if is in max cnt and choose other role
                            if (roleAdapter!!.countSelected() >= maxCount && item.role != roleId) {
                                ToastUtils.showToastResId(R.string.has_reach_max_cnt)
                            } else {
                                if (item.role == roleId) {
                                    val formatStr = String.format(getString(R.string.current_role_has_set), getRoleTitle())
                                    ToastUtils.showToast(formatStr)
                                } else {
                                    // The strip receives the same object whose role is changed on
                                    // the next line.
                                    selectRoleAdapter?.addData(item)

                                    // Overwrites any other role the person held; for example, a
                                    // maid picked while roleId is 2 becomes MC. updateStaff then
                                    // rewrites their staff entry or appends a new one.
                                    item.role = roleId
                                    try {
                                        updateStaff(item.id.toInt(), item.role)
                                        roleAdapter!!.data.run {
                                            if (size > 1) {
                                                sortBy { it.role }
                                            }
                                        }
                                        roleAdapter!!.notifyDataSetChanged()
                                        refreshCapacity()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }

        presenter?.requestRoles(roomId, roleId)

    }

    override fun onRoleUpdated() {
        val formatStr = String.format(getString(R.string.has_refresh_certain_role), getRoleTitle())
        ToastUtils.showToast(formatStr)
    }

    /**
     * Replaces the strip's whole list.
     */
    override fun showSelectRoles(roles: MutableList<WedRoleInfo>) {
        selectRoleAdapter?.setNewData(roles)
    }

    override fun showRoles(roles: WedUpdateRoleRes) {
        // MC is capped at one person, whatever maxCnt the response carries.
        maxCount = if (roleId == 2) 1 else roles.maxCnt
        // Keeps the response's own staff list, so updateStaff mutates it directly.
        existStaff = roles.staff
        val list = roles.list
        // Sorts by role before binding, matching the order that the click handlers keep.
        list.run {
            if (size > 1) {
                sortBy { it.role }
            }
        }
        roleAdapter?.setNewData(roles.list)

        refreshCapacity()
    }

    override fun setPresenter(presenter: UpdateWedRoleContract.Presenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Shows the error's message as a toast; a null error passes a null message.
     */
    override fun onError2(e: ApiException2?) {

        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_wed_role
    }
}
