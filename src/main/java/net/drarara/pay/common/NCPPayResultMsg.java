/*
 * Maps each result code to the message shown for it. In every constant, the code field equals the
 * constant's name, so valueOf(code) finds the matching entry.
 */
package net.drarara.pay.common;

/**
 * 结果码对应的提示信息
 */
public enum NCPPayResultMsg {

    E10001("E10001", "支付成功"),
    E10002("E10002", "网络错误，请检查网络"),
    E10003("E10003", "支付处理中"),
    E10004("E10004", "已取消支付"),
    E10005("E10005", "不支持该支付方式"),
    E10006("E10006", "请先安装微信"),
    E10008("E10008", "请先安装和包"),
    E20001("E20001", "获取支付方式失败"),
    E20002("E20002", "支付失败"),
    E20003("E20003", "支付未成功"),
    E20004("E20004", "查询支付结果失败"),
    E20005("E20005", "余额不足");

    public final String code;
    public final String msg;

    NCPPayResultMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
