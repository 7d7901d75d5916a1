/*
 * Value object whose equality uses both content and index, so equal pairs match in sets and maps.
 */
package com.zalranor.detective.model.source.choice

class ChoiceEntity(val content:String,val index:Int){
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is ChoiceEntity -> (content == other.content && index == other.index)
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        // Standard 31-multiplier mix: index 2 gives 31 times the content hash plus 2.
        result = 31 * result + index.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChoiceEntity(content=$content, index=$index)"
    }
}
