/*
 * Shows a dialog that lists one user's titles, or propose titles when type is not 0, and lets the
 * owner wear or take down a title. loadData reads the arguments, creates the presenter, binds a
 * TitleInfoAdapter and requests the titles; showUserTitles then groups the rows under headers and
 * diffs them into the adapter. A tap on a row's wear button goes through TitleChildClickListener
 * to confirmWear, the presenter equips or removes the title, and onTitleEquipped reloads the list
 * and notifies the TitleChangeListener. showSelfTitles switches a dialog opened on someone else's
 * wall to the current user.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserTitlesRes
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_user_title_dialog.*

class UserTitleDialog : BaseKTDialogFragment(), UserTitleContract.View2 {

    private var titleAdapter: TitleInfoAdapter? = null
    private var presenter: UserTitleContract.Presenter? = null
    // Title id to scroll to once a load contains it; -1 means no scroll.
    private var targetId: Int = -1
    private var isSelf = false
    private var callback: TitleChangeListener? = null
    // User whose titles are listed; showSelfTitles replaces it with the current user's id.
    var uid: String = ""
        private set
    // 0 selects the title wall; any other value makes loadTitles and confirmWear use the propose
    // calls.
    var type: Int = 0
        private set

    companion object {

        /**
         * The title argument is stored under targetId, the id that showUserTitles scrolls to.
         */
        fun newInstance(uid: String, name: String, title: Int, isSelf: Boolean, type: Int): UserTitleDialog {
            val dialog = UserTitleDialog()
            val bundle = Bundle()
            bundle.putString("uid", uid)
            bundle.putString("name", name)
            bundle.putInt("targetId", title)
            bundle.putInt("type", type)
            bundle.putBoolean("isSelf", isSelf)

            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window to its content; this runs in onStart, when the dialog window exists.
        setWindowStyle(dialog?.window, w = WindowManager.LayoutParams.WRAP_CONTENT,
                h = WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_title_dialog
    }

    override fun initView() {
        ivDoubt.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                startActivity(CommonWebViewActivity.navToCommonWeb(safeContext, ApiUrls.getWebUrl("/rules/title")))
            }
        })
    }

    override fun loadData() {
        // The presenter registers itself via onSuccess2, so presenter is set before loadTitles
        // runs.
        UserTitlePresenter(this)

        if (arguments != null) {
            uid = arguments!!.getString("uid", "")
            isSelf = arguments!!.getBoolean("isSelf", false)
            targetId = arguments!!.getInt("targetId", -1)
            type = arguments!!.getInt("type", 0)

            // type 0 is the user's title wall
            if (type == 0) {
                tvTitle.text = String.format(StringHelper.getResourceString(R.string.who_title_wall), arguments!!.getString("name", ""))
            } else tvTitle.text = StringHelper.getResourceString(if (isSelf) R.string.my_alveole else R.string.TA_alveole)
        }
        // The button to switch to one's own titles appears only on someone else's title wall.
        if (!isSelf && type == 0) {
            tvMyTitle.visibility = View.VISIBLE
            tvMyTitle.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    showSelfTitles()
                }
            })
        }

        titleAdapter = TitleInfoAdapter(ArrayList<UserTitleItem>(), isSelf)
        titleAdapter!!.bindToRecyclerView(rvTitles)
        // The adapter must exist before loadTitles, because showUserTitles pushes the rows into
        // it.
        titleAdapter!!.onItemChildClickListener = TitleChildClickListener(titleAdapter!!, this)
        loadTitles()
    }

    private fun showSelfTitles() {
        // Updates every value that loadTitles and the adapter read before reloading; INVISIBLE
        // keeps the button's space in the layout.
        uid = UserPreferences.getInstance().userId
        tvTitle.text = String.format(StringHelper.getResourceString(R.string.who_title_wall), UserPreferences.getInstance().nickname2)
        isSelf = true
        titleAdapter?.setShowExpired(isSelf)
        tvMyTitle.visibility = View.INVISIBLE

        loadTitles()
    }

    fun setCallback(callback: TitleChangeListener?) {
        this.callback = callback
    }

    private fun confirmWear(isWear: Boolean, title: Int) {
        DialogUtils2.showListenerDialog(safeContext, StringHelper.getResourceString(if (isWear) R.string.whether_wear_title else R.string.whther_take_down_title), object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                // Both calls get the same 1 or 0 flag; only the propose call also carries uid.
                if (type == 0)
                    presenter?.equipTitle(title, if (isWear) 1 else 0)
                else
                    presenter?.equipTitleForPropose(title, if (isWear) 1 else 0, uid)
                return false
            }

            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                return false
            }
        })
    }

    private fun loadTitles() {
        if (type == 0)
            // For one's own wall the uid is passed as null instead of the own id.
            presenter?.loadUserTitles(if (isSelf) null else uid)
        else
            presenter?.loadProposeTitles(uid)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: UserTitleContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    // Sections are built in a fixed order: worn titles or a placeholder, then unworn titles only
    // when viewing oneself, then expired titles for anyone. For example, one worn svga title, no
    // unworn titles and one expired png give header, type 0, header, type 3 with selected set.
    override fun showUserTitles(titles: UserTitlesRes) {
        if (isAdded) {
            val dataList = arrayListOf<UserTitleItem>()

            // type 1 is a group header
            val usingItem = UserTitleItem(1)
            usingItem.titleName = StringHelper.getResourceString(R.string.yi_wear)
            dataList.add(usingItem)

            if (titles.enabled.isEmpty()) {
                // type 2 is the placeholder shown when nothing is worn
                val noWearItem = UserTitleItem(2)
                noWearItem.titleName = StringHelper.getResourceString(R.string.not_yet_wear_name)

                dataList.add(noWearItem)
            } else {
                for (t in titles.enabled) {
                    // svga icons use type 0, other images type 3
                    val item = UserTitleItem(if (t.title.icon.endsWith("svga")) 0 else 3)
                    item.titleListRes = t
                    dataList.add(item)
                }
            }

            // Unworn titles are listed only for the owner, under their own header.
            if (isSelf && !titles.disabled.isEmpty()) {
                val noUsingItem = UserTitleItem(1)
                noUsingItem.titleName = StringHelper.getResourceString(R.string.no_wear)
                dataList.add(noUsingItem)

                for (t in titles.disabled) {
                    val item = UserTitleItem(if (t.title.icon.endsWith("svga")) 0 else 3)
                    item.titleListRes = t
                    dataList.add(item)
                }
            }

            if (!titles.expired.isEmpty()) {
                val item = UserTitleItem(1)
                item.titleName = StringHelper.getResourceString(R.string.jinianguan)
                dataList.add(item)

                for (t in titles.expired) {
                    val item2 = UserTitleItem(if (t.title.icon.endsWith("svga")) 0 else 3)
                    item2.titleListRes = t
                    // selected makes the adapter show the obtained time and hide the wear button
                    // for expired titles.
                    item2.selected = true
                    dataList.add(item2)
                }
            }

            titleAdapter?.setNewDiffData(TitleDiff(dataList))
        }


        // The scroll runs after each load while targetId is set; header and placeholder rows carry
        // no title data and are skipped, so rows header, placeholder, header, title 7 with
        // targetId 7 scroll to position 3.
        if (targetId < 0 || titleAdapter == null) return

        val items = titleAdapter!!.data
        for (i in 0 until items.size) {
            val item = items[i]
            if (item.titleListRes == null) continue
            if (item.titleListRes!!.title.id == targetId) {
                rvTitles.scrollToPosition(i)
                // Reset after the first match, so reloads after equipping a title keep the user's
                // scroll position.
                targetId = -1
                break
            }
        }
    }

    // Reloads the list after a wear or take-down, then notifies the callback set through
    // setCallback.
    override fun onTitleEquipped() {
        loadTitles()
        callback?.onTitleChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Nested class that holds a reference to the dialog, which lets it call the private
    // confirmWear.
    class TitleChildClickListener(private val adapter: TitleInfoAdapter, private val dialog: UserTitleDialog) : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val item = adapter.getItem(position)
            val title = item?.titleListRes

            // Header and placeholder rows have no title data and are ignored.
            if (title != null) {
                // enable 0 means the title is not worn, so the tap asks to wear it; enable 1 asks
                // to take it down.
                val isWear = title.enable == 0
                dialog.confirmWear(isWear, title.title.id)
            }
        }

    }
}
