/*
 * Runs tasks on a shared cached pool, which reuses idle threads and adds new ones when needed.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }
}
