/*
 * Holds a name, content and bottom_content; all three are required non-null strings.
 */
package com.zalranor.detective.model.source.bean

data class TurtleCreateBean( val name: String, val content: String, val bottom_content: String)
