/*
 * Stand-in for React Native's JS instance: calls on a JS module (events emitted through
 * RCTDeviceEventEmitter and the like) go to the JS-side recorder, JsSide.
 */
package standin.rn;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Routes every JS module call to JsSide and always reports a live instance, whereas React Native's
 * ReactContext checks that an active CatalystInstance exists.
 */
@Implements(ReactContext.class)
public class ShadowReactContext {

    @Implementation
    protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsModule(jsInterface);
    }

    static <T extends JavaScriptModule> T jsModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(jsInterface, args);
                    }
                    JsSide.record(jsInterface.getSimpleName(), method.getName(), args);
                    return null;
                }));
    }

    @Implementation
    protected boolean hasActiveReactInstance() {
        return true;
    }

    @Implementation
    protected boolean hasActiveCatalystInstance() {
        return true;
    }
}
