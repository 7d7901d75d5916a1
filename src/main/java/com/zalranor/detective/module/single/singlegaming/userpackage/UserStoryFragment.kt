/*
 * A full-screen dialog that shows a room's memories, unlocked characters and endings in one
 * content list, and swaps the list's adapter when a side tab is chosen. loadData builds the
 * presenter, the three adapters and the tab list, shows memories first and requests them at once.
 * Characters and endings are fetched when their tab is picked. Responses arrive through the show
 * methods, which replace the data of the matching adapter. Tapping a memory may hand its
 * checkpoint to roleDialog and closes the dialog, and tapping a character opens the role screen
 * with a cached character list.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.R
import com.zalranor.detective.Single
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity
import com.zalranor.detective.module.single.callback.CheckpointListener
import com.zalranor.detective.module.single.singlegaming.userstory.CharacterAdapter
import com.zalranor.detective.module.single.singlegaming.userstory.EndingAdapter
import com.zalranor.detective.module.single.singlegaming.userstory.MemoryAdapter
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class UserStoryFragment : BaseKTDialogFragment(), UserStoryContract.View2 {

    /**
     * Set only in onSuccess2. Every request call uses ?., so nothing is sent while this is still
     * null.
     */
    private var presenter: UserStoryContract.Presenter? = null
    var memoryAdapter: MemoryAdapter? = null
    var characterAdapter: CharacterAdapter? = null
    var endingAdapter: EndingAdapter? = null
    /**
     * Receives the checkpoint of an unread memory before the dialog closes. If it is null, the tap
     * still dismisses the dialog.
     */
    var roleDialog: CheckpointListener? = null
    /**
     * Overwritten in loadData by the "roomId" argument. It becomes null if no such argument was
     * stored.
     */
    var roomId: String? = ""

    /**
     * Cache of the character list in the form the role screen takes. It is rebuilt from
     * characterAdapter only when its size differs from the adapter's item count.
     */
    val selectedCharacters = ArrayList<PlayBookDetailResponse.CharactersBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if (window != null) {
            window.setWindowAnimations(R.style.SlideDownAnim)
        }
        setWindowStyle(window)
    }

    override fun initView() {

        // The top padding equals the status bar height, so the content starts below the status
        // bar.
        requireView().findViewById<ConstraintLayout>(R.id.clParent)
            .setPadding(0, StatusBarUtils.getStatusBarHeight(safeContext), 0, 0)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :
            OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dismiss()
            }
        })

        // Turning off change animations stops the cross-fade when notifyItemChanged redraws a row.
        with(requireView().findViewById<RecyclerView>(R.id.rvContentList)) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rvContentList), OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rvTabs), OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_user_story
    }

    override fun loadData() {
        // No reference to the new object is kept here; presenter is set only through onSuccess2.
        // If that has not happened by the loadMemories call below, no memories are requested.
        UserPackagePresenter(this)
        initAdapters()
        // The list order fixes the tab positions: 0 is chapters (memories), 1 characters, 2
        // endings. The click handler matches by label, so a label changed here must also change in
        // the when below.
        val tabs = listOf(
            DetectiveMessages.NamedItemList2.newBuilder().setName("章节").build(),
            DetectiveMessages.NamedItemList2.newBuilder().setName("人物").build(),
            DetectiveMessages.NamedItemList2.newBuilder().setName("结局").build()
        )
        val tabAdapter = SinglePackageTabAdapter(tabs)
        tabAdapter.bindToRecyclerView(requireView().findViewById(R.id.rvTabs))
        // Read before any request is built, so every request below carries this id.
        roomId = arguments?.getString("roomId")
        tabAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Clicking the tab that is already checked does nothing. Otherwise both the old
                // and the new rows are redrawn, e.g. moving from 0 to 2 notifies rows 0 and 2.
                val prePos = tabAdapter.checkedIndex
                if (prePos != position) {
                    tabAdapter.checkedIndex = position
                    tabAdapter.notifyItemChanged(prePos)
                    tabAdapter.notifyItemChanged(position)

                    // Characters and endings are requested only the first time their tab is opened
                    when (tabAdapter.getItem(position)!!.name) {
                        "人物" -> {
                            // The check is on item count. A response with no characters leaves the
                            // adapter empty, so the request is sent again every time this tab is
                            // chosen.
                            if (characterAdapter!!.itemCount == 0) {
                                presenter?.loadUnlockedCharacters(DetectiveProtos.GetUnlockedCharactersRequest.newBuilder().setId(roomId).build())
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvContentList).adapter = characterAdapter
                        }
                        "章节" -> {
                            requireView().findViewById<RecyclerView>(R.id.rvContentList).adapter = memoryAdapter
                        }
                        "结局" -> {
                            if (endingAdapter!!.itemCount == 0) {
                                presenter?.loadAchievements(DetectiveProtos.GetAchievementsRequest.newBuilder().setId(roomId).build())
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvContentList).adapter = endingAdapter
                        }
                    }
                }

            }
        })

        // Memories are the only list requested up front, and the chapters tab never reloads them.
        requireView().findViewById<RecyclerView>(R.id.rvContentList).adapter = memoryAdapter
        presenter?.loadMemories(DetectiveProtos.GetMemoriesRequest.newBuilder().setId(roomId).build())

    }

    private fun initAdapters() {
        memoryAdapter = MemoryAdapter(safeContext, mutableListOf()).apply {
            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val memory = memoryAdapter?.getItem(position)
                    // Only memories with a checkpoint react. An unread one passes a reload
                    // credential whose last item id is the checkpoint id, then the dialog closes.
                    // A read one only closes the dialog.
                    if (memory != null && memory.hasCheckpoint()) {
                        if (!memory.isRead) {
                            roleDialog?.onCheckpointLoaded(
                                Single.Credential.newBuilder().setRoomId(roomId ?: "").setReload(true)
                                    .setLastItemId(memory.checkpoint.checkpointId).build(), memory.checkpoint.checkpointId
                            )
                        }
                        dismiss()
                    }
                }
            })
        }
        characterAdapter = CharacterAdapter(mutableListOf()).apply {
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Example: with 3 characters and an empty cache, the cache is rebuilt to 3
                    // beans. Later taps see equal sizes and reuse it, so position indexes the
                    // beans in adapter order.
                    if (selectedCharacters.size != characterAdapter!!.itemCount) {

                        selectedCharacters.clear()
                        characterAdapter!!.data.forEach {
                            selectedCharacters.add(
                                PlayBookDetailResponse.CharactersBean().apply {
                                    // Each Config2 is mapped onto a bean: count goes into age and
                                    // subtitle into nickname. The gender enum's number is stored
                                    // as text, and isNetImage is false for the image text.
                                    age = it.count

                                    nickname = it.subtitle
                                    gender = it.gender.number.toString()
                                    description = it.body
                                    image = it.imageRes.text
                                    isNetImage = false

                                }
                            )
                        }
                    }
                    // The tapped row's position is passed as the index into selectedCharacters.
                    startActivity(
                        PlaybookRoleActivity.createIntent(
                            activity, selectedCharacters, position, false, false
                        )
                    )
                }
            })
        }
        endingAdapter = EndingAdapter(mutableListOf(), safeContext)
    }

    @Synchronized
    override fun showUnlockedCharacters(unlockedCharactersResponse: DetectiveProtos.GetUnlockedCharactersResponse) {
        val newData = mutableListOf<DetectiveProto.Config2>()
        unlockedCharactersResponse.characterIdsList.forEach {
            val character = PlayBookManager.getInstance().findPlayer(it, false)
            if (null != character) {
                newData.add(character)
            }
        }
        characterAdapter!!.setNewData(newData)
    }

    override fun showMemories(memoriesResponse: DetectiveProtos.GetMemoriesResponse) {
        // The response's list is passed as it is, while the other two show methods first build a
        // new mutable list.
        memoryAdapter?.setNewData(memoriesResponse.memoriesList)
    }

    @Synchronized
    override fun showAchievements(achieveResponse: DetectiveProtos.GetAchievementsResponse) {
        // A fresh mutable list is filled with addAll and handed to the adapter, so the adapter
        // does not hold the response's own list.
        val newData = mutableListOf<DetectiveProtos.AchievementInfo>()
        newData.addAll(achieveResponse.achievementsList)
        endingAdapter!!.setNewData(newData)
    }

    override fun onSuccess2(presenter: UserStoryContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast. With a null error, a null message is passed.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    /**
     * Rows count as the same item, and as unchanged, whenever their titles match. Two characters
     * with one title are therefore one item to a diff using this callback.
     */
    protected inner class CharacterDiffCallback : BaseQuickDiffCallback<DetectiveProto.Config2>(null) {
        override fun areItemsTheSame(oldItem: DetectiveProto.Config2, newItem: DetectiveProto.Config2): Boolean {
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: DetectiveProto.Config2, newItem: DetectiveProto.Config2): Boolean {
            return oldItem.title == newItem.title
        }
    }

    /**
     * Achievements are matched by id for both identity and content. An item whose other fields
     * change while its id stays the same is not seen as changed.
     */
    protected class StoryDiffCallback : BaseQuickDiffCallback<DetectiveProtos.AchievementInfo>(null) {
        override fun areItemsTheSame(oldItem: DetectiveProtos.AchievementInfo, newItem: DetectiveProtos.AchievementInfo): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DetectiveProtos.AchievementInfo, newItem: DetectiveProtos.AchievementInfo): Boolean {
            return oldItem.id == newItem.id
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * Stores roomId under the key that loadData reads back.
         */
        fun newInstance(roomId: String): UserStoryFragment {
            return UserStoryFragment().apply {
                arguments = Bundle().also {
                    it.putString("roomId", roomId)
                }
            }
        }
    }

}
