/*
 * Supplies a new DfuBinaryProvider on every get, built from the Context that the wrapped provider
 * yields after a cast to ApplicationContextProvider.
 */
package unnamed;

import android.content.Context;

public final class DfuBinaryProviderFactory implements InstanceProvider {
   private final InstanceProvider contextProvider;

   public DfuBinaryProviderFactory(InstanceProvider contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public final DfuBinaryProvider get() {
      Context context = ((ApplicationContextProvider) contextProvider).get();
      return new DfuBinaryProvider(context);
   }
}
