/*
 * Thin wrappers over DrararaPay: initAccount sends an AccountInfo, serialized to JSON with
 * fastjson, carrying source "1" and the huid as host token, and openWallet opens the wallet for
 * that huid.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.model.AccountInfo;

public class WalletUtils {
    public static boolean initAccount(Context context, String huid) {
        AccountInfo account = new AccountInfo();
        account.setSource("1");
        account.setHost_token(huid);
        return DrararaPay.initAccount(context, JSON.toJSONString(account));
    }

    public static void openWallet(Context context, String huid) {
        DrararaPay.openWallet(context, huid);
    }
}
