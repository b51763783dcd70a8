package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread: onPreExecute runs on the main thread, doInBackground on a
 * background thread, then onPostExecute on the main thread with its result. Tasks run one at a
 * time in the order they were executed.
 */
public abstract class BackgroundTask {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;

    public final void execute(Void... params) {
        status = Status.RUNNING;
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        status = Status.FINISHED;
                    }
                });
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
