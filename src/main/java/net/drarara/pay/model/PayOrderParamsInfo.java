/*
 * Serializable bean that holds an order's payment parameters as strings, plus a list of payway and
 * account id pairs. Callers fill and read it through plain getters and setters, the form fastjson
 * uses for bean binding, and toString prints it as JSON. Every value, including the amount txamt,
 * is kept as text. Nothing here parses, checks or defaults a field, so each stays null until its
 * setter runs.
 */
package net.drarara.pay.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class PayOrderParamsInfo implements Serializable {

    private String attachdata;
    private String channelno;
    private String goodsname;
    private String journo;
    private String merchantno;
    private String partnerid;
    private String payResultUrl;
    /**
     * The amount stays a String, so any numeric conversion or formatting is left to the code that
     * reads it.
     */
    private String txamt;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference.
     * Changes made to the list through either side show up in this bean.
     */
    private List<ProjectPaywayListBean> projectPaywayList;

    public String getAttachdata() {
        return attachdata;
    }

    public String getChannelno() {
        return channelno;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getJourno() {
        return journo;
    }

    public String getMerchantno() {
        return merchantno;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPayResultUrl() {
        return payResultUrl;
    }

    public List<ProjectPaywayListBean> getProjectPaywayList() {
        return projectPaywayList;
    }

    public String getTxamt() {
        return txamt;
    }

    public void setAttachdata(String attachdata) {
        this.attachdata = attachdata;
    }

    public void setChannelno(String channelno) {
        this.channelno = channelno;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setJourno(String journo) {
        this.journo = journo;
    }

    public void setMerchantno(String merchantno) {
        this.merchantno = merchantno;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPayResultUrl(String payResultUrl) {
        this.payResultUrl = payResultUrl;
    }

    public void setProjectPaywayList(List<ProjectPaywayListBean> projectPaywayList) {
        this.projectPaywayList = projectPaywayList;
    }

    public void setTxamt(String txamt) {
        this.txamt = txamt;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

    /**
     * One entry of projectPaywayList, pairing a paywayid with an accountid. It is static, so it
     * can be created without an outer PayOrderParamsInfo.
     */
    public static class ProjectPaywayListBean {

        private String accountid;
        private String paywayid;

        public String getAccountid() {
            return accountid;
        }

        public String getPaywayid() {
            return paywayid;
        }

        public void setAccountid(String accountid) {
            this.accountid = accountid;
        }

        public void setPaywayid(String paywayid) {
            this.paywayid = paywayid;
        }

        @Override
        public String toString() {
            return JSONObject.toJSONString(this);
        }
    }
}
