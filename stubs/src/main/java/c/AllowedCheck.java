// Stands for AndroidX SplashScreen's KeepOnScreenCondition: while it holds, the first frame is not drawn.
package c;

public interface AllowedCheck {
    boolean isAllowed();
}
