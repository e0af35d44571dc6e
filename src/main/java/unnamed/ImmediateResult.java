/*
 * A FutureResult that is complete from the start.
 */
package unnamed;

public final class ImmediateResult<T> extends FutureResult<T> {
  public ImmediateResult(T value) {
    complete(value);
  }
}
