/*
 * A Semaphore-backed lock. Acquire blocks until a permit is free, and only acquire can make a
 * Handle, since Handle's constructor is private.
 */
package async.callback;

import java.util.concurrent.Semaphore;

// A bounded resource: acquire hands out a handle, release gives its permit back.
public class ResourceLock {

  public static final class Handle {
    private Handle() {
    }
  }

  private final Semaphore permits;

  public ResourceLock(int permits) {
    this.permits = new Semaphore(permits);
  }

  public Handle acquire() throws InterruptedException {
    permits.acquire();
    return new Handle();
  }

  public void release(Handle handle) {
    // The handle goes unchecked; each call gives back one permit.
    permits.release();
  }

  public int available() {
    return permits.availablePermits();
  }
}
