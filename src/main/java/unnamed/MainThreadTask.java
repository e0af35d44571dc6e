/*
 * Runs each Task in the set supplied by the ProviderHolder's TaskProvider, in the Set's iteration
 * order. It runs them only when called on the main thread and otherwise throws
 * IllegalStateException.
 */
package unnamed;

import android.os.Looper;

import java.util.Iterator;
import java.util.Set;

final class MainThreadTask extends InitializerTask {
    public final ComponentBuilder componentBuilder;
    public final ProviderHolder provider;

    public MainThreadTask(ProviderHolder providerHolder, ComponentBuilder componentBuilder) {
        this.provider = providerHolder;
        this.componentBuilder = componentBuilder;
    }

    @Override
    protected final void run() {
        TaskSetHolder tasks = ComponentLocator.locate(this.provider, TaskProvider.class).getTasks();
        // The main thread is looked up from the main Looper once and cached in ComponentLocator
        // for later checks.
        if (ComponentLocator.mainThread == null) {
            ComponentLocator.mainThread = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() != ComponentLocator.mainThread) {
            throw new IllegalStateException("Must be called on the Main thread.");
        }
        Iterator<Task> it = tasks.tasks.iterator();
        while (it.hasNext()) {
            it.next().execute();
        }
    }
}
