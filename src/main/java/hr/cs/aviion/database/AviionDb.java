/*
 * Room database holding offline assets and notifications, opened once per process through
 * getInstance and upgraded from older schema versions by three chained migrations.
 */
package hr.cs.aviion.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import hr.cs.aviion.database.dao.NotificationDao;
import hr.cs.aviion.database.dao.OfflineAssetDao;

public abstract class AviionDb extends RoomDatabase {
    private static AviionDb instance;

    public abstract OfflineAssetDao offlineAssetDao();

    public abstract NotificationDao notificationDao();

    /**
     * Synchronized so concurrent first calls build only one instance; using the application
     * context keeps the database from holding on to an Activity.
     */
    public static synchronized AviionDb getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<AviionDb> builder = Room.databaseBuilder(context.getApplicationContext(), AviionDb.class, "Aviion_test");
            // Room runs these in sequence, so a version 1 file is taken through versions 2 and 3
            // up to 4.
            builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4);
            // Lets DAO calls run on the main thread, which Room otherwise refuses.
            builder.allowMainThreadQueries();
            instance = builder.build();
        }

        return instance;
    }
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // This definition must match the one used for new databases and the one checked by
            // schema validation.
            database.execSQL("CREATE TABLE IF NOT EXISTS notification (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `description` TEXT, `image_path` TEXT, `insert_date` INTEGER, `is_seen` INTEGER NOT NULL, `action` TEXT, `channel_reference_id` TEXT)");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get NULL in the new column, which the schema declares as nullable.
            database.execSQL("ALTER TABLE offline_asset ADD expire_date INTEGER");
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE offline_asset ADD type TEXT");
        }
    };

}
