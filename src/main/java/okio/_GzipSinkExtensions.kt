@file:JvmName("_GzipSinkExtensions")

package okio

/** This can be used as a mapping function with [Sink.let]. */
fun Sink.gzip() = GzipSink(this)
