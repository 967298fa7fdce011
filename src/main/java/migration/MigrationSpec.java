/*
 * Offers an onSchema hook that receives the database and does nothing unless an implementer
 * overrides it.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.sqlite.db.SupportSQLiteDatabase;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface MigrationSpec {
    default void onSchema(@NonNull SupportSQLiteDatabase database) {
    }
}
