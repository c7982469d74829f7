/*
 * Emptiness checks that differ in what counts as empty, a digits-only test, regex splitting that
 * rejects empty pieces, and map-to-text joining.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理操作类.
 *
 */
public class StringUtils {

    private static final String NUMBER_REGEX = "[0-9]*";
    public static final String COMMA = ",";

    /**
     * The pattern allows zero digits, so an empty string counts as numeric; a null input throws
     * NullPointerException from the matcher.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile(NUMBER_REGEX);
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断string是否为空或空白字符
     *
     * @return is all whitespace
     */
    public static boolean isBlank(String str) {
        // Uses Character.isWhitespace, unlike isEmpty's trim: an em space U+2003 is blank here but
        // not empty there, while control char U+0001 is the reverse.
        if (str == null || str.length() == 0) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断不为空及空值
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isNotEmptyOrNull(String str) {
        // Also rejects the text null in any case, but untrimmed, so " null " passes.
        return str != null && !str.trim().equals("") && !str.equalsIgnoreCase("null");
    }

    /**
     * 判断字符串是否为空或去除左右空格后为空.
     *
     * @param str 字符串
     * @return boolean 如果满足条件为true，否则为false
     */
    public static final boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static String mapToString(Map<String, String> param) {
        StringBuilder sbParam = new StringBuilder();
        int pi = 0;
        if (param != null) {
            // Pairs follow the map's iteration order, e.g. {a=1, b=2} gives a=1 & b=2; a null map
            // gives an empty string.
            for (String key : param.keySet()) {
                if (pi > 0) {
                    sbParam.append(" & ");
                }
                sbParam.append(String.format("%s=%s", key, param.get(key)));
                pi++;
            }
        }
        return sbParam.toString();
    }

    public static String mapToStringWithFiles(Map<String, Object> param) {
        StringBuilder sbParam = new StringBuilder();
        int pi = 0;
        if (param != null) {
            for (String key : param.keySet()) {
                if (pi > 0) {
                    sbParam.append(" & ");
                }
                String val = "";
                // File values show their path; a null value is not a File and throws
                // NullPointerException on toString.
                if (param.get(key) instanceof File) {
                    File file = (File) param.get(key);
                    if (file != null) {
                        val = file.getPath();
                    }
                } else {
                    val = param.get(key).toString();
                }
                sbParam.append(String.format("%s=%s", key, val));
                pi++;
            }
        }
        return sbParam.toString();
    }


    public static String[] splitByComma(String originalStr) {
        // A comma needs no regex escaping, so this splits on literal commas.
        return split(originalStr, COMMA);
    }

    /**
     * 分割字符串为数组，字符串为空，返回null
     *
     * @param originalStr      原字符串
     * @param splitterRegegrex 分隔符
     */
    public static String[] split(String originalStr, String splitterRegegrex) {
        if (isEmpty(originalStr)) {
            return null;
        }
        // The separator is a regex, and String.split drops trailing empty pieces: "a,b," gives [a,
        // b], while "a,,b" or ",a" throws.
        String[] returnArr = originalStr.split(splitterRegegrex);
        if (returnArr.length > 0) {
            for (String temp : returnArr) {
                if (isEmpty(temp)) {
                    throw new NullPointerException("empty split string: not found.");
                }
            }
            return returnArr;
        }
        // Reached when every piece was empty and dropped, e.g. "," gives a zero-length array and
        // so null.
        return null;

    }

    /**
     * 判断list是否为空或size为0
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
