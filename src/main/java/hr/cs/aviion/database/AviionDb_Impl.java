package hr.cs.aviion.database;

import androidx.room.g_2;
import androidx.room.j_2;
import androidx.room.l;
import androidx.room.t.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import hr.cs.aviion.database.dao.NotificationDao;
import hr.cs.aviion.database.dao.NotificationDao_Impl;
import hr.cs.aviion.database.dao.OfflineAssetDao;
import hr.cs.aviion.database.dao.OfflineAssetDao_Impl;

/**
 * Create, migration and validation code must agree column for column on offline_asset and
 * notification.
 */
public final class AviionDb_Impl extends AviionDb {
    private volatile NotificationDao notificationDao;
    private volatile OfflineAssetDao offlineAssetDao;

    @Override
    public OfflineAssetDao offlineAssetDao() {
        // Double-checked locking. The volatile field makes the unlocked read see a fully built
        // DAO, and the second null check under the lock keeps it to one instance.
        if (this.offlineAssetDao != null) {
            return this.offlineAssetDao;
        } else {
            synchronized(this) {
                if(this.offlineAssetDao == null) {
                    this.offlineAssetDao = new OfflineAssetDao_Impl(this);
                }

                return this.offlineAssetDao;
            }
        }
    }
    @Override
    public NotificationDao notificationDao() {
        // Same double-checked pattern as offlineAssetDao().
        if (this.notificationDao != null) {
            return this.notificationDao;
        } else {
            synchronized(this) {
                if(this.notificationDao == null) {
                    this.notificationDao = new NotificationDao_Impl(this);
                }

                return this.notificationDao;
            }
        }
    }

    @Override
    protected g_2 d() {
        // Both maps are empty. The table names listed next must match those created below.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new g_2(this, _shadowTablesMap, _viewTables, "offline_asset","notification");
    }

