/*
 * Pairs a list of role responses with one status response.
 */
package com.zalranor.detective.model.source.response

data class WolfStatusAndRoleResponse(var role: List<WolfRoleResponse>,
                                     var status: WolfStatusResponse
)
