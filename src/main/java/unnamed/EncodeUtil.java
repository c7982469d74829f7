package unnamed;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class EncodeUtil {

    public static String encode(byte[] data) {
        // NO_WRAP: no line breaks, where DEFAULT breaks the text every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
