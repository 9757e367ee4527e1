/*
 * A single-instance Executor; because execute calls run directly, anything the command throws
 * reaches whoever called execute.
 */
package app.async.callback.internal.concurrent.executor;

import java.util.concurrent.Executor;

// Runs each task at once on the calling thread.
public enum InlineExecutor implements Executor {
  INSTANCE;

  public static Executor instance() {
    return INSTANCE;
  }

  @Override
  public void execute(Runnable command) {
    command.run();
  }
}
