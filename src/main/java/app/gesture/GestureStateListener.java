/*
 * Callback receiving a new int state for the handler named by handlerTag.
 */
package app.gesture;

public interface GestureStateListener {
    void setGestureHandlerState(int handlerTag, int newState);
}
