/*
 * Links a component to the builder it was created from. The application's builder holds the
 * application's component as its provider.
 */
package unnamed;

public final class ComponentBuilder {
  public final xu creationExtras;
  public ComponentBuilder parent;
  public Object provider;

  public ComponentBuilder(xu creationExtras) {
    this.creationExtras = creationExtras;
  }
}
