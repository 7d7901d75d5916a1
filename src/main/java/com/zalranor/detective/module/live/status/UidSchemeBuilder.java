/*
 * Builds a URI string by appending the uid to a fixed prefix.
 */
package com.zalranor.detective.module.live.status;

public class UidSchemeBuilder {

    public static String buildUidScheme(String uid) {
        // The uid is not encoded, and a null uid gives the text "null".
        return "bbdzt://uid?uid=" + uid;
    }
}
