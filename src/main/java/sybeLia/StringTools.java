/*
 * Static text helpers: ASCII checks, a reversible escape that writes chosen chars as _C<decimal
 * char code>c_ tokens, joining, splitting that skips flagged regions, fixed-width line wrapping,
 * longest common substring and a version-aware name comparator. The escape methods work as a pair:
 * either encoder turns each char outside its kept set into a token, and decodeIntStrToNonAsciiStr
 * turns tokens back into chars. VersionComparator hands the numeric tail of two matching names to
 * compareVersionParts. No state is shared between the methods.
 */
package sybeLia;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {

    /**
     * Demo run: the visible-ASCII encoder turns the spaces and the two CJK chars into tokens, the
     * decoder restores them, and both strings go to stderr.
     */
    public static void main(String[] args) {
        String cuStr = "I'm 测12试this Str.";
        String encodeStr = encodeNonVisableAsciiStrToIntStr(cuStr);
        String decodeStr = decodeIntStrToNonAsciiStr(encodeStr);
        System.err.println(encodeStr);
        System.err.println(decodeStr);
    }

    /**
     * Asks a fresh US-ASCII encoder whether every char can be encoded; the empty string gives
     * true.
     */
    public static boolean isPureAscii(String s) {
        return Charset.forName("US-ASCII").newEncoder().canEncode(s);
    }

    /**
     * Stops at the first char outside 0x21..0x7E, so a space, tab or newline makes the result
     * false; an empty string gives true.
     */
    public static boolean isPureVisableAscii(String s) {
        boolean flag = true;
        for (char curChar : s.toCharArray()) {
            if (!isVisableAsciiChar(curChar)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     *
     * @return encode non asscii char to int, _C198c_ etc. ascii-char are not
     *         touched
     */
    public static String encodeNonAsciiStrToIntStr(String inStrContainNonAscii) {
        StringBuilder sb = new StringBuilder();
        // Works per UTF-16 char, so a char outside the Basic Multilingual Plane becomes two
        // tokens, one per surrogate; e.g. é (233) becomes _C233c_ while ASCII letters pass
        // through.
        for (char curChar : inStrContainNonAscii.toCharArray()) {
            if (isAsciiChar(curChar)) {
                sb.append(curChar);
            } else {
                sb.append("_C");
                // The (int) cast makes append write the decimal code instead of the char itself.
                sb.append((int) curChar);
                sb.append("c_");
            }
        }
        return sb.toString();
    }

    /**
     *
     * @return encode non visible asscii char to int, _C198c_ etc. visible
     *         ascii-char are not touched
     */
    public static String encodeNonVisableAsciiStrToIntStr(String inStrContainNonAscii) {
        // Same token form as the plain ASCII encoder, but the kept set is only 0x21..0x7E, so
        // space (32) becomes _C32c_ and a newline becomes _C10c_.
        StringBuilder sb = new StringBuilder();
        for (char curChar : inStrContainNonAscii.toCharArray()) {
            if (isVisableAsciiChar(curChar)) {
                sb.append(curChar);
            } else {
                sb.append("_C");
                sb.append((int) curChar);
                sb.append("c_");
            }
        }
        return sb.toString();
    }

    // turns every _C<int>c_ back into the char with that code
    public static String decodeIntStrToNonAsciiStr(String inIntStr) {
        // First pass collects each distinct code; the LinkedHashMap keeps first-seen order and
        // collapses repeats, so "_C32c_x_C32c_" yields one entry whose replaceAll later swaps both
        // tokens.
        Pattern curP = Pattern.compile("_C(\\d+)c_");
        Matcher curM = curP.matcher(inIntStr);
        LinkedHashMap<Pattern, String> patternMap = new LinkedHashMap<>();
        while (curM.find()) {
            int curChar = Integer.parseInt(curM.group(1));
            // The parsed int is cast to char, and the rebuilt pattern matches exactly the token
            // text for that code.
            patternMap.put(Pattern.compile("_C" + curChar + "c_"), Character.toString((char) curChar));
        }
        // Second pass rewrites every token of each code across the whole string, e.g. "a_C32c_b"
        // becomes "a b".
        for (Pattern curPa : patternMap.keySet()) {
            Matcher curMa = curPa.matcher(inIntStr);
            inIntStr = curMa.replaceAll(patternMap.get(curPa));
        }
        return inIntStr;
    }

    public static boolean isAsciiChar(char ch) {
        // 0x00..0x7F is the full 7-bit ASCII range, control chars included.
        return ch >= 0x00 && ch <= 0x7F;
    }

    public static boolean isVisableAsciiChar(char ch) {
        // 0x21 is '!' and 0x7E is '~': printable ASCII without the space.
        return ch >= 0x21 && ch <= 0x7E;
    }

    public static boolean isNumber(String inString) {
        // Checks only that the trimmed text has at least one char and every char is a digit, sign,
        // dot, e or E; their order is not checked, so "1e5" and "-3.2" pass and a blank string
        // fails.
        return inString.trim().matches("[-+.eE\\d]+");
    }

    public static String join(String[] inStrArr, String sep) {
        // Wraps the array as a List view and reuses the Collection version.
        return join(Arrays.asList(inStrArr), sep);
    }

    public static String join(Collection inStrArr, String sep) {

        // Needed because the trailing-separator removal below assumes at least one separator was
        // appended.
        if (inStrArr.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator curIter = inStrArr.iterator();

        while (curIter.hasNext()) {
            // Elements go through StringBuilder.append(Object), so non-strings use their toString
            // and a null element becomes "null".
            sb.append(curIter.next()).append(sep);
        }
        // Drops the one surplus separator: ["a","b"] with ", " builds "a, b, ", and cutting
        // sep.length() chars leaves "a, b".
        return sb.delete(sb.length() - sep.length(), sb.length()).toString();
    }

    /*
     * splits by the pattern, ignoring matches inside regions enclosed by
     * maskedCharFlag
     */
    public static String[] maskedSplit(String inString, String patternS, char maskedCharFlag) {
        // Builds a masked copy the same length as the input, where flag chars and everything
        // between a pair become '_', so match offsets in the copy line up with the original.
        StringBuilder sb = new StringBuilder();
        boolean inMaskedRegion;
        char[] inCharArr = inString.toCharArray();
        inMaskedRegion = false;
        for (int index = 0; index < inCharArr.length; index++) {

            char curChar = inCharArr[index];
            // Each flag toggles the region; an unpaired flag masks everything up to the end.
            if (curChar == maskedCharFlag) {
                if (inMaskedRegion) {
                    inMaskedRegion = false;
                } else {
                    inMaskedRegion = true;
                }
                sb.append("_");
            } else {
                if (inMaskedRegion) {
                    sb.append("_");
                } else {
                    sb.append(curChar);
                }
            }
        }
        Pattern curP = Pattern.compile(patternS);
        Matcher curM = curP.matcher(sb.toString());
        int preEnd = 0;
        ArrayList<String> splitStringArr = new ArrayList<>();
        while (curM.find()) {
            // Pieces are cut from the original string at offsets found in the masked copy, so
            // masked text keeps its real chars: a,"b,c",d split on "," with flag '"' gives a,
            // "b,c" and d, quotes kept.
            splitStringArr.add(inString.substring(preEnd, curM.start()));
            preEnd = curM.end();
        }
        // The tail after the last match is always added, so with no match the whole input comes
        // back as one element, and an empty input gives one empty string.
        splitStringArr.add(inString.substring(preEnd, inString.length()));
        String[] curArr = new String[splitStringArr.size()];
        for (int i = 0; i < curArr.length; i++) {
            curArr[i] = splitStringArr.get(i);
        }
        return curArr;
    }

    static public String formatStringIntoSeveralLine(String inSeq, int charNumOneLine) {

        StringBuilder seqTemp = new StringBuilder();
        // All whitespace is removed first, so the width counts only non-whitespace chars.
        char[] seqCharArr = inSeq.replaceAll("\\s+", "").toCharArray();//获取序列中的碱基信息
        int charSize = seqCharArr.length;//序列长度
        for (int i = 1; i <= charSize; i++) {//循环将每个碱基存入内存变量
            seqTemp.append(seqCharArr[i - 1]);
            // A newline follows every charNumOneLine-th char: "ACGTAC" with 4 gives "ACGT\nAC",
            // and a length that is an exact multiple ends with a newline; a width of 0 makes the
            // modulo throw ArithmeticException.
            if (i % charNumOneLine == 0) {
                seqTemp.append("\n");
            }
        }
        return seqTemp.toString();
    }

    /*
      S               a   b   c   d   e   f
      T            a  1   0   0   0   0   0
                   b  0   2   1   0   0   0
                   c  0   1   3   2   1   0

     */
    public static String LCS(String strOne, String strTwo) {

        // Finds the longest common contiguous substring with a rolling table where cell j holds
        // the length of the common run ending at strOne[j] and the current char of strTwo; null or
        // empty input gives null.
        if (strOne == null || strTwo == null) {
            return null;
        }
        if (strOne.equals("") || strTwo.equals("")) {
            return null;
        }
        int len1 = strOne.length();
        int len2 = strTwo.length();
        // Only two rows of strOne's length are kept, so memory grows with strOne alone while time
        // is len1 times len2.
        int topLine[] = new int[len1];  //二维数组用两个一维数组替代，记录Lij矩阵上一行的值
        int currentLine[] = new int[len1];    //记录Lij矩阵当前行的值
        int maxLen = 0;
        int pos = 0;

        for (int i = 0; i < len2; i++) {
            char ch = strTwo.charAt(i);
            for (int j = 0; j < len1; j++) {
                if (ch == strOne.charAt(j)) {
                    if (j == 0) {
                        currentLine[j] = 1;   //最左边的值直接赋1
                    } else {
                        // Extends the run from the previous row's diagonal cell, which is what
                        // forces the match to be contiguous.
                        currentLine[j] = topLine[j - 1] + 1;   //左上角的字符，线性增加,保证了连续性，这是和最长递增子序列不同的地方
                    }

                    // Strict > keeps the first run to reach the maximum in scan order, strTwo
                    // outer and strOne inner, when several runs tie.
                    if (currentLine[j] > maxLen) {
                        maxLen = currentLine[j];
                        pos = j;
                    }
                }
            }

            // Clearing is required because cells with no match in this row are never written, and
            // stale values would otherwise continue old runs.
            for (int k = 0; k < len1; k++) {
                topLine[k] = currentLine[k];
                currentLine[k] = 0;
            }
        }
        // pos is the run's last index in strOne: "xabcy" against "zabc" ends at pos 3 with maxLen
        // 3, giving substring(1, 4) = "abc"; with no common char, maxLen 0 and pos 0 give "".
        return strOne.substring(pos - maxLen + 1, pos + 1);
    }

    /**
     * Names shaped like letters-then-number ("v1.10") compare by prefix and then by the
     * dot-separated number parts one by one as whole numbers, so "v1.9" sorts before "v1.10" and
     * "1.2.3" is accepted. Missing or empty parts count as zero. Any other name falls back to plain
     * string order.
     */
    public static Comparator<String> VersionComparator() {
        // Each call returns a new comparator instance, which compiles its own copy of the pattern
        // once.
        return new Comparator<String>() {
            //to sort group.
            Pattern groupNameNumPat = Pattern.compile("^(\\D+)([.\\d]+)$", Pattern.CASE_INSENSITIVE);

            @Override
            public int compare(String t1, String t2) {

                // Both names must be a run of one or more non-digit chars followed by only digits
                // and dots to the end, so "v1.10" splits into "v" and "1.10", while a name
                // starting with a digit or with a letter after its digits, like "v1a", does not
                // match.
                Matcher m1 = groupNameNumPat.matcher(t1);
                Matcher m2 = groupNameNumPat.matcher(t2);
                if (m1.matches() && m2.matches()) {
                    String str_1 = m1.group(1);
                    String str_2 = m2.group(1);
                    String val_1 = m1.group(2);
                    String val_2 = m2.group(2);
                    // Prefixes compare in plain case-sensitive String order; only equal prefixes
                    // reach the numeric part.
                    int strComp = str_1.compareTo(str_2);
                    if (strComp != 0) {
                        return strComp;
                    } else {
                        int valComp = compareVersionParts(val_1, val_2);
                        return valComp;
                    }
                } else {
                    // If either name fails the pattern, the whole strings compare in String order,
                    // where "x10" sorts before "x9".
                    return t1.compareTo(t2);
                }
            }
        };
    }

    public static int compareVersionParts(String v1, String v2) {
        // Limit -1 keeps trailing empty parts, so "1." gives the parts "1" and "".
        String[] p1 = v1.split("\\.", -1);
        String[] p2 = v2.split("\\.", -1);
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            // A part beyond the shorter array counts as "", and stripping leading zeros makes
            // "007" equal "7" and turns "0" into "", so "1.0" equals "1".
            String a = i < p1.length ? p1[i].replaceFirst("^0+", "") : "";
            String b = i < p2.length ? p2[i].replaceFirst("^0+", "") : "";
            // Compares digit strings without parsing, so long parts cannot overflow: a longer
            // stripped part is larger and equal lengths compare char by char, e.g. "9" against
            // "10" returns -1 on length.
            int c = a.length() != b.length() ? Integer.compare(a.length(), b.length()) : a.compareTo(b);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

}
