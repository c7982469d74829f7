/*
 * Keeps a usable payment token cached for a host account. switchUser reuses the cached token when
 * it belongs to the same account and has not expired; otherwise changeUser exchanges source and
 * host_token for a new one, and applyResponse writes it to CacheUtil. Account JSON can be stored
 * by cacheAccount and replayed by switchUserFromCache. Failures surface as PayException carrying
 * an NCPPayResultStatus.
 */
package net.drarara.pay.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.lib.R;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.model.TokenInfo;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.CommonUtil;
import net.drarara.pay.utils.HttpUtils;
import net.drarara.pay.utils.LogUtil;
import unnamed.StringUtils;
import net.drarara.pay.utils.SignUtil;

public class AccountSwitcher {

	/**
	 * Parses the cached invalid time, a fourteen-digit timestamp running from year down to second.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

	private String domain;
	private String key;
	private String accountKey; // 当前用户凭证, source + "_" + host_token
	private AccountInfo accountInfo; // 用户信息
	private Context context;

	public AccountSwitcher(Context context) {
		this.context = context;
		this.domain = DrararaPay.setting(context, R.string.xq_drarara_pay_domain);
		this.key = DrararaPay.setting(context, R.string.xq_drarara_pay_key);
	}

	/**
	 * Blanks the account JSON, token, derived key, account key and public key. Invalid time and
	 * pay domain stay as they are, but the empty token alone makes switchUser exchange again.
	 */
	public static void clearCache(Context context) {
		CacheUtil.saveAccount(context, "");
		CacheUtil.setToken(context, "");
		CacheUtil.setKey(context, "");
		CacheUtil.setAccountKey(context, "");
		CacheUtil.setPubKey(context, "");
	}

	/**
	 * Must run after switchUser has set accountKey, because later calls compare against that key
	 * to decide whether to reuse the token. The cached key is the token signed with desKey, not
	 * desKey itself.
	 */
	private void applyResponse(TokenInfo tokenInfo) {
		// 缓存当前用户信息
		CacheUtil.setAccountKey(context, accountKey);

		CacheUtil.setToken(context, tokenInfo.token);
		CacheUtil.setKey(context, SignUtil.sign(tokenInfo.token, tokenInfo.desKey));
		CacheUtil.setPubKey(context, tokenInfo.pubKey);
		CacheUtil.setInvalidTime(context, tokenInfo.invalidTime);
		CacheUtil.setPayDomain(context, tokenInfo.payDomain);
	}

	/**
	 * Stores the JSON only when validateAccount accepts it. Rejected input leaves the existing
	 * cache untouched and returns false.
	 */
	public static boolean cacheAccount(Context context, String accountJson) {
		if (validateAccount(accountJson)) {
			CacheUtil.saveAccount(context, accountJson);
			return true;
		} else {
			return false;
		}
	}

	private TokenInfo changeUser(String sysPayAppId) {
		try {
			Map<String, String> request = new HashMap<>();
			request.put("ver", "11.0");
			request.put("app_id", sysPayAppId);
			request.put("source", accountInfo.getSource());
			request.put("host_token", accountInfo.getHost_token());
			request.put("norce_str", CommonUtil.generateNonce());
			// The signature covers the five fields put above. "sign" is added afterwards, so it is
			// not part of its own input.
			request.put("sign", SignUtil.sign(request, key));

			LogUtil.d("PayBusiness", ",交换用户接口入参--->" + StringUtils.mapToString(request));
			Map<String, String> response = HttpUtils.post(domain + "/change_user", request);
			String sign = response.get("sign");
			String result = response.get("result");

			LogUtil.d("PayBusiness", ",交换用户结果sign--->" + sign);
			LogUtil.d("PayBusiness", ",交换用户返回结果--->" + result);

			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.parseJson(result);

			// The result counts as genuine only if signing the raw result text with the same key
			// gives back the returned sign. A success code with a missing or mismatched sign
			// throws PAY_FORBIDDEN. A non-success code is returned as it is, and switchUser turns
			// it into CHANGEUSER_ERROR_SERVER.
			boolean validate = false;
			if (sign != null && result != null) {
				String finalSign = SignUtil.sign(result, key);
				LogUtil.d("PayBusiness", ",交换用户app sign--->" + finalSign);
				validate = sign.equals(finalSign);
			}
			if ("success".equalsIgnoreCase(tokenInfo.code) && !validate) {
				throw new PayException(NCPPayResultStatus.PAY_FORBIDDEN);
			} else {
				return tokenInfo;
			}

		} catch (PayException e) {
			// PayException is rethrown unchanged so the wrapper below cannot turn PAY_FORBIDDEN
			// into CHANGEUSER_EXCEPTION. Network and parse failures are wrapped together with
			// their cause.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(NCPPayResultStatus.CHANGEUSER_EXCEPTION, e);
		}
	}

