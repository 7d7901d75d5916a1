/*
 * Holds an effect's id, name and url, and is Serializable so it can pass through Java
 * serialization.
 */
package com.zalranor.detective.model.source.response

import java.io.Serializable

data class HostEffectItemResponse(var id: Int, var name: String, var url: String) : Serializable
