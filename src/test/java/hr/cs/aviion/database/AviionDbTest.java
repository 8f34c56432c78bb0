/*
 * Runs insert, query, update and delete round trips through AviionDb's notification and
 * offline-asset DAOs. It also checks that a version 1 database file opens under the current schema
 * and keeps its rows. AviionDb holds one static instance, so each test closes and clears it before
 * and after it runs and starts from a fresh instance.
 */
package hr.cs.aviion.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import hr.cs.aviion.database.dao.NotificationDao;
import hr.cs.aviion.database.dao.OfflineAssetDao;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.database.model.Record;

@RunWith(RobolectricTestRunner.class)
public class AviionDbTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resetInstance();
    }

    @After
    public void tearDown() throws Exception {
        resetInstance();
    }

    /** AviionDb keeps one static instance; each test opens its own database file. */
    private static void resetInstance() throws Exception {
        // Reads the private static field by reflection, so renaming that field in AviionDb breaks
        // every test here.
        Field field = AviionDb.class.getDeclaredField("instance");
        field.setAccessible(true);
        AviionDb db = (AviionDb) field.get(null);
        if (db != null) {
            // The open database is closed before its reference is dropped.
            db.close();
        }
        // With the field cleared, the next getInstance call builds a new instance.
        field.set(null, null);
    }

    @Test
    public void notificationRoundTrip() {
        NotificationDao dao = AviionDb.getInstance(context).notificationDao();
        // The builder's title is what getByReferenceId later finds, and the timestamp of 1000 ms
        // must come back as an equal Date.
        dao.insert(new Record.Builder().setTitle("ref-1").setSubtitle("Goal!").setLink("actionPlayChannel")
                .setTimestamp(new Date(1000L)).build());

        List<Record> unseen = dao.getBySeen(false);
        assertEquals(1, unseen.size());
        Record stored = unseen.get(0);
        // The builder sets no version, yet the stored row has one above zero.
        assertTrue(stored.version > 0);
        assertEquals("Goal!", stored.subtitle);
        assertEquals("actionPlayChannel", stored.link);
        assertEquals(new Date(1000L), stored.timestamp);

        // Once the row is marked expired, getBySeen(false) no longer returns it, as the next
        // assertion shows.
        stored.expired = true;
        dao.update(stored);
        assertTrue(dao.getBySeen(false).isEmpty());
        assertTrue(dao.getByReferenceId("ref-1").expired);

        // After the delete, a lookup of the missing reference gives null and does not throw.
        dao.delete(stored);
        assertTrue(dao.getAll().isEmpty());
        assertNull(dao.getByReferenceId("ref-1"));
    }

    @Test
    public void offlineAssetRoundTrip() {
        OfflineAssetDao dao = AviionDb.getInstance(context).offlineAssetDao();
        // The name is the key that later calls look up. The short name, the active flag and the
        // end time come back as shortName, active and endTime.
        dao.insert(new ProgramEntry.Builder().setName("asset-7").setShortName("Match").setActive(true)
                .setEndTime(new Date(5000L)).build());

        // The progress of 400 is read back from the priority field.
        dao.updateDownloadProgress("asset-7", 400);
        ProgramEntry entry = dao.getByReferenceId("asset-7");
        assertEquals("Match", entry.shortName);
        assertEquals(400, entry.priority);
        assertTrue(entry.active);
        assertEquals(new Date(5000L), entry.endTime);

        // Sets the progress to 1000 and clears active in one call.
        dao.updateDownloadState("asset-7", 1000, false);
        entry = dao.getByReferenceId("asset-7");
        assertEquals(1000, entry.priority);
        assertFalse(entry.active);
        // markDownloading turns active back on.
        dao.markDownloading("asset-7");
        assertTrue(dao.getByReferenceId("asset-7").active);

        // A second asset shows that deleteByReferenceId removes only the row it names, leaving one
        // of the two.
        dao.insert(new ProgramEntry.Builder().setName("asset-8").build());
        dao.deleteByReferenceId("asset-7");
        assertEquals(1, dao.getAll().size());
        // Logout (LoginHelper.clearUserData) empties the table.
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void version1DatabaseMigratesToCurrentSchema() {
        // A version 1 file: offline_asset without expire_date and type, and no notification table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Aviion_test"), null);
        // Builds the version 1 table by hand with raw SQL. The test relies on getInstance opening
        // this same file name, so that opening it upgrades this file.
        old.execSQL("CREATE TABLE `offline_asset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reference_id` TEXT, `title` TEXT, `original_title` TEXT, `description` TEXT, `category` TEXT, `rating` TEXT, `stream_url` TEXT, `bookmark` INTEGER NOT NULL, `filepath` TEXT, `auth_token` TEXT, `customer_reference_id` TEXT, `insert_date` INTEGER, `download_progress` INTEGER NOT NULL, `downloading` INTEGER NOT NULL)");
        // One row titled Kept. The upgrade must carry it over, and its title comes back as
        // shortName.
        old.execSQL("INSERT INTO offline_asset (reference_id, title, bookmark, download_progress, downloading) VALUES ('old-1', 'Kept', 0, 1000, 0)");
        // Stamping version 1 is what makes the open treat the file as an old schema.
        old.setVersion(1);
        old.close();

        AviionDb db = AviionDb.getInstance(context);
        ProgramEntry entry = db.offlineAssetDao().getByReferenceId("old-1");
        assertEquals("Kept", entry.shortName);
        // A row written before the upgrade has no end time.
        assertNull(entry.endTime);
        // The notification table exists after the upgrade and is empty.
        assertTrue(db.notificationDao().getAll().isEmpty());
    }
}
