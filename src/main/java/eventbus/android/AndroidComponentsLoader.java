/*
 * Probes by reflection, with no compile-time Android dependency, whether the implementation class
 * and a main Looper exist. It builds the implementation through its public no-argument
 * constructor.
 */
package eventbus.android;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates components by loading the Android implementation class through reflection.
 */
public class AndroidComponentsLoader {

    private static final String implClassName = "org.greenrobot.eventbus.android.AndroidComponentsImpl";

    public static boolean isAndroidAvailable() {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(implClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Instantiates the {@link AndroidComponents} implementation, or returns null when it cannot be created.
     */
    public static AndroidComponents instantiate() {
        try {
            return (AndroidComponents) Class.forName(implClassName).getConstructor().newInstance();
        }catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMainLooperAvailable() {
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            // True only when Looper loads and getMainLooper returns non-null.
            return looperClass.getDeclaredMethod("getMainLooper").invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            return false;
        }
    }
}
