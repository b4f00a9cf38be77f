// Stands for AndroidX's ComponentActivity/AppCompatActivity as far as the app uses it: the activity
// base of MainActivity and SnoozeActivity, which hands activity results and permission results to
// the y.ResultLauncher that asked for them.
package app.compat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import y.ResultLauncher;

public class CompatActivity extends Activity {
    public final ArrayList<ResultLauncher> launchers = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ResultLauncher launcher : launchers) {
            if (launcher.requestCode == requestCode) {
                launcher.callback.onResult(resultCode == RESULT_OK && data != null ? data.getData() : null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (ResultLauncher launcher : launchers) {
            if (launcher.requestCode == requestCode) {
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                launcher.callback.onResult(granted);
            }
        }
    }
}
