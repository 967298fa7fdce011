/*
 * Stand-in for the phone's connectivity as blankj's NetworkUtils.isAvailable() reports it. The real one
 * looks up a public name and pings a public address, which says nothing of the stand-in servers and
 * differs from machine to machine. Online unless a test turns it off.
 */
package standin.http;

import com.blankj.utilcode.util.NetworkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    public static volatile boolean online = true;

    @Implementation
    protected static boolean isAvailable() {
        return online;
    }

    @Resetter
    public static void reset() {
        online = true;
    }
}
