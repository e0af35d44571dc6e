/*
 * Builds InitializerTask instances for a context. The class-based create finds the Application
 * behind the context, gets its ComponentProvider builder through ComponentLocator, links a fresh
 * ComponentBuilder as that builder's parent, and returns a MainThreadTask. The other two overloads
 * hand off to FactoryUtils.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.reflect.KClass;

final class AppViewModelFactory implements ViewModelFactory {
    final Context context;

    public AppViewModelFactory(Context context) {
        this.context = context;
    }

    @Override
    public final InitializerTask create(Class cls, CreationExtras creationExtras) {
        // A new builder is made on each call and seeded with this call's creation extras, so
        // separately created tasks do not share one.
        ComponentBuilder newBuilder = new ComponentBuilder(creationExtras);
        Context applicationContext = this.context.getApplicationContext();
        Application application;
        if (applicationContext instanceof Application) {
            application = (Application) applicationContext;
        } else {
            // Unwrap nested ContextWrappers until the Application is reached
            Context current = applicationContext;
            do {
                if (!(current instanceof ContextWrapper)) {
                    throw new IllegalStateException("Could not find an Application in the given context: ".concat(String.valueOf(applicationContext)));
                }
                current = ((ContextWrapper) current).getBaseContext();
            } while (!(current instanceof Application));
            application = (Application) current;
        }
        // The Application-level builder is pointed at this call's builder as its parent. Its
        // provider, cast to ParentComponent, then becomes the ProviderHolder of the returned task.
        ComponentBuilder provider = ComponentLocator.locate(application, ComponentProvider.class).getBuilder();
        provider.parent = newBuilder;
        if (provider.parent == null) {
            throw new IllegalStateException(String.valueOf(ComponentBuilder.class.getCanonicalName()).concat(" must be set"));
        }
        return new MainThreadTask(new ProviderHolder((ParentComponent) provider.provider), newBuilder);
    }

    @Override
    public final InitializerTask create(KClass target, CreationExtras creationExtras) {
        return FactoryUtils.createWithOwner(this, target, creationExtras);
    }

    @Override
    public final InitializerTask create() {
        return FactoryUtils.createEmpty();
    }
}
