// Stands for AppCompat's ActionMenuPresenter: shows a menu's items in the bar.
package k;

public class k_2 {
    /** Updates the shown items; this stand-in builds no item views. */
    public void l() {
    }
}
