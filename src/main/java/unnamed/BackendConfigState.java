/*
 * Set once the logger backend has been configured in this process.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BackendConfigState {
  public static final AtomicBoolean configured = new AtomicBoolean();

  private BackendConfigState() {}
}
