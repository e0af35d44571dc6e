/*
 * Builds the list of GATT connections a service keeps open.
 */
package unnamed;

public final class Connections {
  private Connections() {}

  public static ConnectionBuilder builderWithExpectedSize(int size) {
    return new ConnectionBuilder(size);
  }
}
