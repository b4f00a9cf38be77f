// Stands for AndroidX's BackStackRecord: one entry of the fragment back stack.
package androidx.fragment.app;

public class a_2 {
    public final String name;
    /** Set once the record has been popped. */
    public boolean popped;

    public a_2(String name) {
        this.name = name;
    }
}
