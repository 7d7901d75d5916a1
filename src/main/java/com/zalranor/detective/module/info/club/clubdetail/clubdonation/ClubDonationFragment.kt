/*
 * Shows a dialog, anchored to the bottom of the screen, where the user picks a club donation and
 * sees their wallet. loadData builds a ClubDonationPresenter, which registers itself through
 * setPresenter, and then asks it for the donation options and the user info. The presenter answers
 * through showUserInfo and showDonateInfo. showDonateInfo fills the description, the rewards and
 * the donate button from the first usable option. A confirmed donation comes back through
 * onDonateSuccess, which tells the DonationCallback and reloads both data sets.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubdonation

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ClubDonationBean
import com.zalranor.detective.model.source.response.ClubDonationRes
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.utils.CenteredImageSpan
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragemnt_club_donation.*

class ClubDonationFragment : BaseKTDialogFragment(), ClubDonationContract.View2 {

    companion object {
        /**
         * Multiplied by iconSize, which is 1dp in pixels, to give a 15dp bound for the gold and
         * diamond icons.
         */
        private const val ICON_SIZE = 15

        fun newInstance() = ClubDonationFragment()
    }

    private var presenter: ClubDonationContract.Presenter? = null
    private var callback: DonationCallback? = null

    // Set in loadData before any response can arrive, so the spans that showDescription and
    // showDonateInfo build always get non-zero bounds.
    private var iconSize: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android reads the style when it creates the dialog, so this must run in onCreate, before
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // The dialog spans the full width and wraps its height; this runs in onStart because the
        // window exists only by then.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    override fun getLayoutId(): Int = R.layout.fragemnt_club_donation

    override fun initView() {

    }

    override fun loadData() {
        // the presenter registers itself through setPresenter
        ClubDonationPresenter(this)
        // Requests are asynchronous, so their results reach the view after this method returns and
        // iconSize is already set when they are drawn.
        iconSize = DisplayUtils.dp2px(getSafeContext(), 1f)
        presenter?.loadClubData()
        presenter?.loadUserInfo()
    }

    override fun showUserInfo(detail: UserDetailInfoResponse) {
        tvUserWallet.text = String.format(StringHelper.getResourceString(R.string.club_donate_user_wallet),
                detail.cent, detail.diamond)
    }

    // Puts a 7dp divider icon before each line and separates lines with a newline, with none after
    // the last; ["a","b"] becomes "[icon] a\n[icon] b", and an empty list clears the text.
    private fun showDescription(list: List<String>) {
        val drawable = getSafeContext().resources.getDrawable(R.drawable.ic_club_privillage_divider)
        drawable.setBounds(0, 0, iconSize * 7, iconSize * 7)
        val des = SpannableStringBuilder()
        list.forEachIndexed { index, item ->
            val ss = SpannableString("  ")
            // Only the first of the two spaces is replaced by the icon, so the second space keeps
            // the icon apart from the text.
            ss.setSpan(CenteredImageSpan(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            des.append(ss).append(item)
            if (index != list.lastIndex)
                des.append("\n")
        }
        tvDes.text = des
    }

    fun setCallback(callback: DonationCallback?) {
        this.callback = callback
    }

    // Both reloads refresh the wallet balance and the donation options after the donation.
    override fun onDonateSuccess() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.donate_success))
        callback?.onDonateSuccess()

        presenter?.loadClubData()
        presenter?.loadUserInfo()
    }

    override fun showDonateInfo(res: ClubDonationRes) {
        showDescription(res.copywriting ?: listOf())

        // Only the first entry with number > 0 is used, and later entries are skipped; for numbers
        // [0, 2, 1] the second entry drives the UI.
        var flag = false
        for (data in res.data) {
            if (data.number > 0 && !flag) {
                flag = true
                tvContributionIncrease.text = data.contribution.toString()
                tvFeeIncrease.text = data.capital.toString()
                // The click listener below captures this variable, not its current value. The when
                // block sets it after the listener is attached, so a click sees the price text.
                var donateText = ""

                tvDonate.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        // Type 1 donates at once; every other type first shows a confirmation
                        // dialog that includes donateText.
                        if (data.type == 1) {
                            presenter?.donate(ClubDonationBean(data.type))
                        } else {
                            DialogUtils2.showListenerDialog(getSafeContext(),
                                    String.format(StringHelper.getResourceString(R.string.confirm_club_donate),
                                            donateText),
                                    object : DialogButtonListener {
                                        override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                            presenter?.donate(ClubDonationBean(data.type))
                                            return false
                                        }

                                        override fun onLeftClick(dialog: Dialog?, view: View?): Boolean = false
                                    })
                        }
                    }
                })
                // Types 2–3 show a gold icon with the cent price, and types 4–5 show a diamond
                // icon with the diamond price. Any other type sets only donateText and leaves the
                // button text as it was.
                when (data.type) {
                    1 -> tvDonate.text = StringHelper.getResourceString(R.string.donate_freely)
                    2, 3 -> {
                        donateText = String.format(StringHelper.getResourceString(R.string.cent_price),
                                data.amount.toString())
                        val sb = SpannableStringBuilder(StringHelper.getResourceString(R.string.donate))
                                .append(":")
                        val sp = SpannableString("   ")
                        val d = getSafeContext().resources.getDrawable(R.drawable.ic_gold_normal)
                        d.setBounds(0, 0, iconSize * ICON_SIZE, iconSize * ICON_SIZE)
                        sp.setSpan(ImageSpan(d, 2), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        sb.append(sp).append(donateText)
                        tvDonate.text = sb
                    }
                    4, 5 -> {
                        donateText = String.format(StringHelper.getResourceString(R.string.diamond_price),
                                data.amount.toString())
                        val sb = SpannableStringBuilder(StringHelper.getResourceString(R.string.donate))
                                .append(":")
                        val sp = SpannableString("   ")
                        val d = getSafeContext().resources.getDrawable(R.drawable.ic_diamond)
                        d.setBounds(0, 0, iconSize * ICON_SIZE, iconSize * ICON_SIZE)
                        sp.setSpan(ImageSpan(d, 2), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        sb.append(sp).append(donateText)
                        tvDonate.text = sb
                    }
                    else -> donateText = data.amount.toString()
                }

            }
        }

        // If no entry has number > 0, the rewards show fixed "20" placeholders and the button is
        // greyed and not clickable.
        if (flag) {
            tvDonate.isClickable = true
            tvDonate.setBackgroundResource(R.drawable.bg_radius_23_solid_yellow)
        } else {
            tvContributionIncrease.text = "20"
            tvFeeIncrease.text = "20"
            tvDonate.text = StringHelper.getResourceString(R.string.donate)
            tvDonate.isClickable = false
            tvDonate.setBackgroundResource(R.drawable.bg_radius_23_solid_8e8e8e)
        }
        // Called after every refresh, so the host always receives the button in its final state.
        callback?.onDonateViewReady(tvDonate)
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: ClubDonationContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
