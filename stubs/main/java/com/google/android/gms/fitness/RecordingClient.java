/*
 * Replacement for play-services-fitness's RecordingClient (see Fitness): keeps the subscribed data types.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Subscribing only adds the type to a static set, while the real client starts recording that
 * type's data.
 */
public class RecordingClient {
    static final Set<DataType> SUBSCRIBED = new CopyOnWriteArraySet<>();
    private final GoogleSignInAccount account;

    RecordingClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> subscribe(DataType dataType) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        SUBSCRIBED.add(dataType);
        return Tasks.forResult(null);
    }
}
