// Stand-in for SVGAPlayer's SVGACache (the library is not served): the file cache of downloaded .svga
// files, one file per URL under the app's temp (cache) directory, named by the MD5 of the URL.
package com.opensource.svgaplayer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SVGACache {
    public static final SVGACache INSTANCE = new SVGACache();

    public String buildCacheKey(URL url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String cacheKey) {
        return buildSvgaFile(cacheKey).isFile();
    }

    public File buildSvgaFile(String cacheKey) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "svga");
        dir.mkdirs();
        return new File(dir, cacheKey + ".svga");
    }
}
