// Replacement for the unserved androidx.room:room-rxjava3 (no version of it on Maven Central):
// only what the project's DAO code calls, on RxJava3.
package androidx.room.rxjava3;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.Callable;

public class RxRoom {
    /**
     * A Single that runs the query on each subscription, on the subscriber's scheduler, and emits
     * its result; a thrown exception (EmptyResultSetException for no row) becomes the error.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