    @Override
    protected e.x.a.c a(androidx.room.a configuration) {
        // The 4 here must equal the end version of the newest migration in AviionDb.
        l _openCallback = new l(configuration, new l.a(4) {
            @Override
            public void a(e.x.a.b _db) {
                // expire_date and type are added by migrations on upgrade but created directly
                // here, so both paths end with the same table.
                _db.e("CREATE TABLE IF NOT EXISTS `offline_asset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `original_title` TEXT, `description` TEXT, `category` TEXT, `rating` TEXT, `type` TEXT, `stream_url` TEXT, `bookmark` INTEGER NOT NULL, `filepath` TEXT, `auth_token` TEXT, `customer_reference_id` TEXT, `insert_date` INTEGER, `expire_date` INTEGER, `download_progress` INTEGER NOT NULL, `downloading` INTEGER NOT NULL)");
                _db.e("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `description` TEXT, `image_path` TEXT, `insert_date` INTEGER, `is_seen` INTEGER NOT NULL, `action` TEXT, `channel_reference_id` TEXT)");
                _db.e("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed at the end of this callback.
                // INSERT OR REPLACE keeps a single row for this id.
                _db.e("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f37bb410bdb057a15b53c4474b903651')");
            }

            @Override
            public void b(e.x.a.b _db) {
                // Dropping both tables discards every row stored in them.
                _db.e("DROP TABLE IF EXISTS `offline_asset`");
                _db.e("DROP TABLE IF EXISTS `notification`");
                if (AviionDb_Impl.this.h != null) {
                    int _size = AviionDb_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) AviionDb_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void c(e.x.a.b _db) {
                if (AviionDb_Impl.this.h != null) {
                    int _size = AviionDb_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) AviionDb_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(e.x.a.b _db) {
                AviionDb_Impl.this.a_4 = _db;
                AviionDb_Impl.this.a(_db);
                if (AviionDb_Impl.this.h != null) {
                    int _size = AviionDb_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) AviionDb_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(e.x.a.b _db) {
            }

            @Override
            public void f(e.x.a.b _db) {
                androidx.room.t.c.a(_db);
            }

            @Override
            protected l.b g(e.x.a.b _db) {
                // Capacity 17 matches the offline_asset column count. Entries with true as third
                // argument are exactly the NOT NULL columns of the CREATE statement. Only id has 1
                // as fourth argument, matching its PRIMARY KEY.
                final HashMap<String, f_2.a> _columnsOfflineAsset = new HashMap<String, f_2.a>(17);
                _columnsOfflineAsset.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsOfflineAsset.put("reference_id", new f_2.a("reference_id", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("title", new f_2.a("title", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("original_title", new f_2.a("original_title", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("description", new f_2.a("description", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("category", new f_2.a("category", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("rating", new f_2.a("rating", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("type", new f_2.a("type", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("stream_url", new f_2.a("stream_url", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("bookmark", new f_2.a("bookmark", "INTEGER", true, 0, null, 1));
                _columnsOfflineAsset.put("filepath", new f_2.a("filepath", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("auth_token", new f_2.a("auth_token", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("customer_reference_id", new f_2.a("customer_reference_id", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("insert_date", new f_2.a("insert_date", "INTEGER", false, 0, null, 1));
                _columnsOfflineAsset.put("expire_date", new f_2.a("expire_date", "INTEGER", false, 0, null, 1));
                _columnsOfflineAsset.put("download_progress", new f_2.a("download_progress", "INTEGER", true, 0, null, 1));
                _columnsOfflineAsset.put("downloading", new f_2.a("downloading", "INTEGER", true, 0, null, 1));
                final HashSet<f_2.b> _foreignKeysOfflineAsset = new HashSet<f_2.b>(0);
                final HashSet<f_2.d_2> _indicesOfflineAsset = new HashSet<f_2.d_2>(0);
                final f_2 _infoOfflineAsset = new f_2("offline_asset", _columnsOfflineAsset, _foreignKeysOfflineAsset, _indicesOfflineAsset);
                final f_2 _existingOfflineAsset = f_2.a(_db, "offline_asset");
                // Any difference between expected and found returns a failed result carrying both
                // descriptions. notification is then never checked.
                if (!_infoOfflineAsset.equals(_existingOfflineAsset)) {
                    return new l.b(false, "offline_asset(hr.cs.aviion.database.model.OfflineAsset).\n"
                            + " Expected:\n" + _infoOfflineAsset + "\n"
                            + " Found:\n" + _existingOfflineAsset);
                }
                // Capacity 9 matches the notification columns, which must also equal the DDL in
                // MIGRATION_1_2.
                final HashMap<String, f_2.a> _columnsNotification = new HashMap<String, f_2.a>(9);
                _columnsNotification.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsNotification.put("reference_id", new f_2.a("reference_id", "TEXT", false, 0, null, 1));
                _columnsNotification.put("title", new f_2.a("title", "TEXT", false, 0, null, 1));
                _columnsNotification.put("description", new f_2.a("description", "TEXT", false, 0, null, 1));
                _columnsNotification.put("image_path", new f_2.a("image_path", "TEXT", false, 0, null, 1));
                _columnsNotification.put("insert_date", new f_2.a("insert_date", "INTEGER", false, 0, null, 1));
                _columnsNotification.put("is_seen", new f_2.a("is_seen", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("action", new f_2.a("action", "TEXT", false, 0, null, 1));
                _columnsNotification.put("channel_reference_id", new f_2.a("channel_reference_id", "TEXT", false, 0, null, 1));
                final HashSet<f_2.b> _foreignKeysNotification = new HashSet<f_2.b>(0);
                final HashSet<f_2.d_2> _indicesNotification = new HashSet<f_2.d_2>(0);
                final f_2 _infoNotification = new f_2("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final f_2 _existingNotification = f_2.a(_db, "notification");
                if (!_infoNotification.equals(_existingNotification)) {
                    return new l.b(false, "notification(hr.cs.aviion.database.model.Notification).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                // Reached only when both tables match.
                return new l.b(true, null);
            }
        }, "f37bb410bdb057a15b53c4474b903651", "b50132338a166479f5338126d5774377");
        final e.x.a.c.b.a _sqliteConfigBuilder = e.x.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        // Attaching _openCallback is what ties the create, drop and validation steps above to the
        // helper returned.
        _sqliteConfigBuilder.a(_openCallback);
        final e.x.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        final e.x.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }
}
