package datahelper

import java.util.concurrent.Executors

/**
 * Keeps a helper's data on one thread of its own: each task runs there, one after another, so
 * the data needs no locks.
 */
open class BaseDataHelper(tag: String) {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, tag).apply { isDaemon = true } }

    fun <T> runTask(arg: T, task: (T) -> Unit) {
        executor.execute { task(arg) }
    }
}
