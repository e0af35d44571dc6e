/*
 * The shared forms of ViewModelFactory.create.
 */
package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Supplies the two shared forms of create. The KClass form converts it to a Java class and
 * delegates to the factory. The form without arguments always throws, because a class is required.
 */
final class FactoryUtils {
  private FactoryUtils() {}

  static InitializerTask createWithOwner(ViewModelFactory factory, KClass target, CreationExtras creationExtras) {
    return factory.create(JvmClassMappingKt.getJavaClass(target), creationExtras);
  }

  static InitializerTask createEmpty() {
    throw new UnsupportedOperationException("create() needs a class and creation extras");
  }
}
