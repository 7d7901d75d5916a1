/*
 * Binds each photo note item to a row of item_gaming_photo_note. An item of type 2 shows its
 * photo, loaded with rounded corners, and may show a delete icon. Any other type shows the collect
 * icon instead of a photo. Both the delete icon and the photo report clicks through the adapter's
 * child-click listener.
 */
package com.zalranor.detective.module.game.gaming.notepad.photolist

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.PlaybookPhotoItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath

class PhotoAdapter :
    BaseQuickAdapter<PlaybookPhotoItem, BaseViewHolder>(R.layout.item_gaming_photo_note) {

    /**
     * Read once, when the adapter is built. Each row compares its item's uid with this value.
     */
    private val currentUid = UserPreferences.getInstance().userId
    /**
     * 10dp is converted to pixels once and used as the corner radius for every photo load.
     */
    private val cornerRadius = DisplayUtils.dp2px(App.getAppContext(), 10f)

    override fun convert(helper: BaseViewHolder, item: PlaybookPhotoItem) {
        // Only type 2 items carry an uploaded photo; the uploader may delete it
        helper.setVisible(R.id.ivDelete, item.uid == currentUid && item.type == 2)
                .setText(R.id.tvFileName, item.name)
                .addOnClickListener(R.id.ivDelete, R.id.ivPhoto)
        // Rows are recycled, so each branch clears the image that the other branch sets. Resource
        // 0 empties ivPhoto for note items and ivNoteCollect for photo items, so no image is left
        // over from an earlier bind.
        if (item.type != 2) {
            helper.setImageResource(R.id.ivPhoto, 0)
            helper.setImageResource(R.id.ivNoteCollect, R.drawable.ic_game_note_collect)
        } else {
            helper.setImageResource(R.id.ivNoteCollect, 0)
            // A null photo passes a null URL to the loader.
            ImageLoader.loadUrlWithRadius(helper.getView<ImageView>(R.id.ivPhoto), item.photo?.generateHPath(500), cornerRadius)
        }
    }

}
