/*
 * Shows a bottom dialog for editing a live room's mode, tag, play-count restriction and name, and
 * submits the edits through a presenter. loadData reads the values that newInstance stored and
 * builds the three list adapters with those values preselected. It then asks the presenter for
 * room metadata, which showRoomMeta uses to fill the mode and tag lists. On confirm, a changed
 * mode is saved first and showUpdateResult then continues with updateRoom; otherwise updateRoom
 * runs directly. updateRoom sends only the fields that differ from the values captured at load.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.mode

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.bean.UpdateModeBean
import com.zalranor.detective.model.source.response.LiveRandomRoomNameRes
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.ppw_live_choose_mode.*

class LiveModeFragment : BaseKTDialogFragment(), ModeContract.ModeContractView {

    // Mode the room had when the dialog opened, read from arguments in loadData; on confirm it is
    // compared with modeAdapter.selectedMode to decide whether a mode update must be sent first.
    var curMode = 0
        private set
    var modeAdapter: ModeAdapter? = null
        private set
    var tagAdapter: TagAdapter? = null
        private set
    var astrictAdapter: TagAdapter? = null
        private set
    // Minimum number of played sessions required to join; 0 means no limit
    var astrict = 0
    // Applies a no-title style with the common_popup theme before the dialog is created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    // Stays null until setPresenter runs; every use goes through ?., so requests made while it is
    // null are silently skipped.
    private var presenter: ModeContract.ModeContractPresenter? = null
    var roomId: String = ""
        private set
    // Tag at load time, kept unchanged so updateRoom can detect a different selection in
    // tagAdapter.
    private var curTag = ""
    var roomName = ""
        private set

    // Label of the restriction at load, derived from astrict in loadData and compared in
    // updateRoom; an astrict value other than 0, 100, 300 or 500 leaves it at this default.
    private var astrictText = "不限"

    // Sizing is done in onStart because the dialog window exists by then: anchored to the bottom,
    // full width, 550dp tall.
    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM);
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(safeContext, 550f));
    }

    // On true it continues with updateRoom; when that finds nothing else changed it calls back
    // here with false, which dismisses the dialog.
    override fun showUpdateResult(success: Boolean) {
        if (success) {
            updateRoom()
        } else dismiss()
    }

    override fun initView() {
        super.initView()
        // One listener serves three views and switches on the view id; a random name request uses
        // the currently selected mode, falling back to curMode, plus the selected tag.
        val noDoubleClickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                when (view?.id) {
                    R.id.ivCancel -> dismiss()
                    R.id.ivRandom, R.id.tvRandom -> presenter?.loadRandomRoomName(
                        modeAdapter?.selectedMode ?: curMode,
                        tagAdapter?.selectedTag
                    )
                }
            }
        }
        ivCancel.setOnClickListener(noDoubleClickListener)
        ivRandom.setOnClickListener(noDoubleClickListener)
        tvRandom.setOnClickListener(noDoubleClickListener)
        (rvModes.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvModes.setHasFixedSize(true)
        (rvTags.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (rvAstrict.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The editor is opened only while the fragment is attached, since it needs activity; it is
        // prefilled with roomName and capped at 12 characters.
        tvRoomName.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isAdded)
                    FloatEditorDialog.start(activity, FloatEditorConfig.Builder()
                        .setTitleRes(R.string.room_name)
                        .setHintRes(R.string.please_enter_live_room_name)
                        .setSubmitTextRes(R.string.affirm)
                        .setInitialText(roomName)
                        .setMaxLength(12)
                        .build(), object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            // Only the shown text and counter change here; roomName keeps the
                            // loaded value so updateRoom can tell the name was edited.
                            tvRoomName.text = content
                            tvRoomNameLenth.text = String.format(StringHelper.getResourceString(R.string.room_name_with_tips), content.length)
                        }

                    })
            }
        })
        ClickUtils.applyPressedViewScale(tvConfirm)
    }

    // The selection is set before the data so rows bind with the right highlight; a null list only
    // redraws the existing rows with the new selection.
    private fun updateTags(tags: List<String>?, curTag: String) {
        tagAdapter?.selectedTag = curTag
        if (tags != null)
            tagAdapter?.setNewData(tags)
        else tagAdapter?.notifyDataSetChanged()
        // The restriction row is shown only for the tag 狼人.
        if (curTag == "狼人") {
            tvAstrict.visibility = View.VISIBLE
            rvAstrict.visibility = View.VISIBLE
        } else {
            tvAstrict.visibility = View.GONE
            rvAstrict.visibility = View.GONE
        }

        // Random names are not offered for these four tags.
        if (curTag == "卧底" || curTag == "哄睡" || curTag == "狼人" || curTag == "海龟汤") {
            ivRandom.visibility = View.INVISIBLE
            tvRandom.visibility = View.INVISIBLE
        } else {
            ivRandom.visibility = View.VISIBLE
            tvRandom.visibility = View.VISIBLE
        }
    }

    // A null or empty suggestion is ignored and the current name stays.
    override fun showRandomRoomName(res: LiveRandomRoomNameRes) {
        if (!TextUtils.isEmpty(res.room_name)) {
            tvRoomName.text = res.room_name
            tvRoomNameLenth.text = String.format(StringHelper.getResourceString(R.string.room_name_with_tips), res.room_name!!.length)
        }

    }

    private fun updateRoom() {
        val inputName = tvRoomName.text.toString()
        // Restriction, tag and name edits made in the same pass are all sent together in one
        // update.
        val astrictChanged = astrictText != astrictAdapter?.selectedTag
        val tagChanged = curTag != tagAdapter?.selectedTag
        val nameChanged = roomName != inputName
        // Fields that did not change are left unset on the bean, and only the modified flags for
        // changed fields are set to true.
        if (astrictChanged || tagChanged || nameChanged) {
            var updateRoomBean = LiveUpdateRoomBean()
            if (astrictChanged) {
                updateRoomBean.setSessions_limit(astrict)
                updateRoomBean.setSessions_limit_modified(true)
            }
            if (tagChanged) {
                updateRoomBean.setTag(tagAdapter!!.selectedTag)
                updateRoomBean.setTag_modified(true)
            }
            if (nameChanged) {
                updateRoomBean.setName(inputName)
                updateRoomBean.setName_modified(true)
            }
            presenter?.updateRoom(roomId, updateRoomBean)
        } else {
            // With nothing to send, the dialog simply closes.
            showUpdateResult(false)
        }
    }

    // Marks curMode as selected and fills the mode list; the tag list gets the tags of the mode
    // that matches curMode, and stays as it was if none matches.
    override fun showRoomMeta(metaResponse: LiveRoomMetaResponse) {
        modeAdapter?.selectedMode = curMode
        modeAdapter?.setNewData(metaResponse.modes)
        metaResponse.modes.forEach {
            if (it.mode == curMode) tagAdapter?.setNewData(it.tags)
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: ModeContract.ModeContractPresenter) {
        this.presenter = presenter
    }

    // Errors only raise a toast; the dialog stays open.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.ppw_live_choose_mode
    }

    // getString gives null for a missing key, ending setup early; getInt returns 0 for a missing
    // key, so those two lines return only when arguments itself is null.
    override fun loadData() {
        ModePresenter(this)
        roomId = arguments?.getString("roomId") ?: return
        curTag = arguments?.getString("curTag") ?: return
        roomName = arguments?.getString("roomName") ?: return
        curMode = arguments?.getInt("curMode") ?: return
        astrict = arguments?.getInt("curAstrict") ?: return
        tvRoomName.text = roomName
        tvRoomNameLenth.text = String.format(StringHelper.getResourceString(R.string.room_name_with_tips), roomName.length)
        // Clicking the mode that is already selected is ignored; otherwise only the old and new
        // rows are refreshed and the tag list is replaced with the new mode's tags, first one
        // selected.
        modeAdapter = ModeAdapter(ArrayList()).apply {
            bindToRecyclerView(rvModes)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val item = this@apply.getItem(position)
                    if (item != null && item.mode != selectedMode) {
                        val oldMode = selectedMode
                        selectedMode = item.mode
                        data.forEachIndexed { index, each ->
                            each as LiveRoomMetaResponse.ModeResponse
                            if (each.mode == selectedMode || each.mode == oldMode) {
                                this@apply.notifyItemChanged(index)
                            }
                        }
                        // A mode with no tags leaves the previous mode's tag list and selection in
                        // place.
                        if (item.tags.isNotEmpty())
                            updateTags(item.tags, item.tags[0])
                    }
                }
            })
        }
        // Tag rows only move the selection; the list itself is kept and visibility is updated
        // through updateTags.
        tagAdapter = TagAdapter(ArrayList()).apply {
            bindToRecyclerView(rvTags)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val item = this@apply.getItem(position)
                    if (item != null && item != selectedTag) {
                        updateTags(null, item)
                    }
                }
            })
        }
        astrictAdapter = TagAdapter(ArrayList()).apply {
            bindToRecyclerView(rvAstrict)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Positions map to limits in the order the labels are added below: 0 to 0, 1
                    // to 100, 2 to 300, 3 to 500; astrict is set even when the row is already
                    // selected.
                    when (position) {
                        0 -> astrict = 0
                        1 -> astrict = 100
                        2 -> astrict = 300
                        3 -> astrict = 500
                    }
                    val item = this@apply.getItem(position)
                    if (item != null && item != selectedTag) {
                        astrictAdapter?.selectedTag = item
                        astrictAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
        run {
            // Label order must match the position mapping in the click handler above.
            val review = arrayListOf<String>()
            review.add("不限")
            review.add("100场以上")
            review.add("300场以上")
            review.add("500场以上")
            astrictAdapter!!.setNewData(review)
        }
        if (curTag == "狼人") {
            tvAstrict.visibility = View.VISIBLE
            rvAstrict.visibility = View.VISIBLE
        } else {
            tvAstrict.visibility = View.GONE
            rvAstrict.visibility = View.GONE
        }
        // Turns the loaded limit into its label so it can be preselected; e.g. curAstrict 500
        // selects "500场以上" and becomes the baseline for updateRoom.
        if (astrict == 0) {
            astrictText = "不限"
        } else if (astrict == 100) {
            astrictText = "100场以上"
        } else if (astrict == 300) {
            astrictText = "300场以上"
        } else if (astrict == 500) {
            astrictText = "500场以上"
        }
        astrictAdapter?.selectedTag = astrictText
        astrictAdapter?.notifyDataSetChanged()
        // Marks curTag as selected in the still empty tag list and applies visibility;
        // showRoomMeta fills the rows later.
        updateTags(null, curTag)
        // The result arrives in showRoomMeta.
        presenter?.loadRoomMeta()
        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // An unchanged mode goes straight to the room update.
                if (curMode == modeAdapter?.selectedMode) {
                    updateRoom()
                } else {
                    // A changed mode is saved first; the room update follows via showUpdateResult
                    val updateModeBean = UpdateModeBean()
                    updateModeBean.mode = modeAdapter!!.selectedMode
                    // curMode is passed along with the new mode.
                    presenter?.updateMode(roomId, updateModeBean, curMode)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores every value under the keys loadData reads; arguments are kept across fragment
         * recreation, unlike constructor parameters.
         */
        fun newInstance(roomId: String, curTag: String, roomName: String, curMode: Int, curAstrict: Int): LiveModeFragment {
            val fragment = LiveModeFragment()
            val args = Bundle()
            args.putString("curTag", curTag)
            args.putString("roomId", roomId)
            args.putString("roomName", roomName)
            args.putInt("curMode", curMode)
            args.putInt("curAstrict", curAstrict)
            fragment.arguments = args
            return fragment
        }
    }
}
