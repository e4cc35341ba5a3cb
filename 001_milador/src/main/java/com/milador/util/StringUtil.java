package com.milador.util;

/**
 * <h2>String helper methods.</h2>
 *
 */
public final class StringUtil {


    /**
     * First occurance of seg is replaced with repl, seach starts at position 0 in the string.
     */
    public static String replaceFirst(String seg, String repl, String str) {
        return replaceFirst(seg, repl, str, 0);
    }

    /**
     * First occurance of seg is replaced with repl, search starts at supplied position
     */
    public static String replaceFirst(String seg, String repl, String str, int position) {

        // A null seg leaves the string unchanged, and a null str gives null.
        if (seg == null) {
            return str;
        }
        if (str == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        int firstCharOfInterest = 0;
        int lastCharOfInterest = 0;
        int match = 0;

        // The search starts at position. For example, replaceFirst("ab", "X", "cabab", 2) finds
        // index 3 and returns "cabX". A negative position searches from the start.
        if ((match = str.indexOf(seg, position)) > -1) {
            sb.append(str.substring(firstCharOfInterest, match));
            // A null repl removes the match instead of replacing it.
            if (repl != null) {
                sb.append(repl);
            }
            firstCharOfInterest = match + seg.length();

        }

        // With no match, firstCharOfInterest is still 0 and the whole string is copied unchanged.
        sb.append(str.substring(firstCharOfInterest));

        return sb.toString();

    }


    /**
     * Replaces all occurances of seg with repl, seach starts at position 0 in the string.
     */
    public static String replace(String seg, String repl, String str) {
        return replace(seg, repl, str, 0);
    }

    /**
     * Replaces all occurances of seg with repl, search starts at supplied position
     */
    public static String replace(String seg, String repl, String str, int position) {

        if (seg == null) {
            return str;
        }
        if (str == null) {
            return null;
        }

        int match = str.indexOf(seg, position);

        while (match > -1) {
            str = replaceFirst(seg, repl, str, match);
            if (repl == null) {
                // With a null repl the match is removed, so the search resumes where it was.
                match = str.indexOf(seg, match);
            } else {
                // The search resumes after the inserted text, so a replacement that contains seg
                // is not replaced again. For example, replace("a", "aa", "banana") gives
                // "baanaanaa".
                match = str.indexOf(seg, match + repl.length());
            }
        }

        return str;
    }


    /**
     * Replaces last occurance of seg with repl.
     */
    public static String replaceLast(String seg, String repl, String str) {
        if (seg == null || str == null) {
            return str;
        }
        // If seg is absent, lastIndexOf gives -1 and the search then covers the whole string
        // without a match, so str is returned unchanged.
        return replaceFirst(seg, repl, str, str.lastIndexOf(seg));
    }

    /**
     * Upper-cases the first character and lower-cases the rest of the String.
     */
    public static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        // Case is converted with the default locale. For example, "hELLO" gives "Hello".
        return new StringBuffer().append(string.substring(0, 1).toUpperCase()).append(string.substring(1).toLowerCase()).toString();
    }

    /**
     * Capitalizes every first character after a space or underscore.
     */
    public static String capitalizeWords(String string) {

        if (string == null) {
            return null;
        }

        // The whole string is lower-cased first, so only letters after a separator end up upper
        // case. For example, "hELLO_big world" gives "Hello_Big World".
        char[] chars = string.toLowerCase().toCharArray();
        // Starts as true so that the first character is also capitalized.
        boolean found = true;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            if (found) {
                sb.append(Character.toUpperCase(chars[i]));
            } else {
                sb.append(chars[i]);
            }

            found = chars[i] == ' ' || chars[i] == '_';

        }

        return sb.toString();
    }

}
