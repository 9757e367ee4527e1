/*
 * Bridges a CompletableFuture to a Callback, so the callback runs on the executor given.
 */
package app.async.callback.internal.concurrent.future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

public final class FutureCallbacks {

  private FutureCallbacks() {
  }

  // Tells the callback, on the executor, how the future ended.
  public static <V> void attach(CompletableFuture<V> future, Callback<? super V> callback, Executor executor) {
    future.whenCompleteAsync((value, error) -> {
      if (error == null) {
        callback.onSuccess(value);
      } else {
        // Unwraps one CompletionException layer. A stage that failed with an IOException arrives
        // wrapped, and onFailure gets the IOException itself.
        callback.onFailure(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
      }
    }, executor);
  }
}
