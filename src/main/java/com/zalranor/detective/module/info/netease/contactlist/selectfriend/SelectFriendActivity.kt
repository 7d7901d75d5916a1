/*
 * Lets the user pick friends from a searchable list, then either send them a wedding invitation or
 * pass the picks to a web page, depending on the fromType extra. initData builds
 * SelectFriendPresenter with this view and asks for friends; results come back through
 * showFriends, showFilteredFriends, showWeddingInviteInfo and onInviteSent. Selection lives in the
 * checked flag of each SelectFriendBean in friendList. ItemClickListener toggles that flag and
 * adjusts selectedCount against limit. The toolbar's right action joins the checked ids and acts
 * by fromType.
 */
package com.zalranor.detective.module.info.netease.contactlist.selectfriend

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.KeyboardUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.InviteWeddingBean
import com.zalranor.detective.model.source.bean.WVJavaScriptInject
import com.zalranor.detective.model.source.response.WeddingInviteInfoRes
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_select_friend.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.ArrayList
import java.util.Locale

/**
 *@description :选择好友列表
 */
class SelectFriendActivity : BaseActivity(), SelectFriendContract.View2 {
    /**
     * Null until setPresenter runs; every call goes through ?. so earlier calls do nothing.
     */
    private var presenter: SelectFriendContract.Presenter? = null
    /**
     * Kept by ItemClickListener for the limit check, while refreshSubTitle recounts friendList
     * through countSelected instead.
     */
    var selectedCount = 0
    var adapter: SelectFriendAdapter? = null
        private set
    var fromType = ""
        private set
    /**
     * For wedding_invite this is the id sent to the invite calls; for web it is parsed as the
     * selection limit.
     */
    var extraId = ""
        private set
    fun getSelectFriendPresenter(): SelectFriendContract.Presenter? {
        return presenter
    }

    /**
     * Stays 1 unless initData parses it from extraId for web or showWeddingInviteInfo sets the
     * remaining invite count.
     */
    var limit = 1
        private set

