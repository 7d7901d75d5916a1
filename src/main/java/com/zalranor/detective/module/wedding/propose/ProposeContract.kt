/*
 * Contract between the proposal screen and its presenter. The view gets the presenter through
 * onSuccess2 and has one show callback for each kind of result. The presenter offers requests for
 * proposal info, ring choice, start and the booking uri, plus a socket connect and disconnect pair
 * that pushes live messages to showSocketMessage.
 */
package com.zalranor.detective.module.wedding.propose

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.response.ProposeInfoRes
import com.zalranor.detective.model.source.response.ProposeSocket
import com.zalranor.detective.model.source.response.ProposeStartRes
import com.zalranor.detective.model.source.response.SelectRingRes
import com.zalranor.detective.model.source.response.UriResponse

interface ProposeContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showProposeInfo(info: ProposeInfoRes)

        fun showSocketMessage(socket: ProposeSocket)

        fun showProposeStart(res: ProposeStartRes)

        fun showSelectRing(res: SelectRingRes)

        fun showUri(res: UriResponse)
    }


    interface Presenter : VoidCallback {
        fun selectRing(bean: ProposeBean)
        fun loadProposeInfo(proposeId: String)

        /**
         * In ProposePresenter, isJump true starts the request without the loading display and
         * false shows it.
         */
        fun startPropose(isJump: Boolean)

        fun loadUri()

        /**
         * The presenter opens the socket only if none is open, so repeated calls do not stack
         * connections. It should be paired with disconnect, or with dispose, which also cancels
         * requests.
         */
        fun connect()

        fun disconnect()
    }

}
