/*
 * Checks NCPPayResultStatus.errMsg(): PAY_ERROR and BALANCE_NOT_ENOUGH append their code in
 * parentheses, while the cancel and uninstall messages carry none.
 */
package net.drarara.pay.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NCPPayResultStatusTest {

    @Test
    public void errorMessagesCarryTheirCodeAndOtherMessagesDoNot() {
        assertEquals("支付失败(-9)", NCPPayResultStatus.PAY_ERROR.errMsg());
        assertEquals("余额不足(-39)", NCPPayResultStatus.BALANCE_NOT_ENOUGH.errMsg());
        assertEquals("已取消支付", NCPPayResultStatus.PAYERROR_BYCANCEL.errMsg());
        assertEquals("请先安装和包", NCPPayResultStatus.MHBPAY_UNINSTALL.errMsg());
    }
}
