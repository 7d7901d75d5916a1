package okio

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.nio.file.OpenOption
import java.nio.file.Path

object _DeprecatedOkio {
    /** Returns a new source that buffers reads from `source`. */
    fun buffer(source: Source) = Okio.buffer(source)

    /** Returns a sink that writes to `socket`. */
    @Throws(IOException::class)
    fun sink(socket: Socket) = Okio.sink(socket)

    /**
     * Returns a sink that writes to `path`.
     */
    @Throws(IOException::class)
    fun sink(path: Path, vararg options: OpenOption) = Okio.sink(path, *options)

    /** Returns a sink that writes bytes to `outputStream`. */
    fun sink(outputStream: OutputStream) = Okio.sink(outputStream)

    /** Returns a sink that writes to `file`. */
    @Throws(FileNotFoundException::class)
    fun sink(file: File) = Okio.sink(file)

    /** Returns a source that reads from `socket`. */
    @Throws(IOException::class)
    fun source(socket: Socket) = Okio.source(socket)

    /**
     * Returns a source that reads from `path`.
     */
    @Throws(IOException::class)
    fun source(path: Path, vararg options: OpenOption) = Okio.source(path, *options)

    /** Returns a source that reads from `inputStream`. */
    fun source(inputStream: InputStream) = Okio.source(inputStream)

    /** Returns a source that reads from `file`. */
    @Throws(FileNotFoundException::class)
    fun source(file: File) = Okio.source(file)

    /** Returns a sink that appends to `file`. */
    @Throws(FileNotFoundException::class)
    fun appendingSink(file: File) = Okio.appendingSink(file)

    /** Returns a new sink that buffers writes to `sink`. */
    fun buffer(sink: Sink) = Okio.buffer(sink)

    /**
     * Returns a sink that writes nowhere.
     */
    fun blackhole() = Okio.blackhole()
}
