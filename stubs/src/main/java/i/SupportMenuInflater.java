// Stands for AppCompat's SupportMenuInflater: here the framework's MenuInflater.
package i;

import android.content.Context;
import android.view.MenuInflater;

public class SupportMenuInflater extends MenuInflater {
    public SupportMenuInflater(Context context) {
        super(context);
    }
}
