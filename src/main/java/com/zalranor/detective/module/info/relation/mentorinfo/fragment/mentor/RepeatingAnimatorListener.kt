/*
 * Restarts the wrapped ObjectAnimator 2000 ms after any animation it listens to ends; attached to
 * that same animator, this replays it in a loop with a two-second pause.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Handler

class RepeatingAnimatorListener(private val animator: ObjectAnimator) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        Handler().postDelayed({
            this.animator.start()
        }, 2000)
    }
}
