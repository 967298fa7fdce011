/*
 * Builds java.lang.reflect.Proxy objects backed by an InterceptingHandler, with every helper
 * ending in createProxy. Helpers differ in which interfaces the proxy implements and which flags
 * they pass: proxyFor runs calls on the calling thread, helpers routed through proxyInterfaces
 * post them to the main thread, and proxyWeak both posts and holds the target weakly.
 */
package app.proxy;

import java.lang.reflect.Proxy;

public class ProxyFactory
{

    public static <T> T proxyFor(Object object, Class clazz, Interceptor2 interceptor)
    {
        return proxyForClass(object, clazz, interceptor, false, false);
    }

    public static <T> T proxyForClass(Object object, Class clazz, Interceptor2 interceptor, boolean weakRef, boolean postUI)
    {
        // clazz must be an interface, or Proxy.newProxyInstance throws IllegalArgumentException.
        Class classes[] = new Class[1];
        classes[0] = clazz;
        return createProxy(object, classes, interceptor, weakRef, postUI);
    }


    public static <T> T proxyAllInterfaces(Object object, Interceptor2 interceptor)
    {
        // getInterfaces lists only interfaces declared directly by the object's own class, not
        // those of its superclasses.
        return proxyInterfaces(object, object.getClass().getInterfaces(), interceptor);

    }

    public static <T> T createProxy(Object object, Class classes[], Interceptor2 interceptor, boolean weakRef, boolean postUI)
    {
        // The loader of the object's class must see every listed interface; the unchecked cast to
        // T fails at the caller if T is not one of them.
        return (T) Proxy.newProxyInstance(object.getClass().getClassLoader(), classes,
                new InterceptingHandler(object, interceptor, weakRef, postUI));
    }

    public static <T> T proxyAll(Object object)
    {
        return proxyInterfaces(object, object.getClass().getInterfaces(), null);
    }

    public static <T> T proxyOf(Object object, Class clazz)
    {

        Class classes[] = new Class[1];
        classes[0] = clazz;
        return proxyInterfaces(object, classes, null);
    }

    public static <T> T proxyOfIntercepted(Object object, Class clazz, Interceptor2 interceptor)
    {
        Class classes[] = new Class[1];
        classes[0] = clazz;
        return proxyInterfaces(object, classes, interceptor);
    }

    public static <T> T proxyInterfaces(Object object, Class[] classes, Interceptor2 interceptor)
    {
        return createProxy(object, classes, interceptor, false, true);
    }

    public static <T> T proxyWeak(Object object, Class clazz)
    {
        return proxyForClass(object, clazz, null, true, true);
    }

}
