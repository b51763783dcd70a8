/*
 * Checks that two background tasks executed one after the other run one at a time and in order.
 * The slow task must finish its work before the fast one starts. The fast task's result must then
 * reach onPostExecute after that.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;

import com.wellaren.task.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @Test
    public void tasksRunOneAtATimeInTheOrderExecuted() throws Exception {
        // Background work and onPostExecute both append to this list, so it is synchronized across
        // those threads.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        BackgroundTask slow = new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    // If the tasks ran in parallel, the sleep would let "second" overtake "first".
                    // Running them one after the other keeps "first" ahead.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                order.add("first");
                return null;
            }
        };
        BackgroundTask fast = new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                order.add("second");
                return "result";
            }

            @Override
            protected void onPostExecute(Object result) {
                order.add(result + " on the main thread");
            }
        };
        slow.execute();
        fast.execute();
        // The fast task already counts as RUNNING when execute returns, even while it waits behind
        // the slow one.
        assertEquals(BackgroundTask.Status.RUNNING, fast.status);
        // waitUntil idles the main looper, so onPostExecute gets its turn before FINISHED is seen.
        ForumTestCase.waitUntil(() -> fast.status == BackgroundTask.Status.FINISHED);
        assertEquals(Arrays.asList("first", "second", "result on the main thread"), order);
    }
}
