/*
 * Finishes the activity that a lifecycle message refers to, calling the activity manager's hidden
 * finishActivity through reflection. A token message carries an object whose declared "token"
 * field holds the activity's binder, while pause, resume and stop messages carry the binder
 * directly in message.obj. Each handler catches and prints every exception, such as a missing
 * class or method on the running platform or an obj of the wrong type, so no handler throws to its
 * caller.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityFinisher implements MessageHandler {

  @Override
  public void onTokenMessage(Message message) {
    try {
      Object token = message.obj;
      // getDeclaredField looks only at the object's own class, so a field inherited from a
      // superclass is not found and the resulting NoSuchFieldException ends in the catch below.
      Field tokenField = token.getClass().getDeclaredField("token");
      tokenField.setAccessible(true);
      IBinder binder = (IBinder) tokenField.get(token);

      finishActivity(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPauseMessage(Message message) {
    try {
      IBinder binder = (IBinder) message.obj;
      finishActivity(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResumeMessage(Message message) {
    try {
      IBinder binder = (IBinder) message.obj;
      finishActivity(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStopMessage(Message message) {
    try {
      IBinder binder = (IBinder) message.obj;

      finishActivity(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gets the manager object from the static ActivityManagerNative.getDefault(), then looks up the
   * three-argument finishActivity(IBinder, int, Intent) declared on that object's runtime class,
   * and calls it with result code 0 and no result data.
   */
  private void finishActivity(IBinder binder) throws Exception {
    Class aClass = Class.forName("android.app.ActivityManagerNative");
    Method getDefault = aClass.getDeclaredMethod("getDefault");
    Object o = getDefault.invoke(null);

    Method finishActivity = o.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class);
    finishActivity.invoke(o, binder, 0, null);
  }
}
