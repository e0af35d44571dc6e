/*
 * Builds the application component before the application's own onCreate runs, and serves
 * WorkManager's configuration so that CheckForUpdateWorker gets its managers from that component.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.google.android.tv.dfuservice.worker.CheckForUpdateWorker;

/**
 * Creates the app's ParentComponent in onCreate and stores it as the provider of a single
 * ComponentBuilder; component() casts it back and getBuilder() hands out the builder. WorkManager
 * reads its configuration through Configuration.Provider. The factory built there resolves the
 * component only when a worker is created, so a CheckForUpdateWorker made after onCreate gets that
 * component's config, a device-info provider and the DFU manager.
 */
public abstract class BaseApplication extends Application
    implements ComponentProvider, Configuration.Provider {
  private final ComponentBuilder builder = new ComponentBuilder(null);

  @Override
  public void onCreate() {
    // Until this runs, builder.provider is null and component() returns null.
    builder.provider = new ParentComponent(this);
    super.onCreate();
  }

  public final ParentComponent component() {
    return (ParentComponent) builder.provider;
  }

  @Override
  public final ComponentBuilder getBuilder() {
    return builder;
  }

  @Override
  public final Configuration getWorkManagerConfiguration() {
    return new Configuration.Builder()
        .setWorkerFactory(
            new WorkerFactory() {
              @Override
              public ListenableWorker createWorker(Context context, String className, WorkerParameters parameters) {
                ParentComponent c = component();
                // Only CheckForUpdateWorker is built here. Returning null for any other class name
                // lets WorkManager fall back to its default way of creating workers.
                return CheckForUpdateWorker.class.getName().equals(className)
                    ? new CheckForUpdateWorker(context, parameters, c.config,
                        c.deviceInfoProviderFactory.get(), c.dfuManagerProvider.get())
                    : null;
              }
            })
        .build();
  }
}
