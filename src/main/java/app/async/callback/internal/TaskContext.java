/*
 * Carries a task's session, so SessionTask.getResult can read the session back from the context it
 * is handed.
 */
package app.async.callback.internal;

import async.callback.Session;

// What a task runs in: the session it works on.
public class TaskContext {

  private final Session session;

  public TaskContext(Session session) {
    this.session = session;
  }

  public Session getSession() {
    return session;
  }
}
