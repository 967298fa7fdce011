/*
 * Returning true from intercept stops InterceptingHandler from forwarding the call.
 */
package app.proxy;

import java.lang.reflect.Method;

public interface Interceptor2
{
    public boolean intercept(Object subject, Method method, Object args[]);
}
