/*
 * The ContextProvider of the application itself.
 */
package unnamed;

import android.app.Application;

public final class ApplicationContextProvider extends ContextProvider {
  public ApplicationContextProvider(Application application) {
    super(application);
  }
}
