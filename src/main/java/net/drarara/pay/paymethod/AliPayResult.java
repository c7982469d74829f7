/*
 * Parses a ';'-separated result string in which each item has the form key={value}, taking the
 * value between the first "key={" and the last "}". Missing keys leave their fields null.
 */
package net.drarara.pay.paymethod;

/**
 * 支付宝支付结果：解析 "resultStatus={..};memo={..};result={..}"
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (rawResult == null) return;
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) resultStatus = getValue(item, "resultStatus");
            // The check is on "result=" rather than "result", so the resultStatus item does not
            // also set result.
            if (item.startsWith("result=")) result = getValue(item, "result");
            if (item.startsWith("memo")) memo = getValue(item, "memo");
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: for "memo={ok}" the prefix "memo={" ends at index 6 and the last "}" is at 8,
        // which gives "ok". Taking the last "}" keeps any braces inside the value.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
