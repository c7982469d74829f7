/*
 * Bean for one gateway entry in the gateway list response. Every field is a String, including
 * flags such as gateway_disable, so callers compare text. The field names match the JSON keys.
 */
package net.drarara.pay.model;

/**
 * 支付方式（/get_gateways_self 返回的 gateways 中的一项）
 */
public class ThirdPayWayRes {

    private String gateway_id;
    /**
     * This value is matched by prefix against the keys of pay.properties when a pay method is
     * created.
     */
    private String gateway_type;
    private String gateway_name;
    private String gateway_info;
    private String gateway_icon;
    private String gateway_disable;
    private String gateway_reserved;

    public String getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(String gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getGateway_type() {
        return gateway_type;
    }

    public void setGateway_type(String gateway_type) {
        this.gateway_type = gateway_type;
    }

    public String getGateway_name() {
        return gateway_name;
    }

    public void setGateway_name(String gateway_name) {
        this.gateway_name = gateway_name;
    }

    public String getGateway_info() {
        return gateway_info;
    }

    public void setGateway_info(String gateway_info) {
        this.gateway_info = gateway_info;
    }

    public String getGateway_icon() {
        return gateway_icon;
    }

    public void setGateway_icon(String gateway_icon) {
        this.gateway_icon = gateway_icon;
    }

    public String getGateway_disable() {
        return gateway_disable;
    }

    public void setGateway_disable(String gateway_disable) {
        this.gateway_disable = gateway_disable;
    }

    public String getGateway_reserved() {
        return gateway_reserved;
    }

    public void setGateway_reserved(String gateway_reserved) {
        this.gateway_reserved = gateway_reserved;
    }
}
