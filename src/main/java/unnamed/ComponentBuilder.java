/*
 * Links a component to the builder it was created from. The application's builder holds the
 * application's component as its provider.
 */
package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class ComponentBuilder {
  public final CreationExtras creationExtras;
  public ComponentBuilder parent;
  public Object provider;

  public ComponentBuilder(CreationExtras creationExtras) {
    this.creationExtras = creationExtras;
  }
}
