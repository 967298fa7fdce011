package eventbus.android;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

/**
 * These components depend on the Android framework. They can be accessed statically by {@link #get()} on
 * Android.
 */
public abstract class AndroidComponents {

    /**
     * Fixed once when the class loads. It is null when no main looper exists, and also null when
     * instantiate fails.
     */
    private static final AndroidComponents instance;

    static {
        if (AndroidComponentsLoader.isMainLooperAvailable()) {
            instance = AndroidComponentsLoader.instantiate();
        } else {
            instance = null;
        }
    }

    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    public AndroidComponents(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    /**
     * Check this before calling get(), because get() returns null when no components are
     * available.
     */
    public static boolean isAvailable() {
        return instance != null;
    }

    /** Gets the components singleton configured for this Android environment. */
    public static AndroidComponents get() {
        return instance;
    }

}
