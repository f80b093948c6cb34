// Stand-in for Play's task (not served here). The stand-in store answers at once, so a task holds
// its result or its failure from the start and tells each listener of it as the listener is added.
package com.google.android.play.core.tasks;

import java.util.function.Consumer;

public class Task<T> {

    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnSuccessListener(Consumer<? super T> listener) {
        if (failure == null) listener.accept(result);
        return this;
    }

    public Task<T> addOnFailureListener(Consumer<? super Exception> listener) {
        if (failure != null) listener.accept(failure);
        return this;
    }
}