	/**
	 * Returns true only when the JSON parses into an AccountInfo with a non-empty source and
	 * host_token. Empty input returns false without logging.
	 */
	private static boolean validateAccount(String accountJson) {
		if (!TextUtils.isEmpty(accountJson)) {
			AccountInfo accountInfo = null;
			try {
				accountInfo = JSONObject.parseObject(accountJson, AccountInfo.class);
			} catch (JSONException e) {
				// left null: reported below as a parse error
			}
			String message = null;
			if (accountInfo != null) {
				if (TextUtils.isEmpty(accountInfo.getSource()) || TextUtils.isEmpty(accountInfo.getHost_token())) {
					message = "校验用户参数出错：source,source_unique不能为空";
				} else {
					return true;
				}
			} else {
				message = "解析用户参数出错";
			}
			LogUtil.d("PayBusiness", message);
		}
		return false;
	}

	public boolean switchUserFromCache(String sysPayAppId) throws ParseException {
		String accountJson = CacheUtil.getAccountJson(context);
		if (!validateAccount(accountJson)) {
			throw new PayException(NCPPayResultStatus.CHANGEUSER_PARAM_EXCEPTION);
		}
		// This string has just passed validateAccount, so the parse yields an account with both
		// fields set.
		AccountInfo accountInfo = JSONObject.parseObject(accountJson, AccountInfo.class);
		return switchUser(sysPayAppId, accountInfo);
	}

	/**
	 * Returns true or throws; it never returns false. For example, source "app" and host_token
	 * "t1" give accountKey "app_t1", and the cached token is kept only if the cached account key
	 * is also "app_t1".
	 */
	public boolean switchUser(String sysPayAppId, AccountInfo accountInfo) throws ParseException {
		this.accountInfo = accountInfo;
		this.accountKey = accountInfo.getSource() + "_" + accountInfo.getHost_token();
		String token = CacheUtil.getToken(context);
		String tokenAccount = CacheUtil.getAccountKey(context);
		String invalidTimeStr = CacheUtil.getInvalidTime(context);
		LogUtil.d("PayBusiness", "缓存的用户信息：" + tokenAccount);
		LogUtil.d("PayBusiness", "token失效时间：" + invalidTimeStr);

		String message = null;
		if (!TextUtils.isEmpty(token)) {
			if (accountKey.equals(tokenAccount)) {
				long tokenTime = 0;
				// An empty invalid time leaves tokenTime at 0, so the token counts as expired and
				// is exchanged. A string that does not match the format throws ParseException to
				// the caller.
				if(!TextUtils.isEmpty(invalidTimeStr)){
					tokenTime = dateFormat.parse(invalidTimeStr).getTime();// token失效时间
				}
				long currentTime = System.currentTimeMillis();
				LogUtil.d("PayBusiness", "tokenTime：" + tokenTime);
				LogUtil.d("PayBusiness", "currentTime：" + currentTime);
				// The token stays usable while its invalid time is not earlier than now.
				if (tokenTime >= currentTime + 0) {
					LogUtil.d("PayBusiness", "----缓存token可用----");
					return true;
				} else {
					message = "token已过期";
				}
			} else {
				message = "用户信息不同";
			}
		} else {
			message = "token为空";
		}
		LogUtil.d("PayBusiness", message);
		LogUtil.d("PayBusiness", "----开始交换用户-----");
		TokenInfo tokenInfo = changeUser(sysPayAppId);
		if ("success".equalsIgnoreCase(tokenInfo.code)) {
			applyResponse(tokenInfo);
			return true;
		} else {
			throw new PayException(NCPPayResultStatus.CHANGEUSER_ERROR_SERVER);
		}
	}
}
