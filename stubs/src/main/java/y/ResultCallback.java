// Stands for AndroidX's ActivityResultCallback: receives the result of a launched request.
package y;

public interface ResultCallback {
    void onResult(Object result);
}
