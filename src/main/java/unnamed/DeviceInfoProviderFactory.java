/*
 * Builds a new DeviceInfoProvider on every get call from three injected providers.
 */
package unnamed;

public final class DeviceInfoProviderFactory implements Provider {

    private final Provider contextProvider;
    private final Provider binaryRepositoryProvider;
    private final Provider configurationProvider;

    public DeviceInfoProviderFactory(Provider contextProvider, Provider binaryRepositoryProvider, Provider configurationProvider) {
        this.contextProvider = contextProvider;
        this.binaryRepositoryProvider = binaryRepositoryProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public final DeviceInfoProvider get() {
        // The casts fix the concrete types: a ContextProvider for the context, and a
        // DfuBinaryProviderFactory for the binary provider. Any other type
        // throws ClassCastException.
        return new DeviceInfoProvider(((ContextProvider)this.contextProvider).get(), ((DfuBinaryProviderFactory)this.binaryRepositoryProvider).get(), (DfuConfig)this.configurationProvider.get());
    }
}
