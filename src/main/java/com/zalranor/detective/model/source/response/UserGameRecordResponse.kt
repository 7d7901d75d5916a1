package com.zalranor.detective.model.source.response

/**
 * A page of the user's game records.
 */
class UserGameRecordResponse(val items: List<Item>?) {
    /**
     * One game the user played: the play book (its id, name and cover), the character's title the
     * user played in it and when the game was played.
     */
    class Item(
        val id: String,
        val playbook_id: String,
        val playbook_name: String,
        val image: String?,
        val character: String,
        val created_at: String?
    )
}
