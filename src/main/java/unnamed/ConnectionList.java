/*
 * An unmodifiable list of GATT connections.
 */
package unnamed;

import java.util.AbstractList;

/**
 * Wraps an array as a fixed-size, read-only list, since AbstractList's add and set throw. EMPTY is
 * a shared zero-length instance.
 */
public final class ConnectionList extends AbstractList {
  public static final ConnectionList EMPTY = new ConnectionList(new Object[0]);

  private final Object[] items;

  ConnectionList(Object[] items) {
    this.items = items;
  }

  @Override
  public Object get(int index) {
    return items[index];
  }

  @Override
  public int size() {
    return items.length;
  }
}
