/*
 * Crash-handling hooks: each final dispatcher calls one overridable callback and catches any
 * Throwable it throws, printing it, so a faulty callback never throws out of a dispatcher.
 * Subclasses must implement onUncaught, onError and onCrash, while onException is optional and
 * does nothing by default. The dispatchers are package-private.
 */
package unnamed;

public abstract class CrashHandlerBase {

  final void handleUncaught(Thread thread, Throwable throwable) {
    try {
      onUncaught(thread, throwable);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  final void handleError(Throwable throwable) {
    try {
      onError(throwable);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  final void runOnCrash() {
    try {
      onCrash();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  final void handleException(Throwable throwable) {
    try {
      onException(throwable);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  protected void onException(Throwable throwable) {
  }

  protected abstract void onUncaught(Thread thread, Throwable throwable);

  protected abstract void onError(Throwable throwable);

  protected abstract void onCrash();
}
