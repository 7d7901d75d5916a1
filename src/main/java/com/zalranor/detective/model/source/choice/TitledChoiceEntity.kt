/*
 * SelectItem subclass adding a position; the two-argument constructor passes select id 0.
 */
package com.zalranor.detective.model.source.choice

class TitledChoiceEntity(
		title: String,
		val position:Int,
		selectId: Int
) : SelectItem(title, selectId){
	constructor(title: String, position: Int):this(title,position,0)
}
