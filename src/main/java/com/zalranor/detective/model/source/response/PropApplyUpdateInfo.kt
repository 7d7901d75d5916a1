/*
 * Holds mutable count, user prop id and an optional expiry description.
 */
package com.zalranor.detective.model.source.response

class PropApplyUpdateInfo(var cnt: Int, var user_prop_id: String, var expire_description: String?)
