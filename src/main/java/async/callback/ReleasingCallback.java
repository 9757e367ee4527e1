package async.callback;

import app.async.callback.internal.concurrent.future.Callback;
import app.common.signal.Completion;

// Releases the held resource when the operation ends; failures are passed on to the delegate.
public class ReleasingCallback implements Callback<Void> {

  public final ResourceLock lock;
  public final ResourceLock.Handle resource;
  public final Completion.Listener delegate;

  public ReleasingCallback(ResourceLock lock, ResourceLock.Handle resource, Completion.Listener delegate) {
    this.lock = lock;
    this.resource = resource;
    this.delegate = delegate;
  }

  @Override
  public void onSuccess(Void v) {
    lock.release(resource);
  }

  @Override
  public void onFailure(Throwable e) {
    // Release comes before the delegate is told, so the resource is already free when the failure
    // is seen.
    lock.release(resource);
    delegate.fail(e);
  }
}
