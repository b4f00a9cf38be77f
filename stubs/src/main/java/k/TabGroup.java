// Stands for the library object BackgroundTask's default kind is given; it only null-checks it.
package k;

public class TabGroup {
}
