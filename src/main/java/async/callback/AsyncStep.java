/*
 * Wraps a future that handle completes; only the first handle counts, since
 * CompletableFuture.complete ignores later calls.
 */
package async.callback;

import java.util.concurrent.CompletableFuture;

// One step of an asynchronous chain: it completes once a value is handed to it.
public class AsyncStep {

  private final CompletableFuture<Void> done = new CompletableFuture<>();

  public static void handle(AsyncStep step, Void value) {
    step.done.complete(value);
  }

  public CompletableFuture<Void> done() {
    return done;
  }
}
