/*
 * The application's component: one provider for each manager the screens, services and worker
 * use, and the set of tasks run when a screen's retained scope is cleared.
 */
package unnamed;

import android.app.Application;

public final class ParentComponent implements TaskProvider {
  public final DfuConfig config = new DfuConfig();
  public final ApplicationContextProvider contextProvider;
  public final DfuBinaryProviderFactory binaryProviderFactory;
  public final DependencyProvider configProvider = () -> config;
  public final DfuConnectorProvider connectorProvider;
  public final DfuManagerProvider dfuManagerProvider;
  public final DeviceInfoProviderFactory deviceInfoProviderFactory;
  private final TaskSetHolder tasks = new TaskSetHolder();

  public ParentComponent(Application application) {
    contextProvider = new ApplicationContextProvider(application);
    binaryProviderFactory = new DfuBinaryProviderFactory(contextProvider);
    connectorProvider = new DfuConnectorProvider(contextProvider);
    dfuManagerProvider =
        new DfuManagerProvider(contextProvider, binaryProviderFactory, configProvider, connectorProvider);
    deviceInfoProviderFactory =
        new DeviceInfoProviderFactory(contextProvider, binaryProviderFactory, configProvider);
  }

  @Override
  public TaskSetHolder getTasks() {
    return tasks;
  }
}
