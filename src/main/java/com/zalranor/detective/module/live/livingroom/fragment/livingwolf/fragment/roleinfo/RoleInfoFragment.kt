/*
 * Shows a full-screen dialog that cannot be cancelled and reveals a role, built from a
 * WolfRoleResponse and a type that newInstance stores in the arguments. loadData creates the
 * presenter first and then lets the type choose the title and text. Type 0 shows the full
 * description, while type 1 shows a shorter one and starts a three-second countdown, after which
 * the presenter calls dismissDialog. The stored role number then picks the image, and a background
 * image spins without stopping.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.roleinfo

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.WolfRoleResponse
import kotlinx.android.synthetic.main.fragment_living_wolf_role_info.*

class RoleInfoFragment : BaseKTDialogFragment(), RoleInfoContract.View {
    // Set through setPresenter, which RoleInfoPresenter's init block calls; stays null until
    // loadData constructs that presenter.
    private var presenter: RoleInfoContract.Presenter? = null
    // Filled in loadData from a format string; stays empty when the type is neither 0 nor 1.
    private var roleTips: String = ""
    // Stays -1 unless a type 0 or 1 argument supplies a role; -1, and any number without its own
    // case in loadData, shows the unknown image.
    private var role: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    // The dialog exists by onStart, so the cancel rules and window size are applied here: neither
    // back press nor outside touch closes it, which leaves closing to dismissDialog.
    override fun onStart() {
        super.onStart()
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        setWindowStyle(dialog!!.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    override fun initView() {

    }

    override fun loadData() {
        // This must run before the type 1 branch: the presenter registers itself through
        // setPresenter in its init block, and without it presenter?.startCountdown would do
        // nothing.
        RoleInfoPresenter(this)
        // swallow clicks on the background
        llParent.setOnClickListener { }
        tvWatchRole.typeface = Typeface.createFromAsset(requireContext().assets, "fonts/wolf_title.ttf")
        arguments?.let {
            // A missing type reads as 0, and a missing role parcel falls back to a default
            // WolfRoleResponse.
            when (it.getInt("type", 0)) {
                0 -> {
                    val role = it.getParcelable<WolfRoleResponse>("role") ?: WolfRoleResponse()
                    this.role = role.role
                    tvTitle.text = StringHelper.getResourceString(R.string.your_role_is)
                    // The full description format takes three values in this order: party, target,
                    // skill.
                    roleTips = String.format(StringHelper.getResourceString(R.string.wolf_role_des), role.party, role.target, role.skill)
                }

                1 -> {
                    val role = it.getParcelable<WolfRoleResponse>("role") ?: WolfRoleResponse()
                    this.role = role.role
                    tvTitle.text = StringHelper.getResourceString(R.string.his_role_is)
                    // The short form fills in only the party.
                    roleTips = String.format(StringHelper.getResourceString(R.string.wolf_role_des_simple), role.party)
                    // close automatically after a short delay
                    presenter?.startCountdown(3000L)
                }
                else -> {
                }
            }
        }

        // Reads the field rather than the branch locals, so it sees the role the branch stored, or
        // -1 if none ran.
        when (role) {
            11 -> ivRole.setImageResource(R.drawable.img_wolf_good_role)
            1 -> ivRole.setImageResource(R.drawable.img_wolf_people)
            2 -> ivRole.setImageResource(R.drawable.img_wolf_seer)
            3 -> ivRole.setImageResource(R.drawable.img_wolf_wolf)
            4 -> ivRole.setImageResource(R.drawable.img_wolf_guard)
            5 -> ivRole.setImageResource(R.drawable.img_wolf_hunter)
            6 -> ivRole.setImageResource(R.drawable.img_wolf_witch)
            else -> ivRole.setImageResource(R.drawable.img_wolf_unknown)
        }
        tvRoleTips.text = roleTips
        // One full turn every 3000 ms at constant speed, repeated without end.
        ObjectAnimator.ofFloat(ivRoleBg, "rotation", 0f, 360f).apply {
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun dismissDialog() {
        dismiss()
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showCustomToast(error?.message)
    }

    override fun setPresenter(presenter: RoleInfoContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int = R.layout.fragment_living_wolf_role_info

    companion object {
        /**
         * The type picks the branch in loadData: 0 for the full text, 1 for the short text with
         * the timed close; any other value leaves the text empty.
         */
        fun newInstance(role: WolfRoleResponse, type: Int): RoleInfoFragment {
            val fragment = RoleInfoFragment()
            val args = Bundle().apply {
                putInt("type", type)
                putParcelable("role", role)
            }
            fragment.arguments = args
            return fragment
        }

    }


}
