/*
 * Keeps string settings in one MIDP record store, with one "#key#value" record per key. getValue
 * and setValue each open the store, scan all records for the "#key#" token and close it again;
 * setValue overwrites matching records and falls back to addValue to append a new one. Example:
 * setValue("CheckADD", "Yes") on an empty store appends "#CheckADD#Yes", and getValue("CheckADD")
 * then returns the text after the token, "Yes".
 */
package com.dortavex.template;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {

    private static String storeName = "loveSMS_11";
    private static RecordStore store;

    private SettingsStore() {
    }

    public static String getValue(String Key) {
        String strToken = "";
        String strData = "";
        String value = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // Record IDs are read as 1..getNumRecords(); the last matching record wins, and no
            // match leaves "".
            for (int i = 1; i <= store.getNumRecords(); i++) {

                strToken = ("#" + Key + "#");
                byte[] b = store.getRecord(i);
                strData = new String(b);
                if (strData.indexOf(strToken) >= 0) {
                    value = strData.substring(strData.indexOf(strToken) + strToken.length());
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // null signals a store failure, distinct from "" for a missing key.
            return null;
        }
        return value;
    }

    public static String setValue(String key, String value) {
        String strToken = "";
        String strData = "";
        String newData = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            for (int i = 1; i <= store.getNumRecords(); i++) {

                strToken = ("#" + key + "#");
                byte[] b = store.getRecord(i);
                strData = new String(b);
                if (strData.indexOf(strToken) >= 0) {
                    newData = ("#" + key + "#" + value);
                    store.setRecord(i, newData.getBytes(), 0, newData.getBytes().length);
                }
            }
            store.closeRecordStore();

            // newData keeps the literal "" unless a record matched, so this detects no match; the
            // store is already closed before addValue reopens it.
            if (newData == "") {
                return addValue(key, value);
            }

        } catch (RecordStoreException e) {
            // Returns the error message on failure and "" on success.
            return e.getMessage();

        }
        return "";
    }

    private static String addValue(String key, String value) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            String newData = ("#" + key + "#" + value);

            store.addRecord(newData.getBytes(), 0, newData.getBytes().length);
            store.closeRecordStore();

        } catch (RecordStoreException e) {
            return e.getMessage();
        }
        return "";
    }
}
