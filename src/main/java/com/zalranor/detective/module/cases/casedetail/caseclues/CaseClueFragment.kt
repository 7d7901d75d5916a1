/*
 * Shows a case's clues as a tab list of clue groups (ClueTabAdapter) beside a list of the selected
 * group's clues (CaseCluesAdapter). Tapping a clue that has a picture opens it full screen. All
 * data comes from the ClueProvider given to setClueProvider, which is read once in loadData, so it
 * must be set before then or both lists stay empty. Tapping a different tab stores the new
 * selectedIndex on the tab adapter and refills the clue list with that group's items. loadData
 * relies on initView having already run loadBoldFont; otherwise typefaceHelper is still null and
 * the title, tabs and clue names keep the default font.
 */
package com.zalranor.detective.module.cases.casedetail.caseclues

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseClue
import com.zalranor.detective.model.source.response.CaseClueItem
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import java.io.File
import kotlinx.android.synthetic.main.fragment_case_clues.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class CaseClueFragment : BaseKtFragment() {

    companion object {
        fun createInstance(): CaseClueFragment {
            return CaseClueFragment()
        }
    }

    /**
     * The only source of clue groups, read once in loadData; changing it later does not refresh
     * the lists.
     */
    private var clueProvider: ClueProvider? = null
    /**
     * Called when the close icon is tapped; the fragment does not dismiss itself.
     */
    var closeListener: DismissListener? = null

    /**
     * Stays null unless the font flag is set, and is shared with both adapters.
     */
    private var typefaceHelper: SongFontApplier? = null

    fun setClueProvider(provider: ClueProvider?) {
        clueProvider = provider
    }

    /**
     * Builds the font helper only when the "constant_tag" preferences mark the font as true; the
     * file is not checked for existence here.
     */
    private fun loadBoldFont() {
        val clientConstant = SPUtils.getInstance("constant_tag")
        val boolean = clientConstant.getBoolean("bold_song_type.otf", false)
        if (boolean) {
            val path = myContext.filesDir.toString() + File.separator + "bold_song_type.otf"
            val typefaceFile = File(path)
            typefaceHelper = SongFontApplier(typefaceFile)
        }
    }

    override fun initView() {
        loadBoldFont()
        //关闭
        ivClose.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                closeListener?.onDismissed()
            }
        })

        // Both lists get vertical overscroll bounce.
        OverScrollDecoratorHelper.setUpOverScroll(rvClueTabs, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        OverScrollDecoratorHelper.setUpOverScroll(rvClues, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    /**
     * 显示线索大图
     */
    private fun showImageViewer(view: ImageView, url: String) {
        // Once the fragment is detached, activity is null and the activity!! calls below would
        // throw, so the viewer is skipped.
        if (!isAdded || activity == null) {
            return
        }
        // The registry maps the item id to the tapped view; it, the item id and the start id
        // passed to the builder all use view.id, so they must match.
        val viewRegistry = PhotoViewRegistry()

        viewRegistry.viewsById.put(view.id.toLong(), view)
        val item = ImageViewerData(
            id = view.id.toLong(),
            url = url,
            netLoad = true,
            subsampling = false
        )
        val viewDataList = ArrayList<ImageViewerData>()
        viewDataList.add(item)
        // A one-item list, so the viewer shows only this picture with nothing to page to.
        val photoDataSource = PhotoDataSource(item, viewDataList)
        ImageViewerBuilder(
            activity!!, PhotoImageLoader(), photoDataSource, viewRegistry, view.id.toLong()
        )
            .setVHCustomizer(NineGridImageHandler(activity!!))
            .show()
    }

    override fun loadData() {

        typefaceHelper?.applyTypeface(tvTitle)
        // Both adapters start empty; real data is set at the end from clueProvider.
        val clues = emptyList<CaseClueItem>()
        val adapter = CaseCluesAdapter(clues, typefaceHelper)

        adapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Guards against a position past the adapter's items before getItem(position)!!.
                if (position < adapter.itemCount) {
                    val item = adapter.getItem(position)!!
                    val picUrl = item.pic_url

                    // Clues without a pic_url ignore taps.
                    if (!TextUtils.isEmpty(picUrl)) {
                        // This lookup needs the adapter bound to a RecyclerView, which
                        // bindToRecyclerView below does before any tap; it returns null if the
                        // row's holder is not found, and then nothing opens.
                        val imageView = adapter.getViewByPosition(position, R.id.ivClueTag)

                        if (imageView != null && imageView is ImageView) {
                            showImageViewer(imageView, picUrl!!)
                        }
                    }
                }
            }

        }
        adapter.bindToRecyclerView(rvClues)

        val clueTabs = emptyList<CaseClue>()
        val tabAdapter = ClueTabAdapter(clueTabs, myContext, typefaceHelper)
        tabAdapter.bindToRecyclerView(rvClueTabs)
        tabAdapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the already selected tab does nothing.
                if (tabAdapter.selectedIndex != position) {

                    // Both the old and new rows are rebound so their width, padding and colour
                    // swap; e.g. selected 0, tap 2: rows 0 and 2 rebind and the clue list gets
                    // group 2's items.
                    val oldSelectIndex = tabAdapter.selectedIndex
                    //选择了新tab页，才会有选项，切换tab逻辑
                    tabAdapter.selectedIndex = position
                    // 反选旧tab
                    tabAdapter.notifyItemChanged(oldSelectIndex)
                    // 选中新tab
                    tabAdapter.notifyItemChanged(position)
                    // Replaces the whole clue list with the tapped group's items.
                    adapter.setNewData(tabAdapter.getItem(position)!!.items)

                }
            }

        }

        // With no provider nothing is loaded and no empty view is set.
        clueProvider?.let {
            val list = it.getClues()

            // On first load selectedIndex is still 0, so the first group's clues are shown.
            if (list.isNotEmpty()) {

                tabAdapter.setNewData(list)

                adapter.setNewData(list[tabAdapter.selectedIndex].items)
            } else {
                // Only the clue list gets the empty view; the tab list stays blank.
                adapter.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_clues
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

}
