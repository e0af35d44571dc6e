/*
 * Collects GATT connections into a ConnectionList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers items in a list presized to the expected count. build() copies them into an array, so
 * later adds do not reach lists already built.
 */
public final class ConnectionBuilder {
  private final List<Object> items;

  ConnectionBuilder(int size) {
    items = new ArrayList<>(size);
  }

  public ConnectionBuilder add(Object item) {
    items.add(item);
    return this;
  }

  public ConnectionList build() {
    return new ConnectionList(items.toArray());
  }
}
