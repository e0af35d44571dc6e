/*
 * Supplies the application Context to the providers that build the app's managers.
 */
package unnamed;

import android.content.Context;

public class ContextProvider implements InstanceProvider {
  private final Context context;

  public ContextProvider(Context context) {
    this.context = context;
  }

  @Override
  public final Context get() {
    return context;
  }
}
