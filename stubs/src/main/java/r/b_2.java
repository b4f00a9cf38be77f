// Stand-in for AndroidX ContextCompat.getColor (shrunk name r.b_2).
package r;

import android.content.Context;

public final class b_2 {
    public static int a(Context context, int id) {
        return context.getColor(id);
    }
}
