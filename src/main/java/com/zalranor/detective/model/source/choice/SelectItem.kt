package com.zalranor.detective.model.source.choice

/**
 * One row of a choice list: its title, a text colour (0 keeps the list's own), the tag a click
 * handler switches on, and the id of the choice.
 */
open class SelectItem(var title: String, var colorRes: Int, val tag: String, val selectId: Int) {
    constructor(title: String) : this(title, 0, "", 0)
    constructor(title: String, tag: String) : this(title, 0, tag, 0)
    constructor(title: String, colorRes: Int, tag: String) : this(title, colorRes, tag, 0)
    constructor(title: String, selectId: Int) : this(title, 0, "", selectId)
}
