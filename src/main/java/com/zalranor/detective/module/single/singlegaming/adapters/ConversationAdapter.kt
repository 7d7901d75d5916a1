/*
 * Binds conversation entries to one of nine row layouts, chosen by each ConversationBean's
 * itemType, using the multi-item support of BaseMultiItemQuickAdapter. For each row the library
 * calls convert, which hands off to bindItem. bindItem fills the speaker header for every type
 * except 0, then fills the content for that type and registers child-click ids. Taps are not
 * handled here: the registered ids (text, image, video view, audio area) are reported through
 * whatever item-child click listener the owner attaches to this adapter.
 */
package com.zalranor.detective.module.single.singlegaming.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.singleconversations.ConversationBean
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.selectcabletextview.SelectableTextView

class ConversationAdapter(data: List<ConversationBean>, mImageFlag: Int) : BaseMultiItemQuickAdapter<ConversationBean, BaseViewHolder>(data) {

    /**
     * Types come in left/right pairs of one kind: 1–2 text, 3–4 picture, 5–6 video and 7–8 audio.
     * Type 0 is a text row with no side and no speaker.
     */
    init {
        addItemType(0, R.layout.item_single_conversation_txt)
        addItemType(1, R.layout.item_single_conversation_left_conversation)
        addItemType(2, R.layout.item_single_conversation_right_conversation)
        addItemType(3, R.layout.item_single_conversation_left_pic)
        addItemType(4, R.layout.item_single_conversation_right_pic)
        addItemType(5, R.layout.item_single_conversation_left_video)
        addItemType(6, R.layout.item_single_conversation_right_video)
        addItemType(7, R.layout.item_single_conversation_left_audio)
        addItemType(8, R.layout.item_single_conversation_right_audio)
    }


    protected fun bindItem(helper: BaseViewHolder, item: ConversationBean) {
        // Type 0 rows have no name or avatar views to fill, so only the text is bound and made
        // clickable.
        if (item.itemType == 0) {
            val selectStv = helper.getView<SelectableTextView>(R.id.stv_content)
            selectStv.text = item.content
            helper.addOnClickListener(R.id.stv_content)
        } else {
            val tvName = helper.getView<TextView>(R.id.tv_name)
            val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            val characterInfo = item.characterInfo
            // Rows are recycled, so both branches set visibility explicitly. Without the GONE
            // branch, a reused row would keep the previous speaker's name and avatar.
            if (characterInfo != null) {
                tvName.visibility = View.VISIBLE
                tvName.text = characterInfo.subtitle
                ivAvatar.visibility = View.VISIBLE
                PlayBookManager.getInstance().showImageWithFlag(characterInfo.imageRes.text, ivAvatar, true)
            } else {
                tvName.visibility = View.GONE
                ivAvatar.visibility = View.GONE
            }
        }

        when (item.itemType) {
            1, 2 -> {
                helper.addOnClickListener(R.id.stv_content)
                val stvContent = helper.getView<SelectableTextView>(R.id.stv_content)
                stvContent.text = item.content
            }
            3, 4 -> {
                val imageEntity = item.content
                val mImageView = helper.getView<ImageView>(R.id.iv_content)
                PlayBookManager.getInstance().showImage(imageEntity, mImageView)
                helper.addOnClickListener(R.id.iv_content)
            }
            // Video rows bind no content here; the only work is making the player view clickable.
            5, 6 -> {
                helper.addOnClickListener(R.id.pv_video)
            }
            7, 8 -> {
                val audioDuration = (item.mediaDuration / 1000).toString()
                helper.setText(R.id.tv_audio_duration, "$audioDuration s")
                helper.addOnClickListener(R.id.ll_audio)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ConversationBean) {
        bindItem(helper, item)
    }

}
