// Stands for the library's lazily loaded provider: load() does its deferred work.
package J;

public interface LazyLoader {
    void load();
}
