/*
 * Static text helpers: parsing and formatting dates with fixed patterns, matching URL schemes,
 * building SpannableStrings with color spans, reading an asset into one string, truncating by code
 * points, and looking up string resources through Utils.getApp(). Each call stands alone, except
 * that colorText delegates to createColoredText.
 */
package com.velvivik.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

  private static DecimalFormat decimalFormat = new DecimalFormat(".0");

  /**
   * 自定义string
   * "2015-02-14 00:00:00"
   */
  public static Date parseDate(String playBookCreateDate) {
    // A new SimpleDateFormat is created per call because that class is not thread-safe. Only
    // ParseException is caught, so a malformed string returns null while a null string throws.
    SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = null;
    try {
      date = myformat.parse(playBookCreateDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * 格式化日期
   *
   * @param date
   * @return yyyy/MM/dd
   */
  public static String formatDate(Date date) {
    return new SimpleDateFormat("yyyy/MM/dd").format(date);
  }

  /**
   * 判断这个url和scheme是否符合
   */
  public static boolean isSameScheme(String url, String scheme) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(scheme)) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String uriScheme = uri.getScheme();
    return uriScheme != null && scheme.toLowerCase().equals(uriScheme.toLowerCase());
  }

  public static SpannableString applySpan(String s, Object span) {
    SpannableString str = new SpannableString(s);
    str.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return str;
  }

  /**
   * readLine strips line breaks, so the lines come back joined with no separator. A missing asset
   * returns whatever was read before the failure, often "". The reader is closed when reading ends.
   */
  public static String readAssetText(String path, Context context) {
    StringBuilder builder = new StringBuilder();
    try {
      AssetManager assetManager = context.getAssets();
      try (BufferedReader bf = new BufferedReader(new InputStreamReader(
          assetManager.open(path)))) {
        String line = "";
        while ((line = bf.readLine()) != null) {
          builder.append(line);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return builder.toString();
  }

  public static SpannableString colorText(String text, String colorCode) {
    // An empty or null colorCode falls back to white by recursing once with "#FFFFFF". A malformed
    // code makes Color.parseColor throw.
    if (TextUtils.isEmpty(colorCode)) {
      return colorText(text, "#FFFFFF");
    }
    int color = Color.parseColor(colorCode);
    return createColoredText(text, color);
  }

  public static SpannableString createColoredText(String text, int color) {
    // Returns null for empty text, so colorText can return null too.
    if (TextUtils.isEmpty(text)) {
      return null;
    }
    SpannableString string = new SpannableString(text);
    // INCLUSIVE_EXCLUSIVE means text later inserted at the start of the span takes the color,
    // while text appended at its end does not.
    string.setSpan(new ForegroundColorSpan(color), 0, text.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return string;
  }

  public static String removeSpaces(String string) {
    if (TextUtils.isEmpty(string)) {
      return "";
    }
    return string.replace(" ", "");
  }

  public static String  concatStrings(String... strings){
    StringBuilder sb = new StringBuilder();
    // Elements are appended in order with no separator, and a null element appends the text
    // "null".
    for (int i = 0; i < strings.length; i++){
      sb.append(strings[i]);
    }
    return sb.toString();
  }

  //高亮 匹配的regex segment
  public static SpannableString highlightMatches(CharSequence text, String regex,
      @ColorInt int color, int start, int end) {
    SpannableString result = new SpannableString(text);
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(text);
    // Each match's span is widened by start characters to the left and by end characters to the
    // right. For "abc123" with regex \d+, start 1 and end 0, it covers "c123". Both bounds must
    // stay inside the text or setSpan throws.
    while (matcher.find()) {
      result.setSpan(new BackgroundColorSpan(color), matcher.start() - start,
          matcher.end() + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return result;
  }


  public static String truncate(String cuttedStr, @IntRange(from = 0) int start, int maxLength, String ellipsize) {
    // Empty or null input returns a single space, not "".
    if (TextUtils.isEmpty(cuttedStr)) {
      return " ";
    }
    int length = cuttedStr.length();
    if(length <= maxLength) {
      return cuttedStr;
    }
    try {
      int end = maxLength;
      // When the text has surrogate pairs, maxLength counts code points. For a 6-char text of
      // "ab", a two-char emoji and "cd" with maxLength 3, end becomes 4, so the emoji is kept
      // whole.
      if(length != cuttedStr.codePointCount(0, length)) {
        int temp = cuttedStr.offsetByCodePoints(0, maxLength);
        // If the cut would land at the end or one char before it, the whole text is returned
        // untrimmed.
        if(temp == length || (temp + 1) == length) {
          return cuttedStr;
        }
        end = temp;
      }
      return cuttedStr.substring(start, end) + ellipsize;
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception, such as offsetByCodePoints running past the last code point, falls back to
      // the first maxLength chars from index 0, ignoring start.
      return length > maxLength ? (cuttedStr.substring(0, maxLength) + ellipsize) : cuttedStr;
    }
  }


  public static String getResourceString(@StringRes int stringId) {
    String msg = "Error";

    // Falls back to "Error" when Utils.getApp() returns null.
    if (Utils.getApp() != null) {
      msg = Utils.getApp()
          .getApplicationContext()
          .getString(stringId);
    }

    return msg;
  }
}
