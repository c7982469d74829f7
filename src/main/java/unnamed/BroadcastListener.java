/*
 * Receives each broadcast a BroadcastRegistrable hands on, with context and intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface BroadcastListener {
    void onReceive(Context context, Intent intent);
}
