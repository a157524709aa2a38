/*
 * Runs the vehicle table's content provider through the application's ContentResolver in one
 * sequence: two inserts, an update by device id, a sorted query, a delete, and calls on an unknown
 * path. Each step depends on the ones before it. The update finds the row added by the second
 * insert, and the row counts go from 2 to 1 after the delete.
 */
package com.fennonex.track.headsup.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McuProviderTest {

    @Test
    public void insertQueryUpdateDeleteThroughTheResolver() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = DbTables.VehicleTable.contentUri;
        for (String no : new String[]{"AB-1", "AB-2"}) {
            ContentValues values = new ContentValues();
            values.put(DbTables.VehicleTable.deviceId, "dev-" + no);
            values.put(DbTables.VehicleTable.vehicleNo, no);
            // The provider's insert returns the table URI itself, not a row URI with an id
            // appended.
            assertEquals(uri, resolver.insert(uri, values));
        }
        // After the inserts, the database file monitorcenter.db must exist in the application's
        // database folder.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("monitorcenter.db").exists());

        ContentValues change = new ContentValues();
        change.put(DbTables.VehicleTable.vehicleNo, "AB-9");
        // Only the row for dev-AB-2 matches, so exactly one row's vehicleNo becomes AB-9.
        assertEquals(1, resolver.update(uri, change, DbTables.VehicleTable.deviceId + "=?", new String[]{"dev-AB-2"}));
        // Sorted by vehicleNo, "AB-1" comes before "AB-9", so the last row is the updated one.
        try (Cursor c = resolver.query(uri, null, null, null, DbTables.VehicleTable.vehicleNo)) {
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("AB-9", c.getString(c.getColumnIndexOrThrow(DbTables.VehicleTable.vehicleNo)));
        }

        // Removes the first vehicle and leaves one row for the next count.
        assertEquals(1, resolver.delete(uri, DbTables.VehicleTable.deviceId + "=?", new String[]{"dev-AB-1"}));
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // no table stands behind a path the provider doesn't know
        Uri unknown = Uri.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/nothing");
        // The path segment "nothing" matches no table, so the query returns null instead of a
        // cursor and the delete removes no rows.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
        // The known table URI must map to a non-empty MIME type.
        assertFalse(resolver.getType(uri).isEmpty());
    }
}
