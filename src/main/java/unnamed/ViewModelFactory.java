/*
 * Creates the retained task of a screen.
 */
package unnamed;

public interface ViewModelFactory {
  InitializerTask create(Class cls, xu creationExtras);

  InitializerTask create(ayp target, xu creationExtras);

  InitializerTask create();
}
