package com.zalranor.detective.module.game.prepare

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalranor.detective.model.source.bean.EnterRoomBean
import com.zalranor.detective.module.game.waitroom.WaitRoomActivity

/**
 * The way into a room: takes the caller's EnterRoomBean and opens the wait room of that room with
 * its id, title and password, answering the caller that the room was entered.
 */
class PrepareEnterActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_ENTER_ROOM = "enterRoom"

        @JvmStatic
        fun newIntent(context: Context?, enterRoomBean: EnterRoomBean): Intent {
            return Intent(context, PrepareEnterActivity::class.java).putExtra(EXTRA_ENTER_ROOM, enterRoomBean)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val enterRoomBean = intent.getParcelableExtra<EnterRoomBean>(EXTRA_ENTER_ROOM)
        val roomId = enterRoomBean?.roomId
        if (enterRoomBean != null && !roomId.isNullOrEmpty() && enterRoomBean.isJoinWait) {
            startActivity(WaitRoomActivity.newIntent(this, roomId).putExtra("title", enterRoomBean.roomTitle)
                    .putExtra("password", enterRoomBean.password))
            setResult(RESULT_OK)
        }
        finish()
    }
}
