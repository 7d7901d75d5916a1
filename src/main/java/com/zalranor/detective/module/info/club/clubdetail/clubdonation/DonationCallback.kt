/*
 * Lets a host hear of successful donations and receive the configured donate button.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubdonation

import android.view.View

interface DonationCallback {
    fun onDonateSuccess()
    fun onDonateViewReady(v:View)
}
