/*
 * Popup showing a character's avatar, name and description, plus the avatar and name of that
 * character's player when one is given. Views are looked up once in init. bindData fills them.
 * setPopupHeight sizes the popup, setArrowLeftMargin shifts its arrow, and showAt places it on
 * screen.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean
import com.zalranor.detective.model.source.bean.game.ReadPlayerBean
import com.zalranor.detective.utils.image.ImageLoader
import razerdp.basepopup.BasePopupWindow

/**
 * 阅读人物信息
 */
class ReadCharacterPPW(fragment: Fragment) : BasePopupWindow(fragment) {

    /**
     * These stay null if the layout lacks an id, and every use of them goes through a safe call or
     * a nullable parameter.
     */
    private var characterNameView: TextView? = null
    private var characterAvatarView: ImageView? = null
    private var characterDesView: TextView? = null
    private var playerNameView: TextView? = null
    private var playerAvatarView: ImageView? = null
    private var arrowView: View? = null

    /** Layout position of the list item whose text the popup describes. */
    var position: Int = 0

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.ppw_read_character_info)
        characterNameView = contentView.findViewById(R.id.tvCharacterName)
        characterAvatarView = contentView.findViewById(R.id.ivCharacterAvatar)
        characterDesView = contentView.findViewById(R.id.tvCharacterDes)
        playerNameView = contentView.findViewById(R.id.tvPlayerName)
        playerAvatarView = contentView.findViewById(R.id.ivPlayerAvatar)
        arrowView = contentView.findViewById(R.id.vArrow)
        return contentView
    }

    fun bindData(characterBean: ReadCharacterBean, playerBean: ReadPlayerBean?) {
        ImageLoader.loadCircleUrl(characterAvatarView, characterBean.characterAvatar)
        characterNameView?.text = characterBean.characterName
        characterDesView?.text = characterBean.characterDes

        // With no player, the player views are left untouched and keep whatever an earlier
        // bindData wrote.
        playerBean?.let {
            ImageLoader.loadCircleUrl(playerAvatarView, it.playerAvatar)
            playerNameView?.text = it.playerName
        }
    }

    /** Sets the popup height, given in dp. */
    fun setPopupHeight(heightDp: Int) {
        // Converts dp to pixels before setting, e.g. 200 dp on a screen with density 2.0 gives
        // about 400 px.
        setHeight(DisplayUtils.dp2px(context, heightDp.toFloat()))
    }

    /** Shows the popup with its top-left corner at (x, y) on screen. */
    fun showAt(x: Int, y: Int) {
        showPopupWindow(x, y)
    }

    fun setArrowLeftMargin(margin: Int) {
        arrowView?.let {
            val lp = it.layoutParams
            // The margin applies only when the arrow's parent is a LinearLayout; any other layout
            // params are skipped without notice. Reassigning layoutParams makes the view request a
            // new layout, so the shifted arrow is drawn.
            if (lp is LinearLayout.LayoutParams) {
                lp.leftMargin = margin
                it.layoutParams = lp
            }
        }
    }
}
