// Stands for the compat library's worker that BackgroundTask kind 4 runs: it holds one piece of work.
package app.compat;

public class CompatWorker {
    public final Runnable work;

    public CompatWorker(Runnable work) {
        this.work = work;
    }

    public static void execute(CompatWorker worker) {
        worker.work.run();
    }
}
