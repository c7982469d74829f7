/*
 * Finds the device's public IPv4 address by fetching a lookup page over HTTP and taking the first
 * dotted-quad address in its text. Any failure, a non-200 reply or a page with no address yields
 * an empty string instead of an exception. Call it off the Android main thread, where network
 * access is disallowed.
 */
package net.drarara.pay.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetIpUtil {

    /**
     * 从外网获取公网ip
     * @return
     */
    public static String getNetIp(){
        String net = "";
        HttpURLConnection conn = null;
        InputStream is = null;
        try {

            // 查询地址可由系统属性 xq_drarara_pay_netip_url 指定（如本机的替身服务）
            URL url = new URL(System.getProperty("xq_drarara_pay_netip_url", "http://pv.sohu.com/cityjson?ie=utf-8"));
            conn = (HttpURLConnection) url.openConnection();
            if(conn.getResponseCode() == 200){
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                String pattern = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                Matcher matcher = Pattern.compile(pattern).matcher(builder.toString());
                if(matcher.find()){
                    net = matcher.group();
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Cleanup closes the stream and disconnects whether or not reading succeeded.
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        LogUtil.d("getNetIp", net);
        return net;
    }
}
