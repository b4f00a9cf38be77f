// Stands for AndroidX core's ActivityRecreator: the framework handles it uses to relaunch an activity before API 28,
// looked up by reflection (each is null where the framework lacks it).
package q;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ActivityRecreator {
    public static final Class baseFlags = find("android.app.ActivityThread");
    public static final Field tokenField = field(Activity.class, "mToken");
    public static final Field activityThreadField = field(Activity.class, "mMainThread");
    public static final Field activitiesField = field(baseFlags, "mActivities");
    public static final Field fallbackActivitiesField = field(baseFlags, "mRelaunchingActivities");
    public static final Method relaunchMethod = relaunch();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Class find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field field(Class owner, String name) {
        try {
            Field found = owner.getDeclaredField(name);
            found.setAccessible(true);
            return found;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method relaunch() {
        try {
            Class configuration = android.content.res.Configuration.class;
            // AndroidX looks this method up only on API 26 and 27, but this stub tries on every
            // level.
            Method found = baseFlags.getDeclaredMethod("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class,
                    java.util.List.class, int.class, boolean.class, configuration, configuration, boolean.class, boolean.class);
            found.setAccessible(true);
            return found;
        } catch (Throwable e) {
            return null;
        }
    }
}
