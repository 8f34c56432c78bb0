/*
 * Implements the database plumbing behind AviionDb: it hands out one DAO of each kind on demand,
 * wipes both tables, tracks invalidation over offline_asset and notification, and builds the
 * SQLite open helper. createOpenHelper wraps a RoomOpenHelper delegate that creates both tables
 * and the master hash row on a new file, drops them on destructive migration, and validates that
 * the on-disk columns match the expected layout. Create, open and destructive-migration events are
 * also forwarded, in registration order, to the RoomDatabase callbacks in mCallbacks. The table
 * definitions appear in createAllTables, onValidateSchema and AviionDb's migrations, and these
 * must stay identical.
 */
package hr.cs.aviion.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import hr.cs.aviion.database.dao.NotificationDao;
import hr.cs.aviion.database.dao.NotificationDao_Impl;
import hr.cs.aviion.database.dao.OfflineAssetDao;
import hr.cs.aviion.database.dao.OfflineAssetDao_Impl;

public final class AviionDb_Impl extends AviionDb {
    /**
     * Volatile so that the unlocked first check in each getter sees a fully constructed DAO that
     * another thread has published.
     */
    private volatile NotificationDao notificationDao;
    private volatile OfflineAssetDao offlineAssetDao;

    @Override
    public OfflineAssetDao offlineAssetDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock makes sure concurrent first calls create only one instance.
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
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, which
        // AviionDb.getInstance does.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction so that the checkpoint and
        // VACUUM in finally can use it.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, on
            // failure, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `offline_asset`");
            _db.execSQL("DELETE FROM `notification`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally even when a delete fails: a full WAL checkpoint writes pending pages
            // back so that the VACUUM that follows can shrink the file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an enclosing
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The maps are empty because no FTS shadow tables and no views depend on these tables.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are notified about changes to these two tables only.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "offline_asset","notification");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 4 is the schema this helper creates and upgrades to, which is the target of the
        // last migration in AviionDb.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must match onValidateSchema exactly; a new database is created
                // directly at version 4 and skips the migrations.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_asset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `original_title` TEXT, `description` TEXT, `category` TEXT, `rating` TEXT, `type` TEXT, `stream_url` TEXT, `bookmark` INTEGER NOT NULL, `filepath` TEXT, `auth_token` TEXT, `customer_reference_id` TEXT, `insert_date` INTEGER, `expire_date` INTEGER, `download_progress` INTEGER NOT NULL, `downloading` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `description` TEXT, `image_path` TEXT, `insert_date` INTEGER, `is_seen` INTEGER NOT NULL, `action` TEXT, `channel_reference_id` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in the single row with id 42; the same string is passed
                // to RoomOpenHelper below, which compares the two when opening.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f37bb410bdb057a15b53c4474b903651')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops every table, then tells each registered callback that a destructive
                // migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `offline_asset`");
                _db.execSQL("DROP TABLE IF EXISTS `notification`");
                if (AviionDb_Impl.this.mCallbacks != null) {
                    int _size = AviionDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AviionDb_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AviionDb_Impl.this.mCallbacks != null) {
                    int _size = AviionDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AviionDb_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference is stored before the invalidation tracker is set up on
                // it, and only then are the callbacks told that the database is open.
                AviionDb_Impl.this.mDatabase = _db;
                AviionDb_Impl.this.internalInitInvalidationTracker(_db);
                if (AviionDb_Impl.this.mCallbacks != null) {
                    int _size = AviionDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AviionDb_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, not-null flag, primary-key position,
                // default value and origin; for example id has key position 1 and is not null,
                // while expire_date, added by MIGRATION_2_3 as a plain INTEGER, is nullable with
                // position 0.
                final HashMap<String, TableInfo.Column> _columnsOfflineAsset = new HashMap<String, TableInfo.Column>(17);
                _columnsOfflineAsset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsOfflineAsset.put("reference_id", new TableInfo.Column("reference_id", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("original_title", new TableInfo.Column("original_title", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("stream_url", new TableInfo.Column("stream_url", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("bookmark", new TableInfo.Column("bookmark", "INTEGER", true, 0, null, 1));
                _columnsOfflineAsset.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("auth_token", new TableInfo.Column("auth_token", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("customer_reference_id", new TableInfo.Column("customer_reference_id", "TEXT", false, 0, null, 1));
                _columnsOfflineAsset.put("insert_date", new TableInfo.Column("insert_date", "INTEGER", false, 0, null, 1));
                _columnsOfflineAsset.put("expire_date", new TableInfo.Column("expire_date", "INTEGER", false, 0, null, 1));
                _columnsOfflineAsset.put("download_progress", new TableInfo.Column("download_progress", "INTEGER", true, 0, null, 1));
                _columnsOfflineAsset.put("downloading", new TableInfo.Column("downloading", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineAsset = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOfflineAsset = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOfflineAsset = new TableInfo("offline_asset", _columnsOfflineAsset, _foreignKeysOfflineAsset, _indicesOfflineAsset);
                // TableInfo.read inspects the table as it exists on disk, and equals compares its
                // columns, foreign keys and indices with the expected ones.
                final TableInfo _existingOfflineAsset = TableInfo.read(_db, "offline_asset");
                if (!_infoOfflineAsset.equals(_existingOfflineAsset)) {
                    // An invalid result makes RoomOpenHelper fail the open with this
                    // expected-versus-found text, so the app does not run against a mismatched
                    // schema.
                    return new RoomOpenHelper.ValidationResult(false, "offline_asset(hr.cs.aviion.database.model.OfflineAsset).\n"
                            + " Expected:\n" + _infoOfflineAsset + "\n"
                            + " Found:\n" + _existingOfflineAsset);
                }
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(9);
                _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNotification.put("reference_id", new TableInfo.Column("reference_id", "TEXT", false, 0, null, 1));
                _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsNotification.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsNotification.put("image_path", new TableInfo.Column("image_path", "TEXT", false, 0, null, 1));
                _columnsNotification.put("insert_date", new TableInfo.Column("insert_date", "INTEGER", false, 0, null, 1));
                _columnsNotification.put("is_seen", new TableInfo.Column("is_seen", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, 1));
                _columnsNotification.put("channel_reference_id", new TableInfo.Column("channel_reference_id", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final TableInfo _existingNotification = TableInfo.read(_db, "notification");
                if (!_infoNotification.equals(_existingNotification)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification(hr.cs.aviion.database.model.Notification).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                // Both tables matched their expected layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f37bb410bdb057a15b53c4474b903651", "b50132338a166479f5338126d5774377");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory comes from the DatabaseConfiguration, so the builder decides which SQLite
        // implementation opens the file named by configuration.name.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
