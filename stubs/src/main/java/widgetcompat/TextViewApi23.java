// Stands for AndroidX core's TextViewCompat API 23 calls.
package widgetcompat;

import android.widget.TextView;

public final class TextViewApi23 {
    public static int getBreakStrategy(TextView view) {
        return view.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView view) {
        return view.getHyphenationFrequency();
    }
}
