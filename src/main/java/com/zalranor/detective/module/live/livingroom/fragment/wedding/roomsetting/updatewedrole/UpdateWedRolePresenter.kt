/*
 * Builds the list of people who can be given a wedding staff role, and saves role changes for a
 * room. requestRoles waits for both the mutual follows and the wedding info. It keeps follows that
 * already hold the requested role or hold no role, and gives them to the view. It then fetches NIM
 * profiles for current staff in that role and passes them to view.showSelectRoles. saveStaffRoles
 * sends the whole staff list and tells the view when it succeeds. Every Rx subscription is handed
 * netHelper, which dispose() releases.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole

import android.text.TextUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.WeddingStaffBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.WedRoleInfo
import com.zalranor.detective.model.source.response.WeddingStaff
import com.zalranor.detective.utils.netease.NimClientUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import io.reactivex.Observable

class UpdateWedRolePresenter(val view: UpdateWedRoleContract.View2) :
    UpdateWedRoleContract.Presenter {

    /**
     * Passed to each CallbackObserver created here, and disposed as a whole in dispose().
     */
    private val netHelper = DisposableHolder()
    private val weddingRepo = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())
    private val userRepo = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        view.setPresenter(this)
    }

    /**
     * Kotlin runs initializers in the order they are written, so this is still unset while the
     * init block's view.setPresenter call runs.
     */
    private val followRepo = FollowRepository.getInstance(FollowRemoteSource())

    override fun dispose() {
        netHelper.dispose()
    }

    override fun saveStaffRoles(roomId: String, staff: MutableList<WeddingStaff>) {
        // The full staff list is sent wrapped in WeddingStaffBean. Only success reaches this code,
        // and the view just gets onRoleUpdated.
        weddingRepo.updateWeddingStaff(roomId, WeddingStaffBean(staff)).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
            override fun onSuccess(t: BaseResponse) {
                view.onRoleUpdated()
            }
        })
    }

    override fun requestRoles(roomId: String, role: Int) {
        val follows = followRepo.getMutualFollows().compose(RxSchedulers.ioToMainThread())
        val weddingSource = weddingRepo.getWeddingInfo(roomId).compose(RxSchedulers.ioToMainThread())

        // zip emits only after both sources have emitted, pairing the follows response (t1) with
        // the wedding info (t2).
        Observable.zip(follows, weddingSource) { t1, t2 ->
            val responseRes = WedUpdateRoleRes(arrayListOf(), t2.staffs, t2.staff_max_cnt)
            (t1.items).forEach { followItem ->
                val staffRole = findStaffRole(followItem, t2.staffs)
                // With role = 1, a follow who is staff with role 1 is kept, a follow with role 0
                // is dropped, and a follow not on staff (100) is kept.
                if (staffRole == role || staffRole == 100) {
                    val accountName = NimClientUtils.getFriendAlias(followItem.id)
                    // If a friend alias exists, the label becomes "alias(nickname)", otherwise
                    // just the nickname. A missing avatar becomes "".
                    val nickName = if (!TextUtils.isEmpty(accountName)) "$accountName(${followItem.nickname})" else followItem.nickname
                    val avatar = followItem.avatar ?: ""
                    responseRes.list.add(WedRoleInfo(followItem.id, nickName, avatar, staffRole))
                }
            }

            return@zip responseRes
        }.subscribe(object : CallbackObserver<WedUpdateRoleRes>(netHelper, view) {
            override fun onSuccess(t: WedUpdateRoleRes) {
                view.showRoles(t)
                // The staff profile lookup is skipped when the wedding has no staff at all.
                if (t.staff.isNotEmpty()) {
                    fetchRoleUsers(t.staff, role)
                }
            }
        })
    }

    private fun fetchRoleUsers(list: List<WeddingStaff>, role: Int) {
        val uids = arrayListOf<String>()
        list.forEach { staff ->
            if (staff.role == role) {
                // Staff uids are numeric, so they are converted to strings to serve as NIM account
                // ids.
                uids.add(staff.uid.toString())
            }
        }

        if (uids.isNotEmpty()) {
            // The NIM lookup is asynchronous. Profiles arrive later in onSuccess.
            NIMClient.getService(UserService::class.java).fetchUserInfo(uids).setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(userInfos: List<NimUserInfo>) {
                    if (!netHelper.isActive() && view != null) {
                        val profiles = arrayListOf<WedRoleInfo>()
                        userInfos.forEach {
                            // Each NIM profile becomes an entry tagged with the requested role,
                            // using its account, name and avatar.
                            profiles.add(WedRoleInfo(it.account, it.name, it.avatar, role))
                        }
                        view.showSelectRoles(profiles)
                    }
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(throwable: Throwable) {

                }
            })
        }
    }

    /**
     * Returns the role of the first staff entry whose uid, as a string, equals the follow's id. If
     * none matches, it returns 100.
     */
    private fun findStaffRole(item: FollowListItem, list: List<WeddingStaff>): Int {
        list.forEach {
            if (it.uid.toString() == item.id) {
                return it.role
            }
        }

        // 100: the user holds no staff role
        return 100
    }
}