    override fun initView() {
        var tvSubTitle: TextView? = ctbToolbar.findViewById(R.id.tv_sub_title)
        if (null != tvSubTitle) {
            tvSubTitle.setTextColor(Color.parseColor("#E4E4E4"))
        }

        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {


            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                // Built from the full friendList rather than the adapter's current rows.
                val uids = selectedUids
                if (TextUtils.isEmpty(uids)) {
                    ToastUtils.showToast(getString(R.string.no_selected_friend))
                } else when (fromType) {
                    "wedding_invite" -> DialogUtils2.showListenerDialog(this@SelectFriendActivity, getString(R.string.whether_selected_player_send_invitation_card), object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                            presenter?.sendWeddingInvite(InviteWeddingBean(extraId, uids))
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                            return false
                        }
                    })

                    "web" -> {
                        // The ids go to the web side and the screen closes at once, with no
                        // confirmation dialog.
                        WVJavaScriptInject.release(uids, 0)
                        finish()
                    }
                }
            }

        })


        (rvFriends.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        rvFriends.addItemDecoration(DividerItemDecoration(this, 1,
                DisplayUtils.dp2px(this, 0.5f), Color.parseColor("#40979797")))
        OverScrollDecoratorHelper.setUpOverScroll(rvFriends, 0)

        tvCancelSearch.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                etSearchContent.clearFocus()
                // Clearing the text fires afterTextChanged, which restores the full list and hides
                // this button.
                etSearchContent.setText("")
                KeyboardUtils.hideSoftInput(etSearchContent)

            }
        })


        etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                val key = etSearchContent.text.toString()
                val isEmpty = TextUtils.isEmpty(key)

                tvCancelSearch.setVisibility(if (isEmpty) View.GONE else View.VISIBLE)
                // An empty query shows the full friendList again; otherwise the key is upper-cased
                // before the presenter filters.
                if (isEmpty) {
                    adapter?.setNewData(friendList)
                } else {
                    // With no friends loaded there is nothing to filter, so each keystroke only
                    // shows a toast.
                    if (friendList.isNullOrEmpty()) {

                        ToastUtils.showToast(getString(R.string.friend_list_null))
                    } else {
                        presenter?.filterFriends(friendList, key.uppercase(Locale.getDefault()))

                    }
                }

            }

        })
        etSearchContent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The IME action repeats the watcher's filter and also hides the keyboard. It
                // returns true only when a filter was started.
                val key = etSearchContent.text.toString()
                if (TextUtils.isEmpty(key)) {
                    ToastUtils.showToast(getString(R.string.please_input_seach_keyword))
                    return false
                } else {
                    if (friendList == null) {
                        ToastUtils.showToast(getString(R.string.friend_list_null))
                        return false
                    } else {
                        presenter?.filterFriends(friendList, key.uppercase(Locale.getDefault()))

                        KeyboardUtils.hideSoftInput(this@SelectFriendActivity)
                        return true
                    }
                }
            }

        })


    }

    private val selectedUids: String
        get() {
            // Joins the ids of checked friends with commas and drops the trailing one. Checked ids
            // 12 and 34 give "12,34"; with none checked the result is empty, which the right
            // action treats as nothing selected. The comma check keeps deleteCharAt off an empty
            // builder.
            val sb = StringBuilder()
            for (i in friendList.indices) {
                if (friendList.get(i).checked) {
                    sb.append(friendList.get(i).userInfo.id)
                    sb.append(",")
                }
            }
            if (sb.contains(",")) {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.toString()
        }

    override fun initData() {
        // The instance isn't stored here; presenter is assigned only through setPresenter.
        SelectFriendPresenter(this)


        fromType = intent.getStringExtra("fromType") ?: ""

        extraId = intent.getStringExtra("extraId") ?: ""

        // The adapter starts empty and is filled by showFriends.
        adapter = SelectFriendAdapter(ArrayList())
        adapter!!.bindToRecyclerView(rvFriends)
        adapter!!.setOnItemClickListener(ItemClickListener(adapter!!, this))

        // Friends are requested before the branch below, so loading doesn't wait on the invite
        // info or the limit.
        presenter?.loadFriends()
        when (fromType) {

            "wedding_invite" -> presenter?.loadWeddingInviteInfo(extraId)
            "web" -> try {
                // For web, extraId "3" allows three picks, while an empty or non-numeric value
                // throws and falls back to 1.
                this.limit = extraId!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                this.limit = 1
            }

        }


    }

    override fun showWeddingInviteInfo(weddingInviteInfoRes: WeddingInviteInfoRes) {
        // Limit becomes the remaining invitation slots: total_cnt 10 with cnt 4 allows 6 more.
        this.limit = weddingInviteInfoRes.total_cnt - weddingInviteInfoRes.cnt
        refreshSubTitle()
    }

    fun refreshSubTitle() {
        if (fromType == "wedding_invite") {
            // Shows limit minus the recounted picks. wedding_invite passes the number to its
            // format as is, other sources pass it as a string.
            ctbToolbar.setSubTitle(String.format(StringHelper.getResourceString(R.string.residue_count_fix), limit - countSelected()))
        } else {
            ctbToolbar.setSubTitle(String.format(StringHelper.getResourceString(R.string.residue_time), (limit - countSelected()).toString()))
        }

    }

    /**
     * @return 当前被选中的好友数量
     */
    fun countSelected(): Int {
        // Walks the full friendList, so rows hidden by a search are still counted.
        var count = 0
        for (i in friendList.indices) {
            if (friendList.get(i).checked) {
                count++
            }
        }
        return count
    }

    override fun onInviteSent() {
        val string = getString(R.string.invite_success)
        ToastUtils.showToast(string)
        // After a sent invitation the screen closes once the toast is shown.
        finish()
    }

    fun showEmptyView() {
        // The empty view is set only when none exists, so repeated empty loads don't replace it.
        if (adapter != null && adapter!!.emptyViewCount == 0) {
            adapter!!.emptyView = EmptyLayoutUtils.createEmptyView(this)
        }
    }

    /**
     * The unfiltered list whose beans hold the checked flags that selectedUids and countSelected
     * read.
     */
    var friendList = ArrayList<SelectFriendBean>()
        private set
    override fun showFriends(userInfoList: ArrayList<SelectFriendBean>) {

        // The new list replaces the old beans, so earlier checked flags are no longer read.
        friendList = userInfoList
        if (adapter != null) {
            adapter!!.setNewData(friendList)
        }

        if (friendList.isNullOrEmpty()) {
            showEmptyView()
        }


    }

    override fun showFilteredFriends(friendInfos: List<SelectFriendBean>) {
        // A filter result arriving after the search box was cleared is dropped, so it can't
        // overwrite the full list restored by afterTextChanged.
        if (!TextUtils.isEmpty(etSearchContent.text.toString())) {
            if (adapter != null) {
                adapter!!.setNewData(friendInfos)
            }
        }
    }

    override fun setPresenter(presenter: SelectFriendContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_friend
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    companion object Launcher {
        /**
         * @param fromType 来源类型，wedding_invite 或 web
         * @param extraId 附加参数，web 时为可选数量上限
         */
        fun createIntent(context: Context, fromType: String?, extraId: String?): Intent {
            val launchIntent = Intent(context, SelectFriendActivity::class.java)
            // Null fromType or extraId are stored as empty strings, the same default initData uses
            // when an extra is missing.
            launchIntent.putExtra("fromType", fromType ?: "")
            launchIntent.putExtra("extraId", extraId ?: "")
            return launchIntent
        }
    }
}
