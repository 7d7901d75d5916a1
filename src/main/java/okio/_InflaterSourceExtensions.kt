@file:JvmName("_InflaterSourceExtensions")

package okio

import java.util.zip.Inflater

/** This can be used as a mapping function with [Source.let]. */
fun Source.inflate(inflater: Inflater = Inflater()): InflaterSource = InflaterSource(this, inflater)
