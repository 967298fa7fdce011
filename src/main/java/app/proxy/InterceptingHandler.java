/*
 * Serves as the invocation handler of a dynamic proxy: each call resolves the real target, asks an
 * optional Interceptor2 whether to swallow it, and otherwise wraps it in an Invocation. With
 * postUI that Invocation is queued on a Handler bound to the main looper and run in handleMessage;
 * without it, it runs at once on the calling thread. Every constructor chains to the four-argument
 * one.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterceptingHandler implements InvocationHandler, Interceptor2, android.os.Handler.Callback
{

    private Handler handler;
    private Interceptor2 interceptor;
    private boolean weakRef;
    private Object subject;
    private boolean postUI;

    public InterceptingHandler(Object object)
    {
        this(object, null);
    }

    /**
     * With weakRef this yields null once the target is collected; the call still goes ahead, and
     * Invocation.invoke logs the failure of calling on a null target.
     */
    private Object unwrapSubject()
    {
        if(weakRef)
        {
            return ((WeakReference) subject).get();
        } else
        {
            return subject;
        }
    }

    private Object wrapSubject(Object object)
    {
        if(weakRef)
        {
            return new WeakReference(object);
        } else
        {
            return object;
        }
    }

    private Object postInvocation(Invocation invocation)
    {
        Message message;
        // Returns null before the call runs; a proxy that gets null for a primitive return type
        // throws NullPointerException in the caller.
        message = handler.obtainMessage(0, invocation);
        message.sendToTarget();
        return null;
    }

    private Object runInvocation(Invocation invocation)
    {
        try
        {
            return invocation.invoke();

        }
        catch (Throwable e)
        {
        }
        return null;
    }


    public InterceptingHandler(Object subject, Interceptor2 interceptor)
    {
        this(subject, interceptor, false);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Runs on the main thread; the result is dropped, and returning true stops Handler from
        // handling the message further.
        Invocation.invokeBulk(msg.obj);
        return true;
    }

    @Override
    public Object invoke(Object object, Method method, Object args[])
            throws Throwable
    {
        Object target = unwrapSubject();

        // A true answer consumes the call: nothing is invoked and the proxy returns null.
        if (!intercept(target, method, args))
        {
            Invocation invocation = new Invocation(target, method, args);
            return postUI ? postInvocation(invocation) : runInvocation(invocation);
        } else
        {
            return null;
        }
    }

    @Override
    public boolean intercept(Object subject, Method method, Object args[])
    {
        if(interceptor != null)
        {
            try
            {
                // An exception from the interceptor is logged and the call is forwarded as if it
                // had answered false.
                return interceptor.intercept(subject, method, args);
            }
            catch(Exception e)
            {
                com.taltato.library.utils.LogUtils.logException(e);
            }
            return false;
        } else
        {
            return false;
        }
    }

    public InterceptingHandler(Object subject, Interceptor2 interceptor, boolean weakRef)
    {
        this(subject, interceptor, weakRef, false);
    }

    public InterceptingHandler(Object object, Interceptor2 interceptor, boolean weakRef, boolean postUI)
    {
        // weakRef must be set before wrapSubject, which reads it to decide how the target is held.
        this.weakRef = weakRef;
        this.interceptor = interceptor;
        this.postUI = postUI;
        subject = wrapSubject(object);
        // The Handler is built even when postUI is false, and its main looper makes posted calls
        // run on the main thread whichever thread created this handler.
        handler = new Handler(Looper.getMainLooper(), this);
    }
}
