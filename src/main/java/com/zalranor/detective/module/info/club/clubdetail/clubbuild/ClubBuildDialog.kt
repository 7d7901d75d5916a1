/*
 * Shows one club building's details in a centered dialog 278dp wide and lets the user upgrade or
 * unlock it. newInstance stores the build id and role in arguments. loadData creates a
 * ClubBuildPresenter, which hands itself back through setPresenter; loadData then reads the
 * arguments, asks the provider for the item and binds it. When the button is enabled, a
 * confirmation dialog leads to upgradeBuild, and on success onUpgradeSuccess dismisses the dialog
 * and notifies the provider. setProvider must be called before loadData runs, or no data is bound
 * and the button stays gray.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubbuild

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.ClubBuildItem
import com.zalranor.detective.utils.CenteredImageSpan
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class ClubBuildDialog : BaseKTDialogFragment(), ClubBuildContract.View2 {
    /**
     * Filled from arguments in loadData, or empty when missing, and later sent unchanged to
     * upgradeBuild.
     */
    var buildId: String = ""
        private set
    /**
     * Only used to pick the toast shown when the disabled button is tapped.
     */
    var userGroup: Int = -1
        private set

    override fun getLayoutId(): Int = R.layout.fragment_club_build_detail

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs in onCreate, before the dialog is built, so the no-title style and common_dialog
        // theme take effect.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then. Height wraps the content.
        dialog?.window?.setGravity(Gravity.CENTER)
        setWindowStyle(dialog?.window, DisplayUtils.dp2px(safeContext, 278f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    /**
     * While null, loadData binds nothing and the upgrade check below counts as false.
     */
    private var provider: ClubBuildProvider? = null

    fun setProvider(p: ClubBuildProvider?) {
        provider = p
    }

    override fun loadData() {
        // The presenter's init calls setPresenter(this), so the new instance is kept only through
        // buildPresenter.
        ClubBuildPresenter(this)
        ClickUtils.applyPressedViewScale(requireView().findViewById(R.id.tvUpgradBuild))
        buildId = arguments?.getString("buildId") ?: ""
        // Bundle.getInt returns 0 when the key is absent, so -1 appears only when there are no
        // arguments at all.
        userGroup = arguments?.getInt("userGroup") ?: -1
        // A null result from findBuild leaves every view at its layout defaults.
        provider?.findBuild(buildId)?.apply { bindBuild(this) }
    }

    private fun bindBuild(d: ClubBuildItem) {
        //数据绑定

        ImageLoader.loadUrlWithPlaceholder(requireView().findViewById(R.id.ivBuild), d.image, R.drawable.ic_big_icon)
        // Setting text first resets the view, so the appends below do not pile up if the item is
        // bound again.
        requireView().findViewById<StrokeTextView>(R.id.tvBuildName).text = d.name
        requireView().findViewById<StrokeTextView>(R.id.tvBuildName).append("  ")
        requireView().findViewById<StrokeTextView>(R.id.tvBuildName)
                .append(StringHelper.applySpan(String.format(StringHelper.getResourceString(R.string.level_string), d.level),
                        ForegroundColorSpan(safeContext.resources.getColor(R.color.red_v2))))

        // Only 0 shows the maintenance warning, filled with level_reduce_days (0 when null). Any
        // other value hides it.
        if (d.is_sufficient == 0) {
            requireView().findViewById<TextView>(R.id.tvBuildMaintain).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBuildMaintain).text =
                    String.format(StringHelper.getResourceString(R.string.club_maintain_fee_not_enough), d.level_reduce_days ?: 0)
        } else {
            requireView().findViewById<TextView>(R.id.tvBuildMaintain).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvBuildMainBuff).text = d.copywriting?.header?.feature
        requireView().findViewById<TextView>(R.id.tvBuildDes).text = d.copywriting?.header?.brief


        // Stays empty for fee types other than 1–3, so the confirmation message then has an empty
        // item name.
        var fee_text = "" //消耗道具/物品名称
        val upgradeFee = d.upgrade_require.upgrade_fee//升级所需花费
        // Sets the fee line's label by currency type. The amount is appended below.
        when (d.upgrade_require.upgrade_fee_type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).text = StringHelper.getResourceString(R.string.club_update_fee_required_diamond)
                fee_text = StringHelper.getResourceString(R.string.diamond)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).text = StringHelper.getResourceString(R.string.club_update_fee_required)
                fee_text = StringHelper.getResourceString(R.string.club_wallet)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).text = StringHelper.getResourceString(R.string.club_update_fee_required_cent)
                fee_text = StringHelper.getResourceString(R.string.cent)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).text = StringHelper.getResourceString(R.string.club_update_fee_required_default)
            }
        }

        // The max-level check comes before fee_enough. For example, level 5 with level_highest 5
        // resets the label to the default and shows the red max-reached text. Otherwise the fee
        // amount is green when fee_enough is 1 and red for any other value.
        if (d.level_highest <= d.level) {
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).text = StringHelper.getResourceString(R.string.club_update_fee_required_default)
            //建筑达到最高等级 字段优先级高于后面等级判断
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.applySpan(String.format(StringHelper.getResourceString(R.string.club_build_has_reach_max), d.name),
                    ForegroundColorSpan(Color.parseColor("#FF5050"))))
        } else if (d.upgrade_require.fee_enough == 1) {
            //消耗道具足够
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.applySpan(d.upgrade_require.upgrade_fee.toString(),
                    ForegroundColorSpan(Color.parseColor("#31FF9F"))))
        } else {
            //......道具不足
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.applySpan(d.upgrade_require.upgrade_fee.toString(),
                    ForegroundColorSpan(Color.parseColor("#FF5050"))))
        }

        // Starts the second line, for the club level requirement. It uses the same three-way
        // choice: max-reached text, green club_level when level_enough is 1, or red otherwise.
        requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append("\n")
        //俱乐部等级限制
        requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.getResourceString(R.string.club_update_level_required))

        if (d.level_highest <= d.level) {
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.applySpan(String.format(StringHelper.getResourceString(R.string.club_build_has_reach_max), d.name),
                    ForegroundColorSpan(Color.parseColor("#FF5050"))))
        } else if (d.upgrade_require.level_enough == 1) {
            //等级足够
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.applySpan(StringHelper.getResourceString(R.string.club_update_level_required2) + d.upgrade_require.club_level,
                    ForegroundColorSpan(Color.parseColor("#31FF9F"))))
        } else {
            //等级不足
            requireView().findViewById<TextView>(R.id.tvBuildUpdateInfo).append(StringHelper.applySpan(StringHelper.getResourceString(R.string.club_update_level_required2) + d.upgrade_require.club_level,
                    ForegroundColorSpan(Color.parseColor("#FF5050"))))
        }


        //俱乐部特权
        val tipIconPadding = DisplayUtils.dp2px(safeContext, 1f)
        // Collects every footer line, each prefixed with a divider icon.
        val builder = SpannableStringBuilder()
        // Falls back to an empty GradientDrawable if the resource lookup yields null, so the span
        // always has a drawable.
        val drawable = safeContext.getDrawable(R.drawable.ic_club_privillage_divider) ?: GradientDrawable()
        // Bounds are 7 × 1dp, a 7dp square icon.
        drawable.setBounds(0, 0, tipIconPadding * 7, tipIconPadding * 7)
        // A null footer gives an empty list, so the privilege text ends up empty.
        val footerIterator = (d.copywriting?.footer ?: listOf()).iterator()
        for (txt in footerIterator) {
            // The image span covers only the first of the two spaces. The second stays as a gap
            // before the text.
            val spanString = SpannableString("  ")
            //居中居下 居中居中
            spanString.setSpan(CenteredImageSpan(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.append(spanString)
            builder.append(txt)
            // Adds a newline only between entries. For example, ["a","b"] becomes icon a, newline,
            // icon b, with no trailing newline.
            if (footerIterator.hasNext()) builder.append("\n")
        }
        requireView().findViewById<TextView>(R.id.tvBuildPrivilage).text = builder

        // hasLock picks the unlock label. Otherwise the label is upgrade, and both paths share the
        // same click logic.
        if (d.hasLock()) {
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).text = StringHelper.getResourceString(R.string.unlock)//解锁
        } else {
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).text = StringHelper.getResourceString(R.string.upgrade)//升级
        }

        //点击事件
        if (d.is_upgrade != 1 || provider?.canUpgrade() != true) {
            // Gray when is_upgrade is not 1 or the provider does not return true from canUpgrade;
            // a null provider counts as not allowed.
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).setBackgroundResource(R.drawable.bg_radius_18_solid_ccc)//灰色按钮切换
            // The gray button still handles taps, to explain why the upgrade is not available.
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(it: View?) {
                    // Roles 8 and 9 get the disable_upgrade message. Every other role, including
                    // the default -1, gets the manager-only message.
                    if (userGroup == 9 || userGroup == 8) {
                        //丛林里管理者可以点击 升级按钮无效灰色显示
                        ToastUtils.showToastResId(R.string.disable_upgrade)
                    } else {
                        ToastUtils.showToastResId(R.string.only_club_manager_clickable)
                    }
                }
            })
        } else {
            // Yellow and active only when the server flag and the provider both allow the upgrade.
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).setBackgroundResource(R.drawable.bg_radius_18_solid_yellow)//黄色按钮切换
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    // The message is filled with the fee captured at bind time, the currency name,
                    // the build name and the next level. For example, level 3 reads as an upgrade
                    // to 4.
                    DialogUtils2.showListenerDialog(safeContext,
                            String.format(StringHelper.getResourceString(R.string.club_build_update_tips), upgradeFee, fee_text, d.name, d.level + 1),
                            object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                    // Uses the buildId field read in loadData. Nothing happens if
                                    // no presenter has been set.
                                    buildPresenter?.upgradeBuild(buildId)
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog?, view: View?): Boolean = false
                            })
                }
            })
            requireView().findViewById<StrokeTextView>(R.id.tvUpgradBuild).isClickable = true
        }
    }

    /**
     * Dismisses first, then calls the provider hook, so the caller learns the upgrade finished
     * after the dialog is closed.
     */
    override fun onUpgradeSuccess() {
        dismiss()
        provider?.onDialogDismissed()
    }

    /**
     * Assigned only through setPresenter, which ClubBuildPresenter calls from its init.
     */
    var buildPresenter: ClubBuildContract.Presenter? = null
        private set

    override fun setPresenter(presenter: ClubBuildContract.Presenter?) {
        buildPresenter = presenter
    }

    /**
     * Shows the exception's message as a toast. A null exception or a null message shows nothing.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        exception?.message?.let {
            ToastUtils.showToast(it)
        }
    }

    /**
     * Gives the base class the presenter so it can call dispose, which disposes pending
     * requests.
     */
    override fun getPresenter(): VoidCallback? {
        return buildPresenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Only fills the arguments that loadData reads, with role stored under "userGroup". The
         * provider must still be set separately through setProvider.
         */
        fun newInstance(buildId: String, role: Int): ClubBuildDialog {
            val clubdialog = ClubBuildDialog()
            val bundle = Bundle()
            bundle.putString("buildId", buildId)
            bundle.putInt("userGroup", role)
            clubdialog.arguments = bundle
            return clubdialog
        }
    }
}
