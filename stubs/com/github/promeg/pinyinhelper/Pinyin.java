// Replacement for com.github.promeg:tinypinyin (not served): Chinese characters to upper-case
// pinyin through the platform's ICU transliterator (android.icu, "Han-Latin").
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {
    private static Transliterator hanToLatin;

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FA5' || c == '\u3007';
    }

    /** The pinyin of a Chinese character in upper case without tone marks; any other char as is. */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        return transliterator().transliterate(String.valueOf(c)).trim().toUpperCase(Locale.ROOT);
    }

    /** The pinyin of each character of str, joined by separator. */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(toPinyin(str.charAt(i)));
        }
        return sb.toString();
    }

    private static synchronized Transliterator transliterator() {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin;
    }
}
