/*
 * Hosts the settings dialog and finishes the activity as soon as that dialog's fragment is
 * destroyed, so closing the dialog also closes the screen.
 */
package com.zalranor.detective.module.game.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The settings screen: shows the settings dialog and closes with it.
 */
class SettingActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context?): Intent {
            return Intent(context, SettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered before the dialog is shown; passing false limits it to
        // fragments of this manager, not nested ones.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // Destruction during a configuration change is skipped, because the fragment
                // manager recreates the dialog.
                if (f is SettingFragment && !isChangingConfigurations) {
                    finish()
                }
            }
        }, false)
        // After recreation the dialog is restored automatically, and showing it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            SettingFragment.newInstance().show(supportFragmentManager, "SettingFragment")
        }
    }
}
