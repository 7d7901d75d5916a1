/*
 * Holds a uid; rule_v is 1 for every instance and is not a constructor argument.
 */
package com.zalranor.detective.model.source.bean

class TempSendEnableBean(val uid: String) {
    val rule_v: Int = 1

}
