// Replacement for the unserved androidx.room:room-rxjava3 (no version of it on Maven Central):
// only what the project's DAO code calls. Thrown by a DAO's Single query when no row matched.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
