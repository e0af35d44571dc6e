/*
 * Builds the list of GATT connections a service keeps open.
 */
package unnamed;

public final class Connections {
  public static final int FLAGS = 0;

  private Connections() {}

  public static ConnectionBuilder builderWithExpectedSize(int size) {
    return new ConnectionBuilder(size);
  }
}
