// Stands for AndroidX's ActivityResultLauncher with its two contracts the app uses: asking for one
// runtime permission (result: Boolean granted) and creating a document (result: the picked Uri, or
// null). app.compat.CompatActivity hands the activity's results to it.
package y;

import android.content.Intent;

import app.compat.CompatActivity;

public final class ResultLauncher {
    public final CompatActivity activity;
    public final int requestCode;
    /** The document's MIME type; null for a permission request. */
    public final String documentType;
    public final ResultCallback callback;

    public ResultLauncher(CompatActivity activity, String documentType, ResultCallback callback) {
        this.activity = activity;
        // Request codes here count 1, 2, 3 in order of creation, while AndroidX's registry draws
        // random unused codes.
        this.requestCode = activity.launchers.size() + 1;
        this.documentType = documentType;
        this.callback = callback;
        activity.launchers.add(this);
    }

    /** Asks for the permission named by input, or lets the user pick where to create the document named input. */
    public void launch(String input) {
        if (documentType == null) {
            activity.requestPermissions(new String[]{input}, requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(documentType)
                    .putExtra(Intent.EXTRA_TITLE, input);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
