/*
 * A dialog fragment that either creates a new game room or changes the settings of an existing
 * one, chosen by the type argument. loadData reads the arguments, sets the form up for its mode
 * and asks the presenter for tags, level limits and, when creating, a random room name. The
 * presenter answers through the show callbacks, which fill two OptionAdapter lists. Confirming
 * reads the chosen level, the opposite-role radio, the entry radio and the ticked tags, then sends
 * either an update request or a GameCreateBean. Either success callback dismisses the dialog, and
 * creation also enters the new room.
 */
package com.zalranor.detective.module.game.roomlist.editroom

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.IndexFilter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.EditRoomBean
import com.zalranor.detective.model.source.bean.GameCreateBean
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.RandomRoomNameRes
import com.zalranor.detective.model.source.response.RoomTimeResponse
import com.zalranor.detective.module.game.guide.GuideContent
import com.zalranor.detective.module.game.guide.GuideData
import com.zalranor.detective.module.game.guide.GuideDismissListener
import com.zalranor.detective.module.game.guide.GuideFactory
import com.zalranor.detective.module.game.guide.UserGuideFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.RoomEnterUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_edit_room_dialog.*
import java.util.ArrayList

/**
 * 编辑房间
 */
class EditRoomDialog : BaseKTDialogFragment(), EditRoomContract.EditRoomView {
    /**
     * Any value other than BUNDLE_TYPE_CREATE puts the dialog in settings mode for the room in
     * roomBean.
     */
    private var type: Int = BUNDLE_TYPE_CREATE
    /**
     * When above zero, create mode shows the start-time row and tags load with 2 instead of 1; the
     * value itself is never sent as the start time.
     */
    private var startAt: Int = 0
    private var presenter: EditRoomContract.EditRoomPresenter? = null
    /**
     * Set only in settings mode, from the arguments; a null here makes saving show
     * load_game_failed instead of sending a request.
     */
    private var roomBean: EditRoomBean? = null
    /**
     * Kept so a second tap on the start time does not open another wheel while one is showing.
     */
    private var timeDialog: Dialog? = null
    private var isGuide: Boolean = false
    /**
     * Unix seconds from the picked wheel item; stays 0 and is sent as 0 when no time was picked.
     */
    private var startTime: Int = 0
    /**
     * An empty string means no playbook, and creation then sends a null playbook_id.
     */
    private var playBookId:String=""

    /**
     * The level list allows at most one ticked option through its click listener; the tag list
     * below allows any number.
     */
    private val levelOptionAdapter: OptionAdapter = OptionAdapter(safeContext, mutableListOf())
    private val tagOptionAdapter: OptionAdapter = OptionAdapter(safeContext, mutableListOf())

