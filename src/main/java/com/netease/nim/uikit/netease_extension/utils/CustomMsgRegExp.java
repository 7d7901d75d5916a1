/*
 * Turns HTML anchor tags in a message into plain text and records where each link's text now sits.
 * circulationCheck calls checkATag to find the tags and replaces each whole tag with its inner
 * text. It then scans again and repeats until no tag is found. The result carries the rewritten
 * string and every recorded item with its URL, text and position.
 */
package com.netease.nim.uikit.netease_extension.utils;

import android.text.TextUtils;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.netease_extension.bean.CustomMsgRexExpBean;
import com.netease.nim.uikit.netease_extension.bean.CustomMsgRexResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomMsgRegExp {
    /**
     * Group 3 holds the URL and group 4 holds the tag body, matched lazily so a body stops at the
     * first closing tag. One optional whitespace character is allowed after "href=".
     */
    static String regExp = "<a\\b[^>]+\\bhref=((\\s){0,1})[\"|']([^\"'<]*)[\"|'][^>]*>([\\s\\S]*?)</a(\\s){0,1}>";
    /**
     * Takes everything from the first '>' to the last closing tag. Since '.' does not cross line
     * breaks, a multi-line body finds nothing here.
     */
    static String regContent = "(?<=>).*(?=</a(\\s){0,1}>)";
    static String regHref = "(?<=href=((\\s){0,1})[\"|'])([^\"]*)(?=[\"|'][^\"]*>)";
    static Pattern pattern = Pattern.compile(regExp);
    static Pattern contentPattern = Pattern.compile(regContent);
    static Pattern hrefpattern = Pattern.compile(regHref);
    /**
     * 识别Atag 并转换为Url
     */
    public static CustomMsgRexResult circulationCheck(String origin) {
        CustomMsgRexResult res = new CustomMsgRexResult();
        // Null or empty input is treated as an empty string, giving an empty result with no links.
        String replacedstr = !TextUtils.isEmpty(origin) ? origin : "";
        StringBuilder replacedsb = new StringBuilder(replacedstr);
        List<CustomMsgRexExpBean> dataList = checkATag(replacedstr);
        List<CustomMsgRexExpBean> finalList = new ArrayList<>();
        try{
            // Each pass rewrites the string, so a fresh scan picks up any tag that only matches
            // after the earlier replacements. The loop ends on the first scan that finds nothing.
            while (!dataList.isEmpty()) {
                for (CustomMsgRexExpBean item : dataList) {
                    finalList.add(item);

                    replacedsb = replacedsb.replace(item.getStart(), item.getEnd(), item.getContent());
                    // The end becomes the inclusive index of the text's last character. For
                    // example, "<a href='x'>hi</a>" at 0 becomes "hi", so end = 0 + 2 - 1 = 1.
                    int end = item.getStart() + (item.getContentLength() > 0 ? item.getContentLength() - 1 : 0);
                    item.setEnd(end);
                }
                dataList = checkATag(replacedsb.toString());
            }
        } catch (RuntimeException e){
            StringBuilder sb = new StringBuilder();
            for(CustomMsgRexExpBean item : dataList) {
                sb.append(item.toString() + "--");
            }
            new NullPointerException("origin-"+origin + "--" +sb.toString());
            LogUtil.e("detective", "origin-"+origin + "--" +sb.toString());
            // A failed rewrite gives the text unchanged and no links, not a half-rewritten result.
            finalList.clear();
            replacedsb = new StringBuilder(replacedstr);
        }

        res.setRegList(finalList);
        res.setCustomString(replacedsb.toString());
        return res;
    }

    public static List<CustomMsgRexExpBean> checkATag(String s) {
        List<CustomMsgRexExpBean> dataList = new ArrayList<>();
        Matcher m = pattern.matcher(s);
        int index = 0;
        while (m.find()) {
            CustomMsgRexExpBean item = new CustomMsgRexExpBean();
            String str = m.group();
            // A match is recorded only when the href pattern also finds a URL inside it.
            boolean isHrefExsit = hrefpattern.matcher(str).find();
            if(isHrefExsit){
                item.setStart(m.start());
                item.setEnd(m.end());
                // 正则表达式匹配href
                Matcher hrefMatcher = hrefpattern.matcher(str);
                if (hrefMatcher.find()) {
                    // The lookarounds keep "href=" and the quotes out of the match, so group 0 is
                    // just the URL.
                    String match = hrefMatcher.group(0);
                    item.setUrl(match) ;
                }

                // 正则表达式匹配标签内内容
                Matcher contentMatcher = contentPattern.matcher(str);
                if(contentMatcher.find()){
                    String match = contentMatcher.group();
                    String finalContent = !TextUtils.isEmpty(match) ? match : "";
                    item.setContent(finalContent);
                } else {
                    // Falls back to the main pattern's lazy body group, which also covers bodies
                    // with line breaks.
                    item.setContent(m.group(4));
                }
                // Empty content is recorded with length 0.
                if(TextUtils.isEmpty(item.getContent())){
                    item.setContentLength(0);
                } else {
                    item.setContentLength(item.getContent().length());
                }
                dataList.add(item);
            }
            index++;
        }
        return dataList;
    }
}
