/*
 * Splits rich-text HTML into plain-text pieces and whole img tags, keeping document order. It then
 * pulls out either each image's src or the text pieces from that split.
 */
package com.mitano.forbes.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本内容中 img 标签的拆分与提取
 */
public class StringUtils {

    /**
     * Matching ignores letter case, so <IMG ...> tags are split out too.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /** 按顺序拆成文字段与完整的 img 标签 */
    public static List<String> cutStringByImgTag(String html) {
        List<String> list = new ArrayList<>();
        Matcher matcher = IMG_TAG.matcher(html);
        int last = 0;
        while (matcher.find()) {
            // Empty text between adjacent tags is skipped. Example: "a<img src='x'>b" yields ["a",
            // "<img src='x'>", "b"].
            if (matcher.start() > last) {
                list.add(html.substring(last, matcher.start()));
            }
            list.add(matcher.group());
            last = matcher.end();
        }
        if (last < html.length()) {
            list.add(html.substring(last));
        }
        return list;
    }

    /** img 标签的 src */
    public static String getImgSrc(String imgTag) {
        Matcher matcher = IMG_SRC.matcher(imgTag);
        // Group 1 holds the src value without its quotes; a tag with no quoted src gives null.
        return matcher.find() ? matcher.group(1) : null;
    }

    /** images 为 true 时返回每个 img 的 src，否则返回文字段 */
    public static List<String> getTextFromHtml(String html, boolean images) {
        List<String> list = new ArrayList<>();
        for (String chunk : cutStringByImgTag(html)) {
            // Matching the whole chunk against the tag pattern tells tags from text in the mixed
            // list. A tag without a src adds a null entry to the images result.
            boolean isImage = IMG_TAG.matcher(chunk).matches();
            if (images && isImage) {
                list.add(getImgSrc(chunk));
            } else if (!images && !isImage) {
                list.add(chunk);
            }
        }
        return list;
    }
}
