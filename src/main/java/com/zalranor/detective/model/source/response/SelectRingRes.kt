/*
 * Bundles propose_id, the cp_info WedPeopleInfo record and a uri string.
 */
package com.zalranor.detective.model.source.response

data class SelectRingRes(val propose_id: String, val cp_info: WedPeopleInfo, val uri: String)
