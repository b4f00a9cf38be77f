// Stands for AndroidX's tracing helper; its flags are only read.
package w;

public final class TraceSupport {
    public static int flags;
}
