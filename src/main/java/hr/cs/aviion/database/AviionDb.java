package hr.cs.aviion.database;

import android.content.Context;

import androidx.room.i_2;
import androidx.room.j_2;

import hr.cs.aviion.database.dao.NotificationDao;
import hr.cs.aviion.database.dao.OfflineAssetDao;

public abstract class AviionDb extends j_2 {
    private static AviionDb instance;

    public abstract OfflineAssetDao offlineAssetDao();

    public abstract NotificationDao notificationDao();

    public static AviionDb getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the static instance from holding an Activity. The file
            // name must stay fixed, or existing data is not found.
            j_2.a builder = i_2.a(context.getApplicationContext(), AviionDb.class, "Aviion_test");
            // Migrations must chain 1 to 4 with no gap and end at version 4, the version used in
            // AviionDb_Impl.
            builder.a(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4);
            builder.a();
            instance = (AviionDb) builder.b();
        }

        return instance;
    }
    private static final androidx.room.s.a MIGRATION_1_2 = new androidx.room.s.a(1, 2) {
        @Override
        public void a(e.x.a.b database) {
            // This DDL must match the notification table in AviionDb_Impl, or schema validation
            // fails after upgrading.
            database.e("CREATE TABLE IF NOT EXISTS notification (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `description` TEXT, `image_path` TEXT, `insert_date` INTEGER, `is_seen` INTEGER NOT NULL, `action` TEXT, `channel_reference_id` TEXT)");
        }
    };
    private static final androidx.room.s.a MIGRATION_2_3 = new androidx.room.s.a(2, 3) {
        @Override
        public void a(e.x.a.b database) {
            database.e("ALTER TABLE offline_asset ADD expire_date INTEGER");
        }
    };
    private static final androidx.room.s.a MIGRATION_3_4 = new androidx.room.s.a(3, 4) {
        @Override
        public void a(e.x.a.b database) {
            database.e("ALTER TABLE offline_asset ADD type TEXT");
        }
    };

}
