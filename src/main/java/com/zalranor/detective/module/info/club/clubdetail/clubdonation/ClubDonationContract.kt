/*
 * Defines the two sides of the club donation screen: the view receives the user's wallet details,
 * the donation options and a success notice, while the presenter loads both data sets and submits
 * a donation described by a ClubDonationBean.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubdonation

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ClubDonationBean
import com.zalranor.detective.model.source.response.ClubDonationRes
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface ClubDonationContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showUserInfo(detail: UserDetailInfoResponse)
        fun showDonateInfo(res: ClubDonationRes)

        fun onDonateSuccess()
    }

    /**
     * dispose, from VoidCallback, is called to release pending requests.
     */
    interface Presenter : VoidCallback {
        fun loadUserInfo()
        fun loadClubData()
        fun donate(bean: ClubDonationBean)
    }
}
