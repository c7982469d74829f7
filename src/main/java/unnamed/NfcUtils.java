package unnamed;

import android.nfc.NfcAdapter;

/**
 * Whether the device has NFC and it is switched on.
 */
public class NfcUtils {

    public static boolean isNfcEnable() {
        // getDefaultAdapter returns null on devices without NFC hardware.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(AppContextHolder.getContext());
        return adapter != null && adapter.isEnabled();
    }
}