    override fun getLayoutId(): Int = R.layout.fragment_edit_room_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    /**
     * Pins the window to the bottom of the screen at full width and content height.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        setWindowStyle(window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val BUNDLE_TYPE = "type"
        private const val BUNDLE_START_AT = "startAt"
        private const val BUNDLE_IS_PLAY_BOOK = "isPlayBookId"
        private const val BUNDLE_TYPE_CREATE = 0
        private const val BUNDLE_ROOM_BEAN = "roomBean"
        private const val BUNDLE_IS_GUIDE = "isGuide"

        /**
         * The room bean goes into the bundle only when it is non-null, so reading it back gives
         * null for create mode.
         */
        fun newInstance(type: Int, startAt: Int, roomBean: EditRoomBean?, isGuide: Boolean,isPlayBookId:String): EditRoomDialog {
            return EditRoomDialog().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_TYPE, type)
                    putInt(BUNDLE_START_AT, startAt)
                    putString(BUNDLE_IS_PLAY_BOOK,isPlayBookId)
                    putBoolean(BUNDLE_IS_GUIDE, isGuide)
                    if (roomBean != null) {
                        putParcelable(BUNDLE_ROOM_BEAN, roomBean)
                    }
                }
            }
        }
    }


    /**
     * The confirm text and the create row both build the same request from the form; settings mode
     * shows the confirm row, create mode shows the create row.
     */
    override fun initView() {
        tvCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                dismiss()
            }
        })
        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                // The level sent is the value of the last ticked option, or 0 when none is ticked,
                // for example after the ticked one is tapped again.
                val currentLevel = levelOptionAdapter.data.lastOrNull { it.isSelected }?.value ?: 0
                val oppositeRole = if (rbAllowOpposite.isChecked) 1 else 0
                //邀请进入时使用固定的房间密码
                val password = if (rbAllEnter.isChecked) "" else "1234"
                // Settings mode with a room id sends an update, settings mode without one only
                // shows a toast, and create mode builds a new game.
                when {
                    type != BUNDLE_TYPE_CREATE -> {
                        if (roomBean?.roomId == null) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.load_game_failed))
                        } else {
                            // The room id goes into the name field, the opposite-role choice into
                            // pinned, the level into count and the password into description;
                            // hidden, important and enabled are always true.
                            presenter?.updateRoomSetting(DetectiveMessages.UpdateRoomSettingRequest.newBuilder()
                                    .setName(roomBean?.roomId ?: "")
                                    .setHidden(true)
                                    .setPinned(oppositeRole == 1)
                                    .setImportant(true)
                                    .setCount(currentLevel)
                                    .setEnabled(true)
                                    .setDescription(password)
                                    .build())
                        }
                    }
                    else -> {
                        // Deposit is always 0 and onlooker always 1; the name is whatever is in
                        // the text field, random or typed.
                        presenter?.createGame(GameCreateBean().apply {
                            deposit = 0
                            limit_level = currentLevel
                            opposite_role = oppositeRole
                            onlooker = 1
                            // Turns the empty playbook id into null so no playbook is sent.
                            playbook_id=if (getPlayBookId()!=""&&getPlayBookId()!=null) getPlayBookId() else {
                                null
                            }
                            start_at = getStartTime()
                            room_code = password
                            name = etRoomName.text.toString()
                            // Sends the value, not the title, of every ticked tag in list order;
                            // no tick gives an empty list.
                            tags = tagOptionAdapter.data.filter { it.isSelected }.map { it.value }
                        })
                    }
                }
            }
        })
        // The guide's finish listener calls this view's click, so the guide flow ends by creating
        // the room.
        rlCreateRoom.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                val currentLevel = levelOptionAdapter.data.lastOrNull { it.isSelected }?.value
                        ?: 0
                val oppositeRole = if (rbAllowOpposite.isChecked) 1 else 0
                val password = if (rbAllEnter.isChecked) "" else "1234"
                when {
                    type != BUNDLE_TYPE_CREATE -> {
                        if (roomBean?.roomId == null) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.load_game_failed))
                        } else {
                            presenter?.updateRoomSetting(DetectiveMessages.UpdateRoomSettingRequest.newBuilder()
                                    .setName(roomBean?.roomId ?: "")
                                    .setHidden(true)
                                    .setPinned(oppositeRole == 1)
                                    .setImportant(true)
                                    .setCount(currentLevel)
                                    .setEnabled(true)
                                    .setDescription(password)
                                    .build())
                        }
                    }
                    else -> {
                        presenter?.createGame(GameCreateBean().apply {
                            deposit = 0
                            limit_level = currentLevel
                            opposite_role = oppositeRole
                            onlooker = 1
                            playbook_id=if (getPlayBookId()!=""&&getPlayBookId()!=null) getPlayBookId() else {
                                null
                            }
                            start_at = getStartTime()
                            // Same result as the password line above: invite entry sends the fixed
                            // code, open entry sends an empty one.
                            if(rbAllEnter.isChecked == false){
                                room_code = "1234"
                            }else{
                                room_code= ""
                            }
                            name = etRoomName.text.toString()
                            tags = tagOptionAdapter.data.filter { it.isSelected }.map { it.value }
                        })
                    }
                }
            }
        })
        // Options wrap into rows from the left.
        rvLevelLimit.layoutManager = FlexboxLayoutManager(safeContext).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
            alignItems = AlignItems.FLEX_START
            justifyContent = JustifyContent.FLEX_START
        }
        (rvLevelLimit.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvRoomTags.layoutManager = FlexboxLayoutManager(safeContext).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
        }
        // tvStartTime gets the press-scale effect even in modes where its row stays hidden.
        ClickUtils.applyPressedViewScale(tvCancel, tvConfirm, tvStartTime)
    }

    override fun onRoomSettingUpdated() {
        dismiss()
    }

    /**
     * 102 is passed as the request code to the room-entry call, then the dialog closes.
     */
    override fun onGameCreated(response: GameCreateResponse) {
        RoomEnterUtils.enterRoomForResult(safeContext, RoomEnterUtils.buildEnterRoomBean("", response.game_id.toString(), "", "", ""), 102)
        dismiss()
    }

    override fun loadData() {
        // The object built here is not stored; the presenter field is filled only through
        // setPresenter, and every presenter call uses a safe call, so nothing is sent while it is
        // null.
        EditRoomPresenterImpl(this)
        arguments?.let {
            type = it.getInt(BUNDLE_TYPE, BUNDLE_TYPE_CREATE)
            startAt = it.getInt(BUNDLE_START_AT, 0)
            isGuide = it.getBoolean((BUNDLE_IS_GUIDE), false)
            // A missing playbook id becomes an empty string, which creation treats as none.
            playBookId = it.getString(BUNDLE_IS_PLAY_BOOK)?:""
            // Guide mode starts on invite entry; in settings mode the password check below
            // overrides this.
            if (isGuide) {
                rbAllEnter.isChecked = false
                rbinviteEnter.isChecked = true
            }
        }
        levelOptionAdapter.bindToRecyclerView(rvLevelLimit)
        tagOptionAdapter.bindToRecyclerView(rvRoomTags)
        // a room takes any number of tags: a tap ticks or unticks one
        tagOptionAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener(50) {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                tagOptionAdapter.getItem(position)?.let {
                    it.isSelected = !it.isSelected
                    tagOptionAdapter.notifyItemChanged(position)
                }
            }
        })
        // Tapping the ticked level unticks it; tapping a level with enable 0 only shows a toast;
        // tapping any other level unticks all and ticks that one.
        levelOptionAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener(50) {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // An out-of-range position is not touched and is reported to the crash reporter
                // instead.
                if (position < levelOptionAdapter.itemCount)
                    levelOptionAdapter.getItem(position)!!.apply {
                        if (isSelected)
                        {
                            isSelected = false
                            levelOptionAdapter.notifyItemChanged(position)
                        } else {
                            if (enable == 0)
                            //level没达到则不可选
                            {
                                com.blankj.utilcode.util.ToastUtils.showShort(StringHelper.getResourceString(R.string.game_room_level_limit))
                            } else {
                                // Clearing every item first keeps at most one level ticked, so the
                                // whole list is redrawn.
                                levelOptionAdapter.data.forEach { it.isSelected = false }
                                isSelected = true
                                levelOptionAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                else CrashReport.postCatchedException(NullPointerException("index$position"))
            }
        })
        // Mode decides which bottom row, title and initial values are shown.
        when {
            type != BUNDLE_TYPE_CREATE -> {
                llSetRoom.visibility = View.VISIBLE
                rlCreateRoom.visibility = View.GONE
                tvRoomType.text = StringHelper.getResourceString(R.string.set_room)
                // Read here, before the tag and level requests below, so their callbacks can tick
                // the room's current choices.
                roomBean = arguments?.getParcelable(BUNDLE_ROOM_BEAN)
                etRoomName.setText(roomBean?.roomName)
                // A null bean or a null oppositeRole falls back to allowing the opposite role.
                if (roomBean?.oppositeRole ?: true) {
                    rbAllowOpposite.isChecked = true
                } else {
                    rbDisallowOpposite.isChecked = true
                }
                // Only a four-character password counts as invite entry: "1234" ticks invite,
                // while "" or "12345" ticks open entry.
                if (roomBean?.password?.isNotEmpty() == true && roomBean?.password?.length == 4) {
                    rbinviteEnter.isChecked = true
                } else {
                    rbAllEnter.isChecked = true
                }
            }
            else -> {
                llSetRoom.visibility = View.GONE
                rlCreateRoom.visibility = View.VISIBLE
                tvRoomType.text = StringHelper.getResourceString(R.string.create_room)
                // The start time can be picked only when startAt is above zero; otherwise
                // startTime stays 0.
                if (startAt > 0) {
                    llStartTime.visibility = View.VISIBLE
                    tvStartTime.setOnClickListener(object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(view: View?) {
                            // Loads times only when no wheel exists or the last one is closed;
                            // showRoomTime then opens the wheel.
                            if (timeDialog == null || timeDialog?.isShowing == false) {
                                presenter?.loadRoomTime()
                            }
                        }
                    })
                }

                presenter?.loadRandomRoomName()
            }
        }
        // Tag and level requests run in both modes; the random name request above runs only when
        // creating.
        presenter?.loadTags(if (startAt > 0) 2 else 1)
        presenter?.loadLevelLimits()
        if (isGuide) {
            showGuide()
        }
    }

    /**
     * Titles are built before the wheel opens, since the wheel shows each item's title.
     */
    override fun showRoomTime(timeResponse: RoomTimeResponse) {
        timeResponse.items.forEach {
            // ts is in seconds; multiplying by 1000L gives milliseconds as a Long, so large values
            // do not overflow Int.
            it.title = TimeUtil.getTimeShowString(it.ts * 1000L)
        }
        timeDialog = DialogUtils2.showWheelSelectDialog(safeContext, timeResponse.items, IndexFilter { index ->
            if (index < timeResponse.items.size) {
                // An in-range pick shows the title and stores its seconds as the start time; the
                // callback returns false in both branches.
                timeResponse.items[index].let {
                    tvStartTime.text = it.title
                    setStartTime(it.ts)
                }
                return@IndexFilter false
            }
            return@IndexFilter false
        })
    }

    /**
     * Posted with a 50 ms delay on the create row, so the guide is built from that view after the
     * post runs.
     */
    private fun showGuide() {
        rlCreateRoom.postDelayed({
            val anchorView: View? = rlCreateRoom
            val guideFragment = UserGuideFragment.newInstance()
            guideFragment.setDismissListener(object : GuideDismissListener {
                // Finishing the guide clicks the create row, which sends the create request with
                // the current form.
                override fun onFinished() {
                    anchorView?.callOnClick()
                }
            })
            val guides = ArrayList<GuideData>()
            if (anchorView != null) {
                val guideText = SpannableStringBuilder(StringHelper.getResourceString(R.string.create_guide_1))
                val highlightText = SpannableStringBuilder(StringHelper.getResourceString(R.string.create_guide_2))
                highlightText.setSpan(ForegroundColorSpan(Color.parseColor("#4C56CD")), 0, highlightText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                guideText.append(highlightText)
                // Builds one circle highlight around the create row with text above it: the first
                // guide string followed by the second in a fixed colour.
                guides.add(GuideFactory().createCircleHighlight(anchorView, DisplayUtils.dp2px(safeContext, 15f), DisplayUtils.dp2px(safeContext, 38f), Gravity.TOP, GuideContent(guideText, null), 0, true))
            }
            guideFragment.setGuides(guides)
            guideFragment.show(childFragmentManager, "userGuideFragment")
        }, 50)
    }

    /**
     * Also called by the wheel pick; the stored seconds are read when the create request is built.
     */
    fun setStartTime(time: Int) {
        startTime = time
    }

    fun getStartTime(): Int {
        return startTime
    }

    /**
     * These accessors return the live fields and adapter, so changes made through the adapter show
     * in this dialog.
     */
    fun getRoomBean(): EditRoomBean? {
        return roomBean
    }

    fun getType(): Int {
        return type
    }
    fun getPlayBookId(): String {
        return playBookId
    }

    fun getLevelOptionAdapter(): OptionAdapter {
        return levelOptionAdapter
    }

    fun getTimeDialog(): Dialog? {
        return timeDialog
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Options whose title is in the room's tags start ticked; in create mode no tag starts ticked.
     */
    override fun showRoomTags(options: List<RoomOption>) {
        // a room being set keeps its tags ticked
        roomBean?.let { bean -> options.forEach { it.isSelected = bean.tags.contains(it.title) } }
        // Replaces the whole list, so earlier ticks are lost.
        tagOptionAdapter.setNewData(options)
    }

    override fun showRandomRoomName(roomName: RandomRoomNameRes) {
        etRoomName.setText(roomName.name)
    }


    /**
     * Ticks the option whose value equals the room's limitLevel; with values [0, 5, 10], limit 5
     * ticks the second option, while limit 7 or create mode ticks none here.
     */
    override fun showLevelLimits(options: List<RoomOption>) {
        var isSelected = false
        roomBean?.let { bean ->
            options.forEach { option ->
                if (bean.limitLevel == option.value) {
                    option.isSelected = true
                    isSelected = true
                }
            }
        }
        // When nothing matched, the first option is ticked, so a non-empty list always starts with
        // one tick; this also happens when the first option has enable 0.
        if (!isSelected && options.isNotEmpty())
        //默认选中第一个
        {
            options[0].isSelected = true
        }
        levelOptionAdapter.setNewData(options)

    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: EditRoomContract.EditRoomPresenter?) {
        this.presenter = presenter
    }

    /**
     * A null error shows a toast with a null message.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }
}
