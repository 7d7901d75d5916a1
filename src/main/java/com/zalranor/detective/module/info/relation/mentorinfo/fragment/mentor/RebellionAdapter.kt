/*
 * Draws one floor of a mentor relationship diagram. Each node shows an avatar, a nickname and a
 * relation tag (relation 1 or 2 master, 3 fellow, 4 or 5 apprentice), and master nodes also show
 * the master head image. A node whose id equals the Uid passed in gets self styling only when Uid
 * is also the logged-in user id; otherwise its tag is hidden. Connector lines follow the node's
 * position in the row and the lineStyle and showTopLine settings, and nodes flagged isShowMore
 * become "view more" entries unless hideActions is set.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MentorDiagramFloor
import com.zalranor.detective.utils.image.ImageLoader

/**
 * @desc   :叛门
 */
class RebellionAdapter(
    private val context: Context,
    lists: List<MentorDiagramFloor>,
    layoutId: Int,
    private val lineStyle: Int,
    private val hideActions: Boolean = false,
    private val Uid: String,
    private val showTopLine: Boolean = true,
    isMaster: Boolean = true
) :
    BaseQuickAdapter<MentorDiagramFloor, BaseViewHolder>(layoutId, lists) {

    override fun convert(holder: BaseViewHolder, item: MentorDiagramFloor) {
        convertFloor(holder, item)
    }

    protected fun convertFloor(helper: BaseViewHolder, mentorDiagramFloor: MentorDiagramFloor) {
        val vLineT: View = helper.getView(R.id.viewLineT)
        val vLineH: View = helper.getView(R.id.viewLineH)
        val vLineHTWO: View = helper.getView(R.id.viewLineHTwo)
        val space: Space = helper.getView(R.id.space)
        val tvSchoolState: TextView = helper.getView(R.id.tvSchoolState)
        val tvNickName: TextView = helper.getView(R.id.tvNickName)
        val ivAvatar: ImageView = helper.getView(R.id.ivAvatar)
        val vLineV: View = helper.getView(R.id.viewLineV)
        val imgMaster: ImageView = helper.getView(R.id.ivMaster)

        // A more-node always gets the fixed more image instead of a photo; otherwise an empty or
        // null avatar falls back to the default oval image, and any other value is loaded as a
        // circle.
        if (mentorDiagramFloor.isShowMore) {
            ivAvatar.setImageResource(R.drawable.ic_more_rebellion_bg)
        } else {
            if (TextUtils.isEmpty(mentorDiagramFloor.avatar)) {
                ivAvatar.setImageResource(R.drawable.ic_default_oval_avatar)
            } else {
                ImageLoader.loadCircleUrl(ivAvatar, mentorDiagramFloor.avatar.toString())
            }
        }
        tvNickName.text = mentorDiagramFloor.nickname


        // Relation values outside 1 to 5 match no branch, leaving the tag, the nickname color and
        // the master image untouched.
        if (mentorDiagramFloor.ralation == 1 || mentorDiagramFloor.ralation == 2) {
            tvSchoolState.text = "师父"
            tvSchoolState.setTextColor(Color.parseColor("#794B7E"))
            tvSchoolState.setBackgroundResource(R.drawable.bg_radiu_7_solid_f2e8f3)
            imgMaster.visibility = View.VISIBLE
            // The node id is compared as a string; also requiring the logged-in user id means
            // that, on another user's diagram, their node is never styled as self.
            if (Uid == mentorDiagramFloor.id.toString() && Uid == UserPreferences.getInstance().userId) {
                tvSchoolState.text = "自己"
                tvSchoolState.setTextColor(Color.parseColor("#765506"))
                tvSchoolState.setBackgroundResource(R.drawable.bg_radiu_7_solid_f7e5ad)

                imgMaster.setBackgroundResource(R.drawable.ic_master_isme_head_bg)
                tvNickName.setTextColor(Color.parseColor("#FFEBBB"))

            } else if (Uid == mentorDiagramFloor.id.toString() && Uid != UserPreferences.getInstance().userId) { // the item is the shown user, who is not the logged-in account
                // INVISIBLE rather than GONE keeps the tag's space, so the node's layout does not
                // shift.
                tvSchoolState.visibility = View.INVISIBLE
                imgMaster.setBackgroundResource(R.drawable.ic_master_head_bg)
                tvNickName.setTextColor(Color.parseColor("#FFFFFF"))
            } else {

                // Resets visibility to VISIBLE because a recycled view may have had the tag hidden
                // by the branch above.
                tvSchoolState.visibility = View.VISIBLE
                imgMaster.setBackgroundResource(R.drawable.ic_master_head_bg)
                tvNickName.setTextColor(Color.parseColor("#FFFFFF"))
            }
        } else if (mentorDiagramFloor.ralation == 3) {
            tvSchoolState.text = "同门"
            tvSchoolState.setTextColor(Color.parseColor("#4B507E"))
            tvSchoolState.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8e9f3)
            tvSchoolState.visibility = View.VISIBLE
            tvNickName.setTextColor(Color.parseColor("#FFFFFF"))
            imgMaster.visibility = View.GONE
        } else if (mentorDiagramFloor.ralation == 4 || mentorDiagramFloor.ralation == 5) {
            tvSchoolState.text = "徒弟"
            tvSchoolState.setTextColor(Color.parseColor("#4B7E79"))
            tvSchoolState.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8f3ec)
            tvSchoolState.visibility = View.VISIBLE
            tvNickName.setTextColor(Color.parseColor("#FFFFFF"))
            imgMaster.visibility = View.GONE
        }


        // Example with three nodes: node 0 hides vLineH and shows space; node 1 shows vLineH and
        // vLineHTWO; node 2, the last, shows vLineH, hides vLineHTWO and, since size is 3, hides
        // space.
        if (helper.adapterPosition == 0) {
            vLineH.visibility = View.GONE
            space.visibility = View.VISIBLE
        } else {
            vLineH.visibility = View.VISIBLE
        }
        if (helper.adapterPosition == data.size - 1) {
            vLineHTWO.visibility = View.GONE
            // The condition holds for any size of 2 or more, so space stays visible on the last
            // node only when a single node is both first and last.
            if (data.size == 2 || data.size == 3 || data.size >= 4) {
                space.visibility = View.GONE
            } else {
                space.visibility = View.VISIBLE
            }

        } else {
            vLineHTWO.visibility = View.VISIBLE
        }

        // A single node overrides both rules above: vLineHTWO is removed and vLineH is made
        // INVISIBLE, so its space is kept.
        if (data.size == 1) {
            vLineHTWO.visibility = View.GONE
            vLineH.visibility = View.INVISIBLE
        }
        // When hideActions is true this whole block is skipped: more-nodes keep their relation tag
        // and real nickname, and non-master nodes get no self styling.
        if (!hideActions) {
            if (mentorDiagramFloor.isShowMore) {

                tvSchoolState.visibility = View.GONE

                // Only relations 3 and 4/5 get a replacement label; a master more-node keeps its
                // nickname text but still loses its tag and turns grey.
                if (mentorDiagramFloor.ralation == 3) {
                    tvNickName.text = "查看同门"
                } else if (mentorDiagramFloor.ralation == 4 || mentorDiagramFloor.ralation == 5) {
                    tvNickName.text = "查看徒弟"
                }
                tvNickName.setTextColor(Color.parseColor("#8E8E8E"))
                ivAvatar.setBackgroundResource(R.drawable.ic_more_rebellion_bg)
            } else {
                // Clearing the background resets views recycled from a more-node or a self node.
                ivAvatar.background = null

                // Self styling repeats here so non-master nodes get it too; master nodes already
                // received it above, and ic_self_headbg goes only to non-masters because masters
                // use the imgMaster background instead.
                if (Uid == mentorDiagramFloor.id.toString() && Uid == UserPreferences.getInstance().userId) {
                    tvSchoolState.text = "自己"
                    tvSchoolState.setTextColor(Color.parseColor("#765506"))
                    tvSchoolState.setBackgroundResource(R.drawable.bg_radiu_7_solid_f7e5ad)
                    tvNickName.setTextColor(Color.parseColor("#FFEBBB"))
                    if (!(mentorDiagramFloor.ralation == 1 || mentorDiagramFloor.ralation == 2)) {
                        ivAvatar.setBackgroundResource(R.drawable.ic_self_headbg)
                    }

                } else if (Uid == mentorDiagramFloor.id.toString() && Uid != UserPreferences.getInstance().userId) { // the item is the shown user, who is not the logged-in account
                    tvSchoolState.visibility = View.INVISIBLE

                } else {
                    tvSchoolState.visibility = View.VISIBLE
                }
            }
        }

        // Avatar taps reach the adapter's child-click listener for every node, more-nodes
        // included, so the handler must check isShowMore itself.
        helper.addOnClickListener(R.id.ivAvatar)

        // lineStyle 1 hides only vLineV and leaves vLineT as the layout or a recycled view set it;
        // any other value drives vLineT from showTopLine and vLineV from the node's
        // isShowBottomLine.
        if (lineStyle == 1) {
            vLineV.visibility = View.GONE
        } else {
            if (showTopLine) {
                vLineT.visibility = View.VISIBLE
            } else {
                vLineT.visibility = View.GONE
            }

            if (mentorDiagramFloor.isShowBottomLine) {
                vLineV.visibility = View.VISIBLE
            } else {
                vLineV.visibility = View.GONE
            }
        }

    }

}
