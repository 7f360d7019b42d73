/*
 * Tests CrosswordsProvider through the app's ContentResolver. The first query opens the database
 * and imports the bundled crossword sets before it returns. One test writes a version 1 database
 * by hand and checks that opening it upgrades the schema and adds the later sets. The other
 * queries each URI form, inserts into each table, and checks that an unknown path is refused with
 * IllegalArgumentException.
 */
package com.valvoto.integrame.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valvoto.integrame.AppTestCase;
import com.valvoto.integrame.GdxGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CrosswordsProviderTest extends AppTestCase {

    /**
     * Returns the row count and closes the cursor, so a query can be counted inline without
     * leaving it open.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The first query opens the database, and every set is in once it returns. */
    private ContentResolver imported() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Only the query's side effect matters here; its count is discarded.
        count(resolver.query(CrosswordsContract.Crosswords.CONTENT_URI, null, null, null, null));
        // A clear lock flag shows the import finished within the query call.
        assertFalse(GdxGame.sDatabaseLocked);
        return resolver;
    }

    @Test
    public void upgradesVersion1DatabaseToVersion4WithEverySet() {
        // Created at the provider's own database path before anything opens it, so the provider
        // finds this file instead of making a new one.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(CrosswordsProvider.DB_NAME), null);
        // The version 1 schema: cells have no raster or border columns yet.
        v1.execSQL("CREATE TABLE crosswords (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, difficulty INTEGER,"
                + " rows INTEGER, columns INTEGER, empty_cells INTEGER, clue_cells INTEGER, correct_cells INTEGER,"
                + " photo_row_begin INTEGER, photo_row_end INTEGER, photo_column_begin INTEGER, photo_column_end INTEGER,"
                + " sessions INTEGER, resets INTEGER, revisions INTEGER, time INTEGER, score INTEGER);");
        v1.execSQL("CREATE TABLE cells (_id INTEGER PRIMARY KEY AUTOINCREMENT, crossword_id INTEGER, type INTEGER,"
                + " arrow INTEGER, row INTEGER, column INTEGER, answer TEXT, filled TEXT);");
        v1.execSQL("CREATE TABLE clues(_id INTEGER PRIMARY KEY AUTOINCREMENT, cell_id INTEGER, text TEXT);");
        // Only crossword 1 is present, with no cells or clues.
        v1.execSQL("INSERT INTO crosswords (_id, title, difficulty) VALUES (1, 'Prima integrama', 1);");
        // The stored version makes the provider's open helper run its upgrade steps starting from
        // DATABASE_V1.
        v1.setVersion(CrosswordsProvider.DATABASE_V1);
        v1.close();

        ContentResolver resolver = imported();

        // Crossword 1 of version 1, then the two, one and one crosswords of u1, u2 and u3.
        assertEquals(5, count(resolver.query(CrosswordsContract.Crosswords.CONTENT_URI, null, null, null, null)));
        // u1, u2 and u3 cells all came in, with the raster and border columns added on the way.
        assertEquals(3, count(resolver.query(CrosswordsContract.Cells.CONTENT_URI, null,
                "_id IN (SELECT MIN(_id) FROM cells WHERE crossword_id IN (3, 5, 6) GROUP BY crossword_id)", null, null)));
        // The raster and border columns exist after the upgrade, and at least one imported cell
        // holds this raster value.
        assertTrue(count(resolver.query(CrosswordsContract.Cells.CONTENT_URI, null,
                "raster = ? AND border IS NOT NULL", new String[] { "#C7EAFB" }, null)) > 0);
    }

    @Test
    public void queriesEveryUriAndInsertsRows() {
        ContentResolver resolver = imported();
        // An id appended to the crosswords URI addresses that single crossword.
        Uri crossword = Uri.withAppendedPath(CrosswordsContract.Crosswords.CONTENT_URI, "1");

        assertEquals(6, count(resolver.query(CrosswordsContract.Crosswords.CONTENT_URI, null, null, null, null)));
        // The cursor's columns follow the projection order, so they are read by index 0 and 1.
        Cursor one = resolver.query(crossword, new String[] { "title", "rows" }, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("Prima integrama", one.getString(0));
        assertEquals(5, one.getInt(1));
        one.close();

        // A clue cell appears once per clue, an empty cell once, of the crossword in the path alone.
        Cursor cells = resolver.query(Uri.withAppendedPath(crossword, "cells"), new String[] { "_id", "text" },
                null, null, "cells._id ASC, clues._id ASC");
        Cursor clues = resolver.query(CrosswordsContract.Clues.CONTENT_URI, null,
                "cell_id IN (SELECT _id FROM cells WHERE crossword_id = 1)", null, null);
        // 18 is crossword 1's empty-cell count, the same number the list reports for it.
        assertEquals(18 + count(clues), count(cells));
        // An id appended to the cells or clues URI returns that one row.
        assertEquals(1, count(resolver.query(Uri.withAppendedPath(CrosswordsContract.Cells.CONTENT_URI, "2"), null, null, null, null)));
        assertEquals(1, count(resolver.query(Uri.withAppendedPath(CrosswordsContract.Clues.CONTENT_URI, "1"), null, null, null, null)));

        ContentValues values = new ContentValues();
        values.put("title", "Noua");
        // insert returns a URI for the new row, which can be queried back with a filter.
        Uri inserted = resolver.insert(CrosswordsContract.Crosswords.CONTENT_URI, values);
        assertEquals(1, count(resolver.query(inserted, null, "title = ?", new String[] { "Noua" }, null)));
        values = new ContentValues();
        values.put("crossword_id", 7);
        // Inserts into cells and clues each return a URI under that table's content URI.
        assertTrue(resolver.insert(CrosswordsContract.Cells.CONTENT_URI, values).toString().startsWith(
                CrosswordsContract.Cells.CONTENT_URI + "/"));
        values = new ContentValues();
        values.put("text", "Indiciu");
        assertTrue(resolver.insert(CrosswordsContract.Clues.CONTENT_URI, values).toString().startsWith(
                CrosswordsContract.Clues.CONTENT_URI + "/"));

        try {
            // A path the provider does not recognise throws instead of returning an empty cursor.
            resolver.query(Uri.parse("content://" + CrosswordsContract.AUTHORITY + "/players"), null, null, null, null);
            fail("unknown URI accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
