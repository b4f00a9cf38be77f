/*
 * Client for an offscreen WebView used only to print: once a page finishes loading, it hands the
 * system print service a print adapter made from that WebView under jobName, with default print
 * attributes, and then removes the WebView from the activity's webViews list.
 */
package app.shell;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltavel.dispatcherstrong.MainActivity;

/** Prints an offscreen page once it has loaded, then lets the activity drop that WebView. */
public final class PrintWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final String jobName;

    public PrintWebViewClient(MainActivity activity, String jobName) {
        this.activity = activity;
        this.jobName = jobName;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
        activity.webViews.remove(view);
    }
}
