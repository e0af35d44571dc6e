/*
 * Builds a new DfuManager from four injected providers, resolving every dependency again on each
 * get call.
 */
package unnamed;

import android.content.Context;

public final class DfuManagerProvider implements DependencyProvider {
  /**
   * The fields are typed as the general interface, but get casts each one to a concrete provider
   * class, so passing any other implementation fails with ClassCastException.
   */
  private final DependencyProvider binaryProviderFactory;

  private final DependencyProvider configProvider;

  private final DependencyProvider connectorProvider;

  private final DependencyProvider contextProvider;

  public DfuManagerProvider(
      DependencyProvider contextProvider,
      DependencyProvider binaryProviderFactory,
      DependencyProvider configProvider,
      DependencyProvider connectorProvider) {
    this.contextProvider = contextProvider;
    this.binaryProviderFactory = binaryProviderFactory;
    this.configProvider = configProvider;
    this.connectorProvider = connectorProvider;
  }

  @Override
  public final DfuManager get() {
    Context context = ((ContextProvider) contextProvider).get();
    DfuBinaryProvider binaryRepository =
        ((DfuBinaryProviderFactory) binaryProviderFactory).get();

    DfuConfig configuration = (DfuConfig) configProvider.get();

    DfuConnector connector = ((DfuConnectorProvider) connectorProvider).get();

    return new DfuManager(context, binaryRepository, configuration, connector);
  }
}
