/*
 * Holds a per-payment-method click tally: the method id, a count and the click date kept as a
 * string. Nothing here increments the count; it is only read and set whole.
 */
package com.eldavik.gmp.xsm.greendao.entity;

/**
 * 统计支付方式的点击次数和点击日期的实体
 */

public class PayCacheEntity {

    private Long id;
    private String payMethodId;                         //点击的支付方式的ID
    /**
     * An int that starts at 0 under the empty constructor, so a new tally begins from zero until
     * set.
     */
    private int payMethodCount;                         //点击该支付方式的次数
    private String clickDate;                           //点击该支付方式的日期

    public PayCacheEntity() {
    }

    public PayCacheEntity(Long id, String payMethodId, int payMethodCount, String clickDate) {
        this.id = id;
        this.payMethodId = payMethodId;
        this.payMethodCount = payMethodCount;
        this.clickDate = clickDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public int getPayMethodCount() {
        return payMethodCount;
    }

    public void setPayMethodCount(int payMethodCount) {
        this.payMethodCount = payMethodCount;
    }

    public String getClickDate() {
        return clickDate;
    }

    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }
}
