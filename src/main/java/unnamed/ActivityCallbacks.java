/*
 * Activity lifecycle, result and new-intent hooks a named component receives from the activity
 * hosting it.
 */
package unnamed;

import android.content.Intent;

public interface ActivityCallbacks {
    String getName();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onPause();
    void onResume();
    void onDestroy();
    void onFinish();
}
