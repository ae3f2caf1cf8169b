/*
 * Stand-in for the Play services Tasks API (not available here): tasks that really complete, run
 * their listeners on completion, and chain continuations.
 */
package com.google.android.gms.tasks

import java.util.concurrent.Callable
import java.util.concurrent.Executor

fun interface OnSuccessListener<T> { fun onSuccess(result: T) }
fun interface OnFailureListener { fun onFailure(e: Exception) }
fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }
fun interface Continuation<T, R> { @Throws(Exception::class) fun then(task: Task<T>): R }
fun interface SuccessContinuation<T, R> { @Throws(Exception::class) fun then(result: T): Task<R> }

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)

/**
 * This Task has no cancelled state, unlike the Play services Task, which provides isCanceled.
 */
open class Task<T> {
    private val lock = Any()
    private var done = false
    private var value: T? = null
    private var error: Exception? = null
    private val listeners = ArrayList<() -> Unit>()

    val isComplete: Boolean get() = synchronized(lock) { done }
    val isSuccessful: Boolean get() = synchronized(lock) { done && error == null }
    val exception: Exception? get() = synchronized(lock) { error }

    val result: T
        get() = synchronized(lock) {
            check(done) { "Task is not yet complete" }
            error?.let { throw RuntimeExecutionException(it) }
            @Suppress("UNCHECKED_CAST")
            value as T
        }

    fun <X : Throwable> getResult(type: Class<X>): T {
        synchronized(lock) {
            error?.let { if (type.isInstance(it)) throw it }
        }
        return result
    }

    internal fun complete(result: T?, failure: Exception?): Boolean {
        val run: List<() -> Unit>
        synchronized(lock) {
            if (done) return false
            done = true
            value = result
            error = failure
            run = ArrayList(listeners)
            listeners.clear()
        }
        run.forEach { it() }
        return true
    }

    /**
     * Listeners run synchronously, either on the thread that completes the task or at once on the
     * caller's thread if it is already done. Play services instead runs listeners that were added
     * without an executor on the main thread.
     */
    private fun whenDone(action: () -> Unit) {
        synchronized(lock) {
            if (!done) { listeners.add(action); return }
        }
        action()
    }

    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        whenDone { if (isSuccessful) listener.onSuccess(result) }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        whenDone { exception?.let { listener.onFailure(it) } }
        return this
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        whenDone { listener.onComplete(this) }
        return this
    }

    fun <R> continueWith(continuation: Continuation<T, R>): Task<R> {
        val next = TaskCompletionSource<R>()
        whenDone {
            try { next.setResult(continuation.then(this)) } catch (e: Exception) { next.setException(e) }
        }
        return next.task
    }

    fun <R> onSuccessTask(continuation: SuccessContinuation<T, R>): Task<R> {
        val next = TaskCompletionSource<R>()
        whenDone {
            val failure = exception
            if (failure != null) next.setException(failure) else try {
                continuation.then(result)
                    .addOnSuccessListener { next.setResult(it) }
                    .addOnFailureListener { next.setException(it) }
            } catch (e: Exception) { next.setException(e) }
        }
        return next.task
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T?) { check(task.complete(result, null)) { "Task is already complete" } }
    fun setException(e: Exception) { check(task.complete(null, e)) { "Task is already complete" } }
    fun trySetResult(result: T?): Boolean = task.complete(result, null)
    fun trySetException(e: Exception): Boolean = task.complete(null, e)
}

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T): Task<T> = TaskCompletionSource<T>().also { it.setResult(result) }.task

    @JvmStatic
    fun <T> forException(e: Exception): Task<T> = TaskCompletionSource<T>().also { it.setException(e) }.task

    @JvmStatic
    fun <T> call(executor: Executor, callable: Callable<T>): Task<T> {
        val source = TaskCompletionSource<T>()
        executor.execute {
            try { source.setResult(callable.call()) } catch (e: Exception) { source.setException(e) }
        }
        return source.task
    }
}
