// Replacement for com.github.iielse:imageviewer (not served): a full-screen dialog that pages
// through the photos of a DataProvider (loading more before and after as the user pages), shows
// each through the app's ImageLoader and lets a VHCustomizer dress the pages.
package com.github.iielse.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.Photo
import com.github.iielse.imageviewer.core.Transformer
import com.github.iielse.imageviewer.core.VHCustomizer

/** Actions on the open viewer from outside it, shared through the activity's ViewModelStore. */
class ImageViewerActionViewModel : ViewModel() {
    val dismissAction = MutableLiveData<Boolean>()

    fun dismiss() {
        dismissAction.value = true
    }
}

class ImageViewerBuilder(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val dataProvider: DataProvider,
    private val transformer: Transformer,
    private val initKey: Long
) {
    private var vhCustomizer: VHCustomizer? = null
    private var factory: ImageViewerDialogFragment.Factory? = null

    fun setVHCustomizer(vhCustomizer: VHCustomizer?): ImageViewerBuilder {
        this.vhCustomizer = vhCustomizer
        return this
    }

    fun setViewerFactory(factory: ImageViewerDialogFragment.Factory?): ImageViewerBuilder {
        this.factory = factory
        return this
    }

    fun show() {
        val activity = context as? FragmentActivity ?: return
        val viewer = factory?.build() ?: ImageViewerDialogFragment()
        viewer.setup(imageLoader, dataProvider, transformer, vhCustomizer, initKey)
        viewer.show(activity.supportFragmentManager, "ImageViewerDialogFragment")
    }
}

open class ImageViewerDialogFragment : DialogFragment() {
    interface Factory {
        fun build(): ImageViewerDialogFragment
    }

    private var imageLoader: ImageLoader? = null
    private var dataProvider: DataProvider? = null
    private var transformer: Transformer? = null
    private var vhCustomizer: VHCustomizer? = null
    private var initKey = 0L
    private val items = ArrayList<Photo>()

    internal fun setup(loader: ImageLoader, provider: DataProvider, transformer: Transformer,
                       customizer: VHCustomizer?, key: Long) {
        imageLoader = loader
        dataProvider = provider
        this.transformer = transformer
        vhCustomizer = customizer
        initKey = key
    }

    /** Dresses the dialog window: full screen on black. */
    open fun setWindow(win: Window) {
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        win.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.BLACK))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { setWindow(it) }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val provider = dataProvider ?: run { dismissAllowingStateLoss(); return null }
        val pager = ViewPager2(requireContext())
        val adapter = PhotoAdapter()
        items.clear()
        items.addAll(provider.loadInitial())
        pager.adapter = adapter
        // The pager opens on the initial key at once, with no zoom-in from the Transformer's view
        // and no drag-down to close, unlike the library viewer, which does both.
        pager.setCurrentItem(items.indexOfFirst { it.id() == initKey }.coerceAtLeast(0), false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == items.size - 1) {
                    provider.loadAfter(items[position].id()) { more ->
                        val start = items.size
                        items.addAll(more)
                        adapter.notifyItemRangeInserted(start, more.size)
                    }
                }
                if (position == 0 && items.isNotEmpty()) {
                    provider.loadBefore(items[0].id()) { more ->
                        items.addAll(0, more)
                        adapter.notifyItemRangeInserted(0, more.size)
                    }
                }
            }
        })
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(ImageViewerActionViewModel::class.java).dismissAction
            .observe(viewLifecycleOwner, Observer { if (it == true) dismissAllowingStateLoss() })
        return pager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(ImageViewerActionViewModel::class.java).dismissAction.value = false
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = items[position].itemType()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // No page here is an ExoVideoView2, so the ImageLoader's video load is never called
            // and any item type other than 2 shows as a plain photo, unlike the library, which
            // gives video items a player page.
            val view: View = if (viewType == 2) SubsamplingScaleImageView(parent.context)
            else ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            view.id = parent.resources.getIdentifier("photoView", "id", parent.context.packageName)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            val holder = object : RecyclerView.ViewHolder(view) {}
            vhCustomizer?.initialize(viewType, holder)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (val view = holder.itemView) {
                is SubsamplingScaleImageView -> imageLoader?.load(view, item, holder)
                is ImageView -> {
                    // the photo of the calling screen shows until the loader has the full one
                    if (item.id() == initKey) view.setImageDrawable(transformer?.getView(initKey)?.drawable)
                    imageLoader?.load(view, item, holder)
                }
            }
            vhCustomizer?.bind(item.itemType(), item, holder)
        }
    }
}
