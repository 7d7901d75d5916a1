// Stand-in for the zpack native library: its reply decoder and its playbook package reader. The
// native decoder is not here, so magicDecode hands the bytes on as they came (the stand-in server
// sends plain JSON), and extractPackage reads a package as a plain zip archive (the password the
// native reader decrypts with is not needed for it).
package com.zalranor.zpack;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Adapter {

    /**
     * Receives each entry of a package as it is read.
     */
    public interface ExtractHandler {
        /**
         * @param name     the entry's name in the package
         * @param data     the entry's bytes
         * @param progress the share of the package's entries handed on so far; exactly 1 for the last
         */
        void onExtract(String name, byte[] data, float progress);
    }

    public static byte[] magicDecode(Context context, String key, byte[] data) {
        return data;
    }

    /**
     * Reads the package at path and hands each file entry, in package order, to handler on the
     * calling thread. Returns false when the package cannot be read or holds no file.
     */
    public static boolean extractPackage(Context context, String path, String password, ExtractHandler handler) {
        try (ZipFile zip = new ZipFile(path)) {
            List<ZipEntry> files = new ArrayList<>();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) files.add(entry);
            }
            if (files.isEmpty()) return false;
            for (int i = 0; i < files.size(); i++) {
                ZipEntry entry = files.get(i);
                handler.onExtract(entry.getName(), readAll(zip, entry), (float) (i + 1) / files.size());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
