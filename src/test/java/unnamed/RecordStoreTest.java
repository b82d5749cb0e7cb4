/*
 * Exercises record stores kept as files in the app's files directory, both through
 * RecordEntry.saveRecord and loadRecord as MusicPlayer's sound setting uses them and through a
 * StoreListener's openStore, addRecord, getRecord, closeStore and deleteStore. Each test starts
 * from a created CollegeActivity with RecordStoreBase.listener cleared. restart() installs a new
 * listener, so only what reached the files can be read afterwards. The tests check record ids,
 * stored bytes, the errors for a closed store or a missing record or store, and that an oversized
 * save leaves no store behind.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import com.valvatix.college.android.CollegeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordStoreTest {

    @Before
    public void freshStores() {
        Robolectric.buildActivity(CollegeActivity.class).create();
        // Clearing the listener keeps stores opened by an earlier test from being found in memory.
        RecordStoreBase.listener = null;
    }

    /** A fresh listener: stores in memory are gone, only their files remain (a new run of the app). */
    private static void restart() {
        RecordStoreBase.listener = new StoreListener();
    }

    @Test
    public void soundSettingSavedAsTheMenuDoesIsReadBackAfterARestart() {
        // The assignment inside the array sets soundOff to 1 and also stores that 1 as the
        // record's only byte.
        assertTrue(RecordEntry.saveRecord("SOUND", new byte[] {MusicPlayer.soundOff = 1}));
        assertTrue(new File(GameActivity.instance.getFilesDir(), "SOUND.rms").exists());
        // Resetting to 0 first means a 1 read back below can only come from the file.
        MusicPlayer.soundOff = 0;
        restart();
        MusicPlayer.loadSoundSetting();
        assertEquals(1, MusicPlayer.soundOff);

        // a second save replaces the store's one record
        RecordEntry.saveRecord("SOUND", new byte[] {0});
        restart();
        MusicPlayer.loadSoundSetting();
        assertEquals(0, MusicPlayer.soundOff);
        // A name never saved yields null, not an empty record.
        assertNull(RecordEntry.loadRecord("NEVERSAVED"));
    }

    @Test
    public void recordsAndTheirIdsSurviveTheFile() throws Exception {
        RecordStoreBase store = new StoreListener().openStore("LOG", true);
        // The second argument is a count: only 2 of the 3 bytes are kept, as getRecord(1) returns
        // {1, 2} after reopening. Ids start at 1.
        assertEquals(1, store.addRecord(new byte[] {1, 2, 3}, 2));
        assertEquals(2, store.addRecord(new byte[] {9}, 1));
        store.closeStore();

        // false means do not create, so this open succeeds only because the first store's file
        // exists.
        store = new StoreListener().openStore("LOG", false);
        assertEquals(2, store.getNumRecords());
        assertArrayEquals(new byte[] {1, 2}, store.getRecord(1));
        assertArrayEquals(new byte[] {9}, store.getRecord(2));
        // After reopening, ids continue at 3 rather than starting over at 1.
        assertEquals(3, store.addRecord(new byte[] {7}, 1));
    }

    @Test
    public void closedStoreRefusesEveryCall() throws Exception {
        RecordStoreBase store = new StoreListener().openStore("CLOSED", true);
        store.closeStore();
        try {
            store.addRecord(new byte[] {1}, 1);
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
        try {
            store.getRecord(1);
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
        try {
            store.closeStore();
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
    }

    @Test
    public void missingRecordsAndStoresAreNotFound() throws Exception {
        StoreListener listener = new StoreListener();
        RecordStoreBase store = listener.openStore("ONE", true);
        store.addRecord(new byte[] {5}, 1);
        try {
            // Only id 1 exists in this store, so id 2 is not found.
            store.getRecord(2);
            fail();
        } catch (RecordNotFoundException expected) {
        }
        try {
            // Opening without create and deleting both fail for a store that was never made.
            listener.openStore("NONE", false);
            fail();
        } catch (RecordStoreException expected) {
        }
        try {
            listener.deleteStore("NONE");
            fail();
        } catch (RecordStoreException expected) {
        }
    }

    @Test
    public void aFailedSaveLeavesNoStore() {
        // The store already holds a record, so the checks below show that the failed save removed
        // it, not merely that it was never made.
        RecordEntry.saveRecord("SERVERNAME", new byte[] {1});
        // over the 1 MiB a record may hold
        assertFalse(RecordEntry.saveRecord("SERVERNAME", new byte[1048577]));
        // The refused save leaves neither a record nor a store that can be opened.
        assertNull(RecordEntry.loadRecord("SERVERNAME"));
        try {
            RecordStoreBase.listener.openStore("SERVERNAME", false);
            fail();
        } catch (RecordStoreException expected) {
        }
    }
}
