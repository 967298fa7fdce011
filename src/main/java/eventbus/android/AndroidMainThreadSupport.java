/*
 * Ties EventBus main-thread handling to Android's main Looper, with posters delivering through a
 * HandlerPoster on it.
 */
package eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

public class AndroidMainThreadSupport implements MainThreadSupport {

    @Override
    public Poster createPoster(EventBus eventBus) {
        return new org.greenrobot.eventbus.HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // A thread without its own Looper gets null from myLooper, so it never counts as main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
