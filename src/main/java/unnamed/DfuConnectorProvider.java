/*
 * Gets a Context from the wrapped provider, which must be a ContextProvider, and returns a new
 * DfuConnector on each get call.
 */
package unnamed;

import android.content.Context;

public final class DfuConnectorProvider implements DependencyProvider {
    private final DependencyProvider provider;

    public DfuConnectorProvider(final DependencyProvider provider) {
        this.provider = provider;
    }

    @Override
    public final DfuConnector get() {
        final Context context = ((ContextProvider) this.provider).get();

        return new DfuConnector(context);
    }
}
