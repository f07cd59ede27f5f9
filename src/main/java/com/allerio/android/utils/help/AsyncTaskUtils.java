/*
 * Runs a no-argument AsyncTask on the shared thread pool executor, so tasks may run in parallel
 * instead of queueing on the serial default.
 */
package com.allerio.android.utils.help;

import android.os.AsyncTask;

public final class AsyncTaskUtils {
    public static void execute(final AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
