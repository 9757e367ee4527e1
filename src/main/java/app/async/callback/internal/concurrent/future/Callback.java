/*
 * FutureCallbacks.attach calls one of these two methods, once per completed future.
 */
package app.async.callback.internal.concurrent.future;

// Told how a future ended.
public interface Callback<V> {

  void onSuccess(V value);

  void onFailure(Throwable throwable);
}
