/*
 * Four callbacks, each getting the raw Message; the ActivityFinisher classes implement them by
 * finishing the activity each message refers to.
 */
package unnamed;

import android.os.Message;

public interface MessageHandler {
  void onTokenMessage(Message message);
  void onPauseMessage(Message message);
  void onResumeMessage(Message message);
  void onStopMessage(Message message);
}
