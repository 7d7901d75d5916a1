/*
 * Popup that shows one product's image, name and description. The constructor inflates the layout
 * and caches its three views, and bindProp fills them; the fragment calls it after
 * showPopupWindow, which works because it only sets the content of views that already exist.
 */
package com.zalranor.detective.module.info.pannel.fragments.orderpackage

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalranor.detective.R
import com.zalranor.detective.utils.image.ImageLoader
import razerdp.basepopup.BasePopupWindow

class OrderPackagePropPPW(context: Context) : BasePopupWindow(context) {
    private var image: ImageView? = null
    private var nameText: TextView? = null
    private var descText: TextView? = null

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.ppw_order_package_prop)
        image = rootView.findViewById(R.id.ivImageCover)
        nameText = rootView.findViewById(R.id.tvPropName)
        descText = rootView.findViewById(R.id.tvPropDes)

        return rootView
    }

    /**
     * Each view is nullable, so if an id is missing from the layout that part is skipped and the
     * rest still fills.
     */
    fun bindProp(propImage: String, propName: String, propDes: String) {
        image?.let { ImageLoader.loadUrl(it, propImage) }
        nameText?.text = propName
        descText?.text = propDes
    }
}
