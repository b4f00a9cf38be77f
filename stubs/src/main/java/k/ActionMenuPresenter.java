// Stands for AppCompat's ActionMenuPresenter: shows a menu's items in the bar.
package k;

public class ActionMenuPresenter {
    /** Updates the shown items; this stand-in builds no item views. */
    public void l() {
    }
}
