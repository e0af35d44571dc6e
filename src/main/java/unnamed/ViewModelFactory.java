/*
 * Creates the retained task of a screen.
 */
package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.reflect.KClass;

public interface ViewModelFactory {
  InitializerTask create(Class cls, CreationExtras creationExtras);

  InitializerTask create(KClass target, CreationExtras creationExtras);

  InitializerTask create();
}
