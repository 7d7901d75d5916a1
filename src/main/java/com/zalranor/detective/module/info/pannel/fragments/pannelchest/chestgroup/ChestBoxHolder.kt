/*
 * Looks up the views of one chest page once, when the holder is built, so ChestAdapter can bind
 * them on each reuse without searching the layout again. The fields are the background and box
 * images, the progress view with its thumb, and the boom section with its image, multiplier text
 * and remaining-time text.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R
import com.zalranor.detective.view.RecProgressView

class ChestBoxHolder(view: View) : RecyclerView.ViewHolder(view) {
    val bgImage: ImageView = view.findViewById(R.id.ivBoxBg)
    val boxImage: ImageView = view.findViewById(R.id.ivBoxImage)
    val boomImage: ImageView = view.findViewById(R.id.ivBoom)
    val progressView: RecProgressView = view.findViewById(R.id.rpvProgress)
    val thumbImage: ImageView = view.findViewById(R.id.sivThumb)
    val boomLayout: View = view.findViewById(R.id.clBoom)
    val multipleText: TextView = view.findViewById(R.id.tvBoomMultiple)
    val leftTimeText: TextView = view.findViewById(R.id.tvBoomLeftTime)
}
