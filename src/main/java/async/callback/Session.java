/*
 * Pairs a pending future supplied by the creator with a closed flag that close sets and nothing
 * resets.
 */
package async.callback;

import java.util.concurrent.CompletableFuture;

// A session with one pending operation; closing it ends the session.
public class Session {

  private final CompletableFuture<Void> pending;
  /**
   * Volatile, so isClosed on any thread sees a close made on another.
   */
  private volatile boolean closed;

  public Session(CompletableFuture<Void> pending) {
    this.pending = pending;
  }

  public CompletableFuture<Void> pending() {
    return pending;
  }

  public void close() {
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }
}
