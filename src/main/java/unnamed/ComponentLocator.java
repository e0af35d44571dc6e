/*
 * Finds the component interface that an application, or a holder of its component, offers.
 */
package unnamed;

public final class ComponentLocator {
  /** The main thread, cached by MainThreadTask on first use. */
  public static Thread mainThread;

  private ComponentLocator() {}

  public static <T> T locate(Object owner, Class<T> type) {
    return type.cast(owner instanceof ProviderHolder ? ((ProviderHolder) owner).component : owner);
  }
}
