package eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.g_2;
import org.greenrobot.eventbus.k_2;

public class AndroidMainThreadSupport implements g_2 {

    @Override
    public k_2 a(c_2 eventBus) {
        // The poster is always bound to the main looper, whichever thread calls this.
        return new org.greenrobot.eventbus.e_2(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean b() {
        // True only when the calling thread runs the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
