/*
 * One wedding entry where ring and uri are nullable and both partners are always present.
 */
package com.zalranor.detective.model.source.response

data class ChurchWedding(val id: String, val title: String, val time: String, val ring: WedRingInfo?, val uri: String?, val status: Int, val wedding_level: Int, val bridegroom: WedPeopleInfo, val bride: WedPeopleInfo)
