/*
 * Splits input into blocks and each block into runs that a subclass transforms and writes to the
 * output. process calls the hooks in a fixed order: the prefix, then for each block its length,
 * its runs and afterBlock, and finally the suffix. It stops only when one of those hooks throws
 * EndOfStreamException.
 */
package com.cmic.sso.sdk.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamCodec {
    /**
     * Thrown by a block's reader when the input has no more blocks.
     */
    public static class EndOfStreamException extends IOException {
    }

    protected int nextBlockLength(PushbackInputStream in, OutputStream out) throws IOException {
        return getBlockLength();
    }

    /**
     * Reads one byte at a time until length bytes are stored from offset. It returns -1 if the
     * stream ends before any byte, the count read if it ends partway, and 0 when length is 0.
     */
    protected int readBytes(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int i = 0;
        while (i < length) {
            int temp = in.read();
            if (temp == -1) {
                if (i == 0) {
                    return -1;
                }
                return i;
            }
            buffer[i + offset] = (byte) temp;
            i++;
        }
        return length;
    }

    protected void writePrefix(PushbackInputStream in, OutputStream out) throws IOException {
    }

    protected abstract int getMaxRunLength();

    protected abstract void writeRun(PushbackInputStream in, OutputStream out, int runLength) throws IOException;

    protected abstract int getBlockLength();

    protected void writeSuffix(PushbackInputStream in, OutputStream out) throws IOException {
    }

    protected void afterBlock(PushbackInputStream in, OutputStream out) throws IOException {
    }

    public void process(InputStream in, OutputStream out) throws IOException {
        PushbackInputStream pin = new PushbackInputStream(in);
        writePrefix(pin, out);
        // Blocks are processed until EndOfStreamException signals the end of the input.
        while (true) {
            try {
                int blockLength = nextBlockLength(pin, out);
                int written = 0;
                // getMaxRunLength must be positive, or this loop never ends. With blockLength 10
                // and max run 4, two runs of 4 are written here and the else branch writes the
                // last 2; with blockLength 8, the second run of 4 goes through the equality
                // branch.
                while (getMaxRunLength() + written < blockLength) {
                    writeRun(pin, out, getMaxRunLength());
                    written += getMaxRunLength();
                }
                if (getMaxRunLength() + written == blockLength) {
                    writeRun(pin, out, getMaxRunLength());
                } else {
                    writeRun(pin, out, blockLength - written);
                }
                afterBlock(pin, out);
            } catch (EndOfStreamException e) {
                // The exception can come from any hook called in the loop; the suffix is then
                // written and process returns normally instead of rethrowing.
                writeSuffix(pin, out);
                return;
            }
        }
    }

    public byte[] encodeString(String value) throws IOException {
        byte[] bytes = new byte[value.length()];
        // This getBytes overload keeps only the low 8 bits of each char, giving one byte per char;
        // a null value throws NullPointerException on length().
        value.getBytes(0, value.length(), bytes, 0);
        InputStream is = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        process(is, bos);
        return bos.toByteArray();
    }
}
