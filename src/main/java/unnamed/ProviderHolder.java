/*
 * Gives a retained task access to the application's component.
 */
package unnamed;

public final class ProviderHolder {
  public final ParentComponent component;

  public ProviderHolder(ParentComponent component) {
    this.component = component;
  }
}
