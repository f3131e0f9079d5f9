/*
 * Checks SettingsStore against record stores kept in files. The test starts a run, switches to a
 * file-backed manager under its own suite name and deletes every store, so it starts empty. It
 * then writes values and reads them back through a new manager.
 */
package com.dortavex.template;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.FileRecordStoreManager;

/** J8: values live in an RMS record store on disk and outlast the run. */
public class SettingsStoreTest {

    @Test
    public void aValueSetInOneRunIsReadInTheNextAndSettingAgainRewritesIt() throws Exception {
        Host.launch("STATUS-URL", null);
        Launcher.setSuiteName("catch-game-test");
        Host.get().useRecordStores(new FileRecordStoreManager());
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        assertEquals("", SettingsStore.getValue("levelun"));
        // The first write of a key returns "".
        assertEquals("", SettingsStore.setValue("levelun", "3"));
        SettingsStore.setValue("CheckADD", "Yes");
        SettingsStore.setValue("levelun", "4");

        // A new manager reads the stores back from the files, as a later run would.
        Host.get().useRecordStores(new FileRecordStoreManager());
        assertEquals("4", SettingsStore.getValue("levelun"));
        assertEquals("Yes", SettingsStore.getValue("CheckADD"));
        // Three writes to two keys leave two records in loveSMS_11. The second levelun write
        // therefore replaced its record instead of adding one.
        RecordStore store = RecordStore.openRecordStore("loveSMS_11", false);
        assertEquals("one record a key", 2, store.getNumRecords());
        store.closeRecordStore();
    }
}
