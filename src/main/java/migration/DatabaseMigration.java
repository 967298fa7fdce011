/*
 * Base for a schema change that moves a SupportSQLiteDatabase from startVersion to endVersion,
 * with subclasses doing the work in migrate.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseMigration {

    public final int startVersion;

    public final int endVersion;

    public DatabaseMigration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(@NonNull SupportSQLiteDatabase database);
}
