/*
 * Replaces each [key] placeholder in a string with a looked-up value, taken either from a
 * subclass's lookup or from a map. A key with no value is left as written, brackets included.
 */
package com.cyridor.devicetracker;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Template {

    public String resolve(String match) {
        return substitute(match, this);
    }

    /**
     * The reluctant .+? ends each placeholder at its first closing bracket, so "[a] and [b]"
     * yields the keys a and b rather than one key. Empty brackets "[]" do not match.
     */
    static Pattern placeholderPattern = Pattern.compile("\\[(.+?)\\]");

    public static String substitute(String match, Template lookup) {
        Matcher matcher = placeholderPattern.matcher(match);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = lookup.lookup(matcher.group(1));
            // When the value is null, nothing is appended, so the next appendReplacement or
            // appendTail copies the placeholder through unchanged.
            if (replacement != null) {
                // Appending an empty replacement and then the raw value keeps appendReplacement
                // from treating $ and \ in the value as group references or escapes.
                matcher.appendReplacement(sb, "");
                sb.append(replacement);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Works like substitute, but map.get serves as the lookup.
     */
    public static String substituteMap(String match, Map<String, String> map) {
        Matcher matcher = placeholderPattern.matcher(match);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = map.get(matcher.group(1));
            if (replacement != null) {
                matcher.appendReplacement(sb, "");
                sb.append(replacement);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }


    /**
     * Returns null for any key that should stay unreplaced.
     */
    public abstract String lookup(String key);

}
