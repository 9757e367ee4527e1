/*
 * A non-instantiable holder for the Listener interface, which is told of failures only.
 */
package app.common.signal;

public final class Completion {

  private Completion() {
  }

  // Hears that an operation failed.
  public interface Listener {
    void fail(Throwable e);
  }
}
