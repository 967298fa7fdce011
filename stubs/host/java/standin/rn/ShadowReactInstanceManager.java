/*
 * Stand-in for React Native's instance start (a JS engine and bundle cannot run on a JVM): where the
 * ReactInstanceManager would load the JS bundle into a new JS instance, it creates the ReactApplicationContext
 * and the native modules of the host's packages (RN's own processPackages, i.e. NativeModuleRegistryBuilder),
 * on a thread of its own as RN does, and hands it to RN's own setupReactContext, which makes it current and
 * tells the ReactInstanceEventListeners (on the main looper). The instance behind the context is a
 * CatalystInstance over that registry: modules by name or class, JS modules to JsSide, RN's own queue threads.
 * There is no JS app to run, so a ReactRootView is left empty (attachRootView does nothing).
 */
package standin.rn;

import android.content.Context;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.ReactRoot;
import java.lang.reflect.Proxy;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {
    @RealObject
    private ReactInstanceManager realManager;

    @Implementation
    protected void recreateReactContextInBackgroundInner() {
        Context appContext = ReflectionHelpers.getField(realManager, "mApplicationContext");
        new Thread(() -> {
            ReactApplicationContext context = new ReactApplicationContext(appContext);
            context.setJSExceptionHandler(realManager.getDevSupportManager());
            NativeModuleRegistry registry = ReflectionHelpers.callInstanceMethod(realManager, "processPackages",
                    ClassParameter.from(ReactApplicationContext.class, context),
                    ClassParameter.from(List.class, realManager.getPackages()),
                    ClassParameter.from(boolean.class, false));
            context.initializeWithInstance(instance(registry));
            context.runOnNativeModulesQueueThread(() -> ReflectionHelpers.callInstanceMethod(realManager,
                    "setupReactContext", ClassParameter.from(ReactApplicationContext.class, context)));
        }, "create_react_context").start();
    }

    @Implementation
    protected void attachRootView(ReactRoot reactRoot) {
    }

    private static CatalystInstance instance(NativeModuleRegistry registry) {
        ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), Throwable::printStackTrace);
        boolean[] destroyed = {false};
        return (CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "initialize":
                        case "destroy":
                            destroyed[0] = method.getName().equals("destroy");
                            queues.getNativeModulesQueueThread().runOnQueue(() -> ReflectionHelpers.callInstanceMethod(
                                    registry, destroyed[0] ? "notifyJSInstanceDestroy" : "notifyJSInstanceInitialized"));
                            return null;
                        case "isDestroyed":
                            return destroyed[0];
                        case "hasNativeModule":
                            return registry.hasModule((Class<? extends NativeModule>) args[0]);
                        case "getNativeModule":
                            if (args[0] instanceof String) {
                                return registry.hasModule((String) args[0]) ? registry.getModule((String) args[0]) : null;
                            }
                            Class<? extends NativeModule> type = (Class<? extends NativeModule>) args[0];
                            return registry.hasModule(type) ? registry.getModule(type) : null;
                        case "getNativeModules":
                            return registry.getAllModules();
                        case "getJSModule":
                            return ShadowReactContext.jsModule((Class) args[0]);
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "CatalystInstance stand-in";
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
