// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks), the result type of ML Kit's
// detectors, not on this build's class path. Only what the QR scanner calls: a task that has
// already succeeded when returned (the stand-in detector works synchronously), whose
// addOnSuccessListener calls the listener at once.
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

class Task<T> private constructor(private val result: T) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        listener.onSuccess(result)
        return this
    }

    companion object {
        fun <T> forResult(value: T) = Task(value)
    }
}
