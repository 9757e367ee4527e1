/*
 * Attaches a callback to the future that futureFor gives for the session, so the session is closed
 * when that future fails. Success and cancellation leave it open, and getResult reads the session
 * from the task context.
 */
package async.callback;

import app.async.callback.internal.TaskContext;
import app.async.callback.internal.concurrent.executor.InlineExecutor;
import app.async.callback.internal.concurrent.future.Callback;
import app.async.callback.internal.concurrent.future.FutureCallbacks;

public final class CloseOnFailureHandler extends SessionTask {

  // Closes the session if its pending operation fails.
  @Override
  public void run(Session closeable) {
    FutureCallbacks
      .attach(futureFor(closeable), new Callback<Void>() {
        @Override
        public void onSuccess(Void unused) {
        }

        @Override
        public void onFailure(Throwable throwable) {
          // A failure of any kind closes the session, and the throwable itself is not inspected.
          closeable.close();
        }
      }, InlineExecutor.instance());
  }

  @Override
  public Session getResult(TaskContext ctx) {
    // The result comes from the context, not from the session that was passed to run.
    return ctx.getSession();
  }

  @Override
  public void onCancel() {
  }
}
