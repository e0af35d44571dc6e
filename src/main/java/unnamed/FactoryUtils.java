/*
 * The shared forms of ViewModelFactory.create.
 */
package unnamed;

final class FactoryUtils {
  private FactoryUtils() {}

  static InitializerTask createWithOwner(ViewModelFactory factory, ayp target, xu creationExtras) {
    return factory.create(target.type, creationExtras);
  }

  static InitializerTask createEmpty() {
    throw new UnsupportedOperationException("create() needs a class and creation extras");
  }
}
