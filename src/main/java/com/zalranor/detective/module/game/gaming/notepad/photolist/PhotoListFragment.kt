/*
 * Shows the current game's photo notes and lets the user add, open or delete them. loadData
 * creates the presenter, which registers itself through onSuccess2. It then creates the adapter
 * and the child-click listener. The presenter delivers results back through showPhotos and
 * removePhoto. A tap on a photo opens the image viewer, a tap on a note item opens that player's
 * note list, and a delete needs confirmation in a dialog first.
 */
package com.zalranor.detective.module.game.gaming.notepad.photolist

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtPhotoFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PlaybookPhotoDeleteBean
import com.zalranor.detective.model.source.response.PlaybookPhotoItem
import com.zalranor.detective.model.source.response.PlaybookPhotoRes
import com.zalranor.detective.module.game.gaming.notepad.notelist.NoteListContainer
import com.zalranor.detective.module.game.product.propmall.NestedScrollOverscrollAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator

class PhotoListFragment : BaseKtPhotoFragment(), PhotoListContract.View2 {
    /**
     * Stays null until loadData builds the presenter. Calls made before then are skipped by the
     * safe calls.
     */
    private var presenter: PhotoListContract.Presenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_game_photo_list

    override fun initView() {
        // Attach the overscroll effect to the scroll container
        VerticalOverScrollBounceEffectDecorator(NestedScrollOverscrollAdapter(requireView().findViewById<NestedScrollView>(R.id.nsvParent)))
        // Gives the take-photo button a scale effect while it is pressed.
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(requireView().findViewById<StrokeTextView>(R.id.tvTakePhoto))
        requireView().findViewById<StrokeTextView>(R.id.tvTakePhoto).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                takePhoto()
            }

        })
    }

    /**
     * Reloads the photos each time this page becomes visible. This happens only while the fragment
     * is added and after loadData has created the adapter, so visibility changes before the first
     * load do nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded && adapter != null) {
            presenter?.loadPhotos()
        }
    }

    /**
     * Receives a selected picture path and hands it to the presenter, which uploads it.
     */
    override fun onPhotoSelected(path: String) {
        presenter?.uploadPhoto(path)
    }


    /**
     * Created in loadData. setUserVisibleHint reads a non-null value as a sign that the first load
     * has already run.
     */
    var adapter: PhotoAdapter? = null

    override fun loadData() {
        // The constructor calls onSuccess2, so presenter is already set when the next line runs.
        // The instance is kept only through that field.
        PhotoListPresenter(this)
        presenter?.loadPhotos()
        adapter = PhotoAdapter()
        adapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvPhotos))
        // The listener holds this fragment so it can reach adapter, presenter and hostContext.
        adapter?.setOnItemChildClickListener(ItemChildClickListener(this))
    }

    override fun showPhotos(playbookPhotoRes: PlaybookPhotoRes) {
        // The empty view is only ever set here and is not removed for a non-empty list.
        // BaseQuickAdapter shows it only while its data is empty.
        if (playbookPhotoRes.items.isEmpty()) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(hostContext))
        }
        // The new items are diffed against the current data, so only rows that changed are bound
        // again. For example, a reload after one upload inserts a single row.
        adapter?.setNewDiffData(PhotoDiffCallback(playbookPhotoRes.items))

    }

    /**
     * For example, with row ids [4, 7, 9] and photo_id 7, removeAt is 1 and that row is removed.
     */
    override fun removePhoto(deleteBean: PlaybookPhotoDeleteBean) {
        // Last position holding the deleted photo, or -1
        val removeAt = adapter?.data?.indexOfLast {
            it.id == deleteBean.photo_id
        } ?: -1
        if (removeAt >= 0) {
            adapter?.remove(removeAt)
        }
    }

    /**
     * Returned as a VoidCallback, the type that declares dispose.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(presenter: PhotoListContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Request errors appear only as a toast, and the message may be null.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    companion object {
        fun newInstance() = PhotoListFragment()
    }

    /**
     * A nested class, not an inner one, so it is given the fragment explicitly.
     */
    class ItemChildClickListener(private val fragment: PhotoListFragment) : OnNoDoubleItemChildClickListener() {

        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Gives up when the position no longer maps to an item.
            val item = fragment.adapter?.getItem(position) ?: return
            when (view?.id) {
                R.id.ivPhoto -> {
                    // Type 2 items open the full-screen viewer. Any other type opens
                    // NoteListContainer for that item's uid and name.
                    if (item.type == 2) {
                        // Open the photo in the full-screen viewer
                        val imageDataList = arrayListOf(ImageViewerData(view!!.id.toLong(), item.photo ?: "", true, false))
                        ImageViewerBuilder(fragment.hostContext, PhotoImageLoader(), PhotoDataSource(imageDataList[0], imageDataList), PhotoViewRegistry().apply {
                            this.viewsById.put(view.id.toLong(), view as ImageView)
                        }, view.id.toLong()).setVHCustomizer(NineGridImageHandler(fragment.hostContext)).show()
                    } else {
                        NoteListContainer.newInstance(item.uid, item.name).show(fragment.childFragmentManager, "NoteListContainer")
                    }
                }
                R.id.ivDelete -> {
                    // Nothing is deleted until the right button of the dialog is pressed.
                    DialogUtils2.showListenerDialog(fragment.hostContext, StringHelper.getResourceString(R.string.confirm_delete_pic), DeleteConfirmListener(item, this, view))
                }
            }
        }


        /**
         * Reaches the presenter through the listener's fragment.
         */
        class DeleteConfirmListener(private val item: PlaybookPhotoItem, private val listener: ItemChildClickListener, private val view: View?) : DialogButtonListener {
            override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                return false
            }

            override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                // Only sends the request. The row disappears later, when the presenter calls
                // removePhoto after the server succeeds.
                listener.fragment.presenter?.deletePhoto(PlaybookPhotoDeleteBean(item.id))
                return false
            }

        }
    }
}
