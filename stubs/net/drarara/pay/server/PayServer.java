// Stand-in for the pay server (a billing service) that the pay library talks to: a plain HTTP server on this
// machine answering /change_user, /get_gateways_self, /prepay_order, /query_order_by_businessno and
// /query_order_by_newpayment (plus the IP lookup /cityjson), signed with the configured key the way SignUtil
// checks them. Every order stays unpaid unless a test's own call marks it paid (markPaid).
package net.drarara.pay.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import net.drarara.pay.utils.SignUtil;

public class PayServer {

    private final String key;
    private final String certKey;
    private HttpServer http;
    private final JSONArray gateways = new JSONArray();
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private final Map<String, String> tokenAccount = new ConcurrentHashMap<>();
    private final Set<String> boundAccounts = ConcurrentHashMap.newKeySet();
    private final Map<String, String> orderBusinessNo = new ConcurrentHashMap<>();
    private final Map<String, String> businessOrder = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private volatile String bankPassword;
    private volatile boolean balanceEnough = true;

    /**
     * @param key     the signing key (xq_drarara_pay_key)
     * @param certKey the key the bank pay password is encrypted with (xq_drarara_pay_cert_publickey)
     */
    public PayServer(String key, String certKey) {
        this.key = key;
        this.certKey = certKey;
    }

    public static void main(String[] args) throws Exception {
        PayServer server = new PayServer(args[1], args[2]);
        server.addGateway("bankpay", "1", "签约银行卡");
        System.out.println(server.start(Integer.parseInt(args[0])));
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the pay domain to point the library at. */
    public String start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    String path = exchange.getRequestURI().getPath();
                    String body = "/cityjson".equals(path)
                            ? "var returnCitySN = {\"cip\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"};"
                            : answer(path, params(exchange)).toJSONString();
                    byte[] bytes = body.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("sign", SignUtil.sign(body, key));
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.close();
                }
            }
        });
        http.start();
        return url();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void addGateway(String type, String id, String name) {
        JSONObject gateway = new JSONObject();
        gateway.put("gateway_type", type);
        gateway.put("gateway_id", id);
        gateway.put("gateway_name", name);
        gateways.add(gateway);
    }

    /** The password bank pay expects; null accepts any. */
    public void setBankPassword(String password) {
        bankPassword = password;
    }

    public void setBalanceEnough(boolean enough) {
        balanceEnough = enough;
    }

    /** Binds a host account (host_token) to the wallet and virtual card gateways (0901, 1301). */
    public void bindAccount(String hostToken) {
        boundAccounts.add(hostToken);
    }

    /** Every token issued so far is past its invalid_time from now on. */
    public void expireTokens() {
        for (String token : tokenExpiry.keySet()) {
            tokenExpiry.put(token, 0L);
        }
    }

    public String businessNo(String orderNo) {
        return orderBusinessNo.get(orderNo);
    }

    public void markPaid(String businessNo) {
        paid.add(businessNo);
    }

    private Map<String, String> params(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            query = body.toString("UTF-8");
        }
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        if (!SignUtil.sign(params, key).equals(params.get("sign"))) {
            return "/query_order_by_newpayment".equals(path) ? result("returncode", "FAIL", "returnmsg", "签名错误")
                    : result("code", "SIGN_ERROR", "msg", "签名错误");
        }
        switch (path) {
            case "/change_user":
                return changeUser(params);
            case "/get_gateways_self":
                JSONObject invalid = checkToken(params.get("token"));
                return invalid != null ? invalid : result("code", "success", "gateways", gateways);
            case "/prepay_order":
                return prepay(params);
            case "/query_order_by_businessno":
                String businessNo = params.get("business_no");
                if (!businessOrder.containsKey(businessNo)) {
                    return result("code", "fail", "msg", "订单不存在");
                }
                return result("code", "success", "business_no", businessNo, "order_no", businessOrder.get(businessNo),
                        "order_status", paid.contains(businessNo) ? "1" : "0");
            case "/query_order_by_newpayment":
                String orderNo = params.get("orderno");
                if (!businessOrder.containsKey(orderNo)) {
                    return result("returncode", "FAIL", "returnmsg", "订单不存在");
                }
                return result("returncode", "SUCCESS", "orderno", orderNo, "tradestatus", paid.contains(orderNo) ? "SUCCESS" : "NOTPAY");
            default:
                return result("code", "fail", "msg", "unknown path " + path);
        }
    }

    private JSONObject changeUser(Map<String, String> params) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + 30 * 60 * 1000L;
        tokenExpiry.put(token, expiry);
        tokenAccount.put(token, params.get("host_token"));
        return result("code", "success", "token", token, "des_key", UUID.randomUUID().toString().substring(0, 8),
                "pub_key", "", "pay_domain", "127.0.0.1",
                "invalid_time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(expiry)));
    }

    private JSONObject checkToken(String token) {
        Long expiry = token == null ? null : tokenExpiry.get(token);
        if (expiry == null) {
            return result("code", "NOT_EXIST_TOKEN", "msg", "token不存在");
        }
        return expiry < System.currentTimeMillis() ? result("code", "INVALID_TOKEN", "msg", "token已失效") : null;
    }

    private JSONObject prepay(Map<String, String> params) throws Exception {
        JSONObject invalid = checkToken(params.get("token"));
        if (invalid != null) {
            return invalid;
        }
        String type = params.get("gateway_type");
        String orderNo = params.get("order_no");
        if (orderBusinessNo.containsKey(orderNo) && "0".equals(params.get("is_continue"))) {
            return result("code", "other_isapply", "msg", "该订单已发起过支付");
        }
        String bindUrl = url() + "/bind_account";
        if (("0901".equals(type) || "1301".equals(type)) && !boundAccounts.contains(tokenAccount.get(params.get("token")))) {
            return result("code", "UNBIND_ACCOUNT", "msg", "账户未绑定，是否前往绑定？", "pay_params", result("bindurl", bindUrl).toJSONString());
        }
        if (type.startsWith("bankpay")) {
            if (bankPassword != null && !bankPassword.equals(password(params.get("otherinfo")))) {
                return result("code", "fail", "msg", "password_error:支付密码错误");
            }
            if (!balanceEnough) {
                return result("code", "fail", "msg", "支付失败：余额不足");
            }
        }
        String businessNo = "B" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        orderBusinessNo.put(orderNo, businessNo);
        businessOrder.put(businessNo, orderNo);
        JSONObject payParams = result("businessno", businessNo, "needalert", "N", "redirecturl", url() + "/pay?business_no=" + businessNo);
        // the business number under the names the SDK pay methods read, the CCB SDK's own parameters and the pay pages
        payParams.putAll(result("business_no", businessNo, "ORDERSEQ", businessNo, "order_no", orderNo,
                "ccb_params", result("DragonPayParam", "ORDERID=" + orderNo).toJSONString(),
                "payurl", url() + "/cmbpay?business_no=" + businessNo, "wappay_url", url() + "/wappay",
                "request_type", type, "request_content", orderNo));
        return result("code", "success", "msg", "", "business_no", businessNo, "pay_params", payParams.toJSONString());
    }

    private String password(String otherInfo) throws Exception {
        JSONObject info = JSONObject.parseObject(otherInfo);
        if (info == null || info.getString("password") == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(certKey.getBytes("UTF-8"))));
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(info.getString("password"))), "UTF-8");
    }

    private static JSONObject result(Object... keyValues) {
        JSONObject result = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            result.put((String) keyValues[i], keyValues[i + 1]);
        }
        return result;
    }
}
