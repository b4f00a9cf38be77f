// Stands for AppCompat's SupportMenuInflater: here the framework's MenuInflater.
package i;

import android.content.Context;
import android.view.MenuInflater;

public class i_2 extends MenuInflater {
    public i_2(Context context) {
        super(context);
    }
}
