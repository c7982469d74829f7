/*
 * An unchecked exception that carries the NCPPayResultStatus to report to the caller. Its message
 * is the status's errStr, and the cause is null unless one is given.
 */
package net.drarara.pay.business;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 支付业务异常，携带返回给调用方的支付状态
 */
public class PayException extends RuntimeException {

    private final NCPPayResultStatus status;

    public PayException(NCPPayResultStatus status) {
        this(status, null);
    }

    public PayException(NCPPayResultStatus status, Throwable cause) {
        super(status.errStr(), cause);
        this.status = status;
    }

    public NCPPayResultStatus getStatus() {
        return status;
    }
}
