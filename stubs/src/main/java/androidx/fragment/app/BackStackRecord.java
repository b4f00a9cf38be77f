// Stands for AndroidX's BackStackRecord: one entry of the fragment back stack.
package androidx.fragment.app;

public class BackStackRecord {
    public final String name;
    /** Set once the record has been popped. */
    public boolean popped;

    public BackStackRecord(String name) {
        this.name = name;
    }
}
