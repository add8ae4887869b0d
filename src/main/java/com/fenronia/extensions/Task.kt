/*
 * Runs work on AsyncTask executors and hands results to callbacks through onPostExecute, which
 * runs on the main thread. Each run takes its id from the shared taskIds counter. The keyed
 * variant records the latest id per key in debounceActions and drops results from older runs.
 * debounceAction keeps one Timer per key in debounceTimers and runs its action on the main looper
 * once calls stop for the delay.
 */
package com.fenronia.extensions

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor

var taskIds: Long = 0

val debounceActions: HashMap<String, Long> = HashMap()
val debounceTimers: HashMap<String, Timer> = HashMap()

fun <T> threadTask(action: (Long) -> T, complete: (T, Long) -> Unit): Long {
    return task(action, complete, AsyncTask.THREAD_POOL_EXECUTOR)
}

fun <T> task(
    action: (Long) -> T, complete: (T, Long) -> Unit,
    executor: Executor = AsyncTask.SERIAL_EXECUTOR
): Long {
    val id = taskIds++
    (object : AsyncTask<Void, Void, T>() {
        override fun doInBackground(vararg params: Void?): T {
            return action(id);
        }

        override fun onPostExecute(result: T) {
            complete(result, id)
        }
    }).executeOnExecutor(executor)
    return id
}

fun <T> threadTask(sender: Any, tag: String, action: () -> T, complete: (T) -> Unit) {
    task(sender, tag, action, complete, AsyncTask.THREAD_POOL_EXECUTOR)
}

fun <T> task(
    sender: Any, tag: String, action: () -> T, complete: (T) -> Unit,
    executor: Executor = AsyncTask.SERIAL_EXECUTOR
) {
    // Senders are told apart only by hash code, so two senders with equal hash codes and the same
    // tag share one key.
    val key = "${sender.hashCode()}#${tag}"
    // The id is stored under this lock, and the completion block takes the same lock, so that
    // block can't check the key before the id is recorded.
    synchronized(debounceActions) {
        // Only the most recently started task for this key delivers its result
        debounceActions.put(key, task({
            action()
        }, { r, id ->
            synchronized(debounceActions) {
                if (debounceActions[key]?.equals(id) == true) {
                    debounceActions.remove(key)
                    complete(r)
                }
            }
        }, executor))
    }
}

/**
 * Each call cancels the pending timer for its key. With a 300 ms delay, calls at 0 ms and 100 ms
 * run the action once, near 400 ms, on the main thread.
 */
fun debounceAction(sender: Any, tag: String, delay: Long, action: () -> Unit) {
    val key = "${sender.hashCode()}#$tag"
    val handler = Handler(Looper.getMainLooper())
    synchronized(debounceTimers) {
        debounceTimers[key]?.cancel()
        val timer = Timer()
        debounceTimers[key] = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The fired timer ends its thread and frees the key, unless a later call took it.
                timer.cancel()
                // The two-argument remove drops the entry only while it still maps to this timer.
                synchronized(debounceTimers) { debounceTimers.remove(key, timer) }
                handler.post {
                    action()
                }
            }
        }, delay)
    }
}
