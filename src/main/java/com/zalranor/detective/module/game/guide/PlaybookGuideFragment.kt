/*
 * Guide dialog shown over PlaybookFilterActivity. newInstance stores typeIndex in the arguments,
 * and onCreate reads it back. The window fills the screen without dimming and cannot be cancelled.
 * loadData acts only when typeIndex equals the shared targetTypeIndex. It then loads the
 * activity's guidePlaybook image, plays a slide-up animation, and afterwards reveals and plays
 * lav_choose_playbook. Tapping lav_choose_playbook hands the playbook id back to the activity and
 * dismisses the dialog.
 */
package com.zalranor.detective.module.game.guide

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_guide_choose_playbook.*

class PlaybookGuideFragment : BaseKTDialogFragment() {
    private var presenter: UserGuideContract.Presenter? = null
    private var typeIndex: Int = 0

    companion object {
        /**
         * Shared by all instances and set to 1 here. Outside code can read it only through
         * getTargetTypeIndex.
         */
        private var targetTypeIndex = 1

        fun getTargetTypeIndex(): Int {
            return targetTypeIndex
        }

        fun newInstance(typeIndex: Int): PlaybookGuideFragment {
            val args = Bundle()
            args.putInt("typeIndex", typeIndex)
            val fragment = PlaybookGuideFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without arguments, as when newInstance is
        // bypassed. A missing key gives 0, which never equals the target value of 1.
        typeIndex = arguments!!.getInt("typeIndex", 0)
        setStyle(STYLE_NO_TITLE, R.style.common_guide_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart. Because the dialog cannot be cancelled, the
        // only dismiss in this class is the one in the click handler.
        dialog!!.setCancelable(false)
        val window = dialog!!.window
        // A dim amount of 0 leaves the activity beneath fully visible. The bottom gravity and
        // MATCH_PARENT sizes make the window cover the screen.
        window!!.setDimAmount(0f)
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun loadData() {
        // The view checks protect against views that are not inflated. The activity check keeps
        // the casts to PlaybookFilterActivity below from failing.
        if (typeIndex == targetTypeIndex && lav_choose_playbook != null && iv_playbook != null
            && activity is PlaybookFilterActivity
        ) {
            val response = (activity as PlaybookFilterActivity).guidePlaybook
            ImageLoader.loadImage(iv_playbook, response.image)
            val animation: Animation =
                AnimationUtils.loadAnimation(activity, R.anim.anim_slide_up_with_alpha)
            // A repeatCount of 1 plays the animation twice, so onAnimationEnd runs only after the
            // second pass.
            animation.repeatCount = 1
            iv_playbook!!.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    lav_choose_playbook!!.visibility = View.VISIBLE
                    lav_choose_playbook!!.playAnimation()
                    lav_choose_playbook!!
                        .setOnClickListener(object : OnNoDoubleClickListener2() {
                            // Passes response.id to the activity first, then dismisses this
                            // dialog.
                            override fun onNoDoubleClick(v: View) {
                                (activity as PlaybookFilterActivity).finishWithPlaybook(response.id)
                                this@PlaybookGuideFragment.dismiss()
                            }
                        })
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_choose_playbook
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
