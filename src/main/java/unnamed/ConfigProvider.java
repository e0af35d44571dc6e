/*
 * Supplies the TaskSetHolder that an implementing component exposes as its provider.
 */
package unnamed;

public interface ConfigProvider {
    TaskSetHolder getProvider();
}
