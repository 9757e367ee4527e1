/*
 * A single-method, untyped mapping from one Object to another.
 */
package app.base.function.core;

public interface Transform {

  Object apply(Object o);
}
