/*
 * Holds one integer role code, with named constants for each role code; the idx constructor
 * argument is not kept as a property.
 */
package com.zalranor.detective.model.source.bean

class WolfRole(var role: Int, idx: Int) {
    companion object {
        const val people = 1
        const val seer = 2
        const val wolf = 3
        const val guard = 4
        const val hunter = 5
        const val witch = 6
        /**
         * Codes 10 and 11 sit apart from the concrete roles 1 to 6.
         */
        const val unknown = 10
        const val good = 11
    }
}
