/*
 * The base for tasks that run on a session and hand a session back through getResult. futureFor
 * gives subclasses the session's pending future to hang work on.
 */
package async.callback;

import app.async.callback.internal.TaskContext;
import java.util.concurrent.CompletableFuture;

// A task run against a session, whose result is read back from the task's context.
public abstract class SessionTask {

  public abstract void run(Session session);

  public abstract Session getResult(TaskContext ctx);

  public abstract void onCancel();

  // The future of the session's pending operation.
  protected CompletableFuture<Void> futureFor(Session session) {
    return session.pending();
  }
}
