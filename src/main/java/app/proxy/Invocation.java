/*
 * Captures a target, method and arguments from a proxy call so reflection can run them later,
 * possibly on another thread.
 */
package app.proxy;

import java.lang.reflect.Method;

public class Invocation {

    public Object target;
    public Method method;
    public Object args[];

    public Invocation(Object target, Method method, Object args[])
    {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    public Object invoke()
    {
        try
        {
            // Any failure, including an exception thrown by the method itself, is logged and
            // turned into null.
            return method.invoke(target, args);

        }
        catch (Throwable e)
        {
            com.taltato.library.utils.LogUtils.logException(e);
        }
        return null;
    }

    public static Object invokeBulk(Object args)
    {
        return ((Invocation) args).invoke();
    }
}
