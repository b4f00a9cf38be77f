// Stands for the AndroidX callback interfaces ReminderSupport's subclasses serve: lifecycle start and stop, and the end
// of a view animation (ViewPropertyAnimatorListener).
package viewcompat;

public interface SupportCallbacks {
    void onStart();

    void onStop();

    default void onAnimationEnd() {
    }
}
