/*
 * Callbacks registered with a component; a kind-5 DfuRunnable removes one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CallbackRegistry {
  public final List callbacks = new ArrayList();
}
