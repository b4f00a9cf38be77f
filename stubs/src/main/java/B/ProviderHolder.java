// Stands for the library's holder of a lazily loaded provider (BackgroundTask kind 0 loads it).
package B;

public final class ProviderHolder {
    /** A J.LazyLoader. */
    public final Object provider;

    public ProviderHolder(Object provider) {
        this.provider = provider;
    }
}
