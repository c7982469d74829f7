/*
 * Finishes the activity that a lifecycle message refers to, like ActivityFinisher, but calls the
 * four-argument finishActivity variant whose last parameter is a boolean. The token message gives
 * up its binder through the object's declared "token" field, and the other three messages carry
 * the binder itself in message.obj. Each handler prints and swallows every exception, including a
 * platform whose manager class lacks this exact signature.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityFinisherWithFlag implements MessageHandler {

  @Override
  public void onTokenMessage(Message message) {
    try {
      Object token = message.obj;
      // getDeclaredField finds only a field declared on the object's own class, and setAccessible
      // lets a private field be read.
      Field tokenField = token.getClass().getDeclaredField("token");
      tokenField.setAccessible(true);
      IBinder binder = (IBinder) tokenField.get(token);

      finishActivityWithFlag(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPauseMessage(Message message) {
    try {
      IBinder binder = (IBinder) message.obj;
      finishActivityWithFlag(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResumeMessage(Message message) {
    try {
      IBinder binder = (IBinder) message.obj;
      finishActivityWithFlag(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStopMessage(Message message) {
    try {
      IBinder binder = (IBinder) message.obj;

      finishActivityWithFlag(binder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void finishActivityWithFlag(IBinder binder) throws Exception {
    Class aClass = Class.forName("android.app.ActivityManagerNative");
    Method getDefault = aClass.getDeclaredMethod("getDefault");
    Object o = getDefault.invoke(null);

    // getDeclaredMethod needs the exact parameter list (IBinder, int, Intent, boolean), or it
    // throws NoSuchMethodException; the call passes result code 0, no result Intent and false.
    Method finishActivity = o.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, boolean.class);
    finishActivity.invoke(o, binder, 0, null, false);
  }
}
