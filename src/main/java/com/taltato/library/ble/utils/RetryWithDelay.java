/*
 * Retry handler shaped for RxJava's retryWhen. Each error on the attempts stream bumps a counter
 * kept on the instance. It then either emits a timer, which resubscribes the source after the
 * delay, or re-emits the error to end the chain.
 */
package com.taltato.library.ble.utils;

import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final long retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    private ObservableSource<?> retryOrFail(Throwable throwable) throws Throwable {
        // The pre-increment counts this error first. With maxRetries 3, errors one and two retry
        // and the third fails, so the source runs three times. A value of 1 or less fails on the
        // first error.
        if (++retryCount < maxRetries) {
            Log.d("RetryWithDelay","applyRetryCount====="+retryCount);
            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
        } else {
            return Observable.error(throwable);
        }
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> retryOrFail(throwable));
    }

    /**
     * The count never resets by itself, so call this before reusing one handler on a new chain.
     */
    public void resetRetryCount() {
        this.retryCount = 0;
    }
}
