package async.callback;

import app.base.function.core.Transform;

// Hands the incoming value to the target step and yields the step itself.
public final class Continuation implements Transform {

  public final AsyncStep target;

  public Continuation(AsyncStep target) {
    this.target = target;
  }

  @Override
  public final Object apply(Object o) {
    // The same step that handled the value is returned, so callers can chain on it.
    AsyncStep.handle(target, (Void) o);
    return target;
  }
}
