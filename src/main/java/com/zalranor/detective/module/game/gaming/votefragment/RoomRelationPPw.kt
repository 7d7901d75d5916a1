/*
 * Popup that inflates ppw_game_room_relation in its constructor and keeps the RecyclerView found
 * in it. setRelations then binds a GameUserRelationAdapter for the given list. If that id is not
 * found, recyclerView stays null and setRelations does nothing.
 */
package com.zalranor.detective.module.game.gaming.votefragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GameRoomRelation
import razerdp.basepopup.BasePopupWindow

class RoomRelationPPw constructor(context: Context) : BasePopupWindow(context) {

    private var recyclerView: RecyclerView? = null
    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val view = createPopupById(R.layout.ppw_game_room_relation)
        recyclerView = view.findViewById(R.id.recyclerview)
        return view
    }

    /**
     * Each call builds a fresh adapter, so the earlier list is replaced, not merged.
     */
    fun setRelations(list: List<GameRoomRelation>) {
        recyclerView?.let {
            GameUserRelationAdapter(list).bindToRecyclerView(it)
        }
    }
}
