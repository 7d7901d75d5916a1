/*
 * Adds a nullable mine status and an integer color to a filter item.
 */
package com.zalranor.detective.model.source.response

class MyPlaybookItem : PlaybookFilterResponse.ItemsResponse() {
    var mine_status: PlaybookMineStatusRes? = null
    var palletColor: Int = 0
}
