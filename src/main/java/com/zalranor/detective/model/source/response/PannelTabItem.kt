package com.zalranor.detective.model.source.response

class PannelTabItem(
    private val id: String?,
    val params: PannelTabParams?,
    private val pop: Int?,
    private var todo: Int?,
    private var todo_t: Int?,
    val title: String,
    val type: String
) {
    fun getPop(): Int? {
        return pop
    }

    fun getTodo(): Int? {
        return todo
    }

    /**
     * Any value other than 1, null included, makes hasTodo return false.
     */
    fun setTodo(todo: Int?) {
        this.todo = todo
    }

    fun getTodo_t(): Int? {
        return todo_t
    }

    fun setTodo_t(todo_t: Int?) {
        this.todo_t = todo_t
    }

    /**
     * 是否需要显示小角标
     * @return true--->代办小角标或new文本 false--->不显示
     */
    fun hasTodo(): Boolean {
        return todo != null && todo != null && todo == 1
    }

    /**
     * 获取一个id，不一定有效 (the custom id when one is set, else the id from the response, or an empty string when it is null);
     * 设置一个自定义id
     */
    var tabId = ""
        get() = if (!field.isNullOrEmpty()) field else id ?: ""
}
