/*
 * Declares the view/presenter pair for the room invite list. Fragment calls go to the presenter,
 * which loads pages, filters by search and sends invites. The presenter answers through the view
 * methods, which replace the list, append a page, show share links or mark a user as invited.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.InviteGameUserBean
import com.zalranor.detective.model.source.bean.InviteMessageBean
import com.zalranor.detective.model.source.response.RoomInviteUserItem
import com.zalranor.detective.model.source.response.RoomInviteUsersRes
import com.zalranor.detective.model.source.response.ShareInfoResponse

interface RoomInviteContract {
    interface InviteView : ResultCallback2<InvitePresenter> {
        /**
         * The fragment treats this as the first page and replaces its whole list; appendUsers adds
         * a later page to the end.
         */
        fun showInviteUsers(users: RoomInviteUsersRes)
        fun showShareInfo(shareInfo: ShareInfoResponse)
        /**
         * isGameInvite only picks the analytics label the fragment records.
         */
        fun markInvited(uid: String, isGameInvite: Boolean)
        fun showSearchResults(list: List<RoomInviteUserItem>)
        fun appendUsers(users: RoomInviteUsersRes)
    }

    interface InvitePresenter : VoidCallback {
        fun sendGameInvite(bean: InviteGameUserBean)
        fun sendMessageInvite(bean: InviteMessageBean)
        fun setUserId(userId: String)
        /**
         * The fragment calls this with page 0 for the first load and with its current page index
         * for loadMoreUsers.
         */
        fun loadUsers(playbookId: String, roomId: String,type:Int,uids:List<String>,page:Int,pageSize:Int)
        /**
         * The caller passes the full unfiltered list, and the fragment upper-cases the keyword
         * first.
         */
        fun searchUsers(users: List<RoomInviteUserItem>, keyword: String)
        fun loadMoreUsers(playbookId: String, roomId: String,type:Int,uids:List<String>,page:Int,pageSize:Int)
    }
}
