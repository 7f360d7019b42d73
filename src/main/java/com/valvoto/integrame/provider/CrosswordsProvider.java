/*
 * Serves crossword, cell and clue rows from a local SQLite database through a ContentProvider, and
 * fills that database from bundled JSON resources when it is created or upgraded. A query resolves
 * its URI through a static UriMatcher to one table, or to a join of cells with clues, plus an
 * optional id filter, and limits the columns through per-table projection maps. Inserts go only to
 * the three plain table URIs and notify observers of the new row's URI. The nested DatabaseHelper
 * opens the database on first use by query or insert, builds or upgrades the schema, and streams
 * each set of crossword, cell and clue JSON arrays into the tables with compiled insert
 * statements.
 */
package com.valvoto.integrame.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.LogUtils;
import com.valvoto.integrame.R;
import com.valvoto.integrame.json.JsonCell;
import com.valvoto.integrame.json.JsonClue;
import com.valvoto.integrame.json.JsonCrossword;
import com.valvoto.integrame.provider.CrosswordsContract.Cells;
import com.valvoto.integrame.provider.CrosswordsContract.Clues;
import com.valvoto.integrame.provider.CrosswordsContract.Crosswords;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles only query and insert; the match code from sUriMatcher picks the table, the projection
 * map and any id filter for each URI.
 */
public class CrosswordsProvider extends ContentProvider {

    // database name
    public static final String DB_NAME = "Crosswords";

    // database version
    public static final int DATABASE_V1 = 1;
    /**
     * Each version constant also labels a step in DatabaseHelper.onUpgrade: moving from version N
     * to N+1 imports update set uN. DB_VERSION is the number handed to SQLiteOpenHelper, so a
     * stored version below it makes the next open call onUpgrade.
     */
    public static final int DATABASE_V2 = 2;
    public static final int DATABASE_V3 = 3;
    public static final int DATABASE_V4 = 4;

    // current version
    public static final int DB_VERSION = DATABASE_V4;

    public static final String TAG = CrosswordsProvider.class.getSimpleName();

    // uri matcher
    private static final int CROSSWORDS = 1;
    /**
     * Match codes returned by sUriMatcher; each one is a case in query, but only CROSSWORDS, CELLS
     * and CLUES are also cases in insert.
     */
    private static final int CROSSWORD_ID = 2;
    private static final int CROSSWORD_CELLS = 3;
    private static final int CELLS = 4;
    private static final int CELL_ID = 5;
    private static final int CLUES = 6;
    private static final int CLUE_ID = 7;

    /**
     * Filled once in the static initializer below and only read afterwards.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * Identity maps from column name to itself: SQLiteQueryBuilder rejects any requested column
     * that is not a key, and a null projection selects all mapped columns.
     */
    private static final HashMap<String, String> sCrosswordsProjectionMap;
    private static final HashMap<String, String> sCellsProjectionMap;
    private static final HashMap<String, String> sCluesProjectionMap;

    /**
     * Created in onCreate; its first getReadableDatabase or getWritableDatabase call opens the
     * file and triggers DatabaseHelper.onCreate or onUpgrade as needed.
     */
    private DatabaseHelper mDatabaseHelper;

    static {
        // With NO_MATCH as the root code, match returns -1 for any unregistered path, which query
        // and insert send to their default branch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Crosswords.TABLE_NAME,
                CROSSWORDS);
        // The # wildcard matches only a segment of digits, so for TABLE_NAME/7 the segment at
        // index 1 is the string 7 and nothing else can reach appendWhere.
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Crosswords.TABLE_NAME + "/#",
                CROSSWORD_ID);
        // Nested path: the crossword id is segment 1 and the cells table name segment 2, so
        // crosswords-table/7/cells-table asks for the cells of crossword 7 joined with their
        // clues.
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Crosswords.TABLE_NAME + "/#/" + Cells.TABLE_NAME,
                CROSSWORD_CELLS);
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Cells.TABLE_NAME,
                CELLS);
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Cells.TABLE_NAME + "/#",
                CELL_ID);
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Clues.TABLE_NAME,
                CLUES);
        sUriMatcher.addURI(CrosswordsContract.AUTHORITY,
                Clues.TABLE_NAME + "/#",
                CLUE_ID);

        sCrosswordsProjectionMap = new HashMap<>();
        sCrosswordsProjectionMap.put(Crosswords._ID, Crosswords._ID);
        sCrosswordsProjectionMap.put(Crosswords.TITLE, Crosswords.TITLE);
        sCrosswordsProjectionMap.put(Crosswords.DIFFICULTY, Crosswords.DIFFICULTY);
        sCrosswordsProjectionMap.put(Crosswords.ROWS, Crosswords.ROWS);
        sCrosswordsProjectionMap.put(Crosswords.COLUMNS, Crosswords.COLUMNS);
        sCrosswordsProjectionMap.put(Crosswords.EMPTY_CELLS, Crosswords.EMPTY_CELLS);
        sCrosswordsProjectionMap.put(Crosswords.CLUE_CELLS, Crosswords.CLUE_CELLS);
        sCrosswordsProjectionMap.put(Crosswords.CORRECT_CELLS, Crosswords.CORRECT_CELLS);
        sCrosswordsProjectionMap.put(Crosswords.PHOTO_ROW_BEGIN, Crosswords.PHOTO_ROW_BEGIN);
        sCrosswordsProjectionMap.put(Crosswords.PHOTO_ROW_END, Crosswords.PHOTO_ROW_END);
        sCrosswordsProjectionMap.put(Crosswords.PHOTO_COLUMN_BEGIN, Crosswords.PHOTO_COLUMN_BEGIN);
        sCrosswordsProjectionMap.put(Crosswords.PHOTO_COLUMN_END, Crosswords.PHOTO_COLUMN_END);
        sCrosswordsProjectionMap.put(Crosswords.SESSIONS, Crosswords.SESSIONS);
        sCrosswordsProjectionMap.put(Crosswords.RESETS, Crosswords.RESETS);
        sCrosswordsProjectionMap.put(Crosswords.REVISIONS, Crosswords.REVISIONS);
        sCrosswordsProjectionMap.put(Crosswords.TIME, Crosswords.TIME);
        sCrosswordsProjectionMap.put(Crosswords.SCORE, Crosswords.SCORE);

        // This map exposes CROSSWORD_ID, which the joined CROSSWORD_CELLS map in query leaves out.
        sCellsProjectionMap = new HashMap<>();
        sCellsProjectionMap.put(Cells._ID, Cells._ID);
        sCellsProjectionMap.put(Cells.CROSSWORD_ID, Cells.CROSSWORD_ID);
        sCellsProjectionMap.put(Cells.TYPE, Cells.TYPE);
        sCellsProjectionMap.put(Cells.ARROW, Cells.ARROW);
        sCellsProjectionMap.put(Cells.ROW, Cells.ROW);
        sCellsProjectionMap.put(Cells.COLUMN, Cells.COLUMN);
        sCellsProjectionMap.put(Cells.ANSWER, Cells.ANSWER);
        sCellsProjectionMap.put(Cells.FILLED, Cells.FILLED);
        sCellsProjectionMap.put(Cells.RASTER, Cells.RASTER);
        sCellsProjectionMap.put(Cells.BORDER, Cells.BORDER);

        sCluesProjectionMap = new HashMap<>();
        sCluesProjectionMap.put(Clues._ID, Clues._ID);
        sCluesProjectionMap.put(Clues.CELL_ID, Clues.CELL_ID);
        sCluesProjectionMap.put(Clues.TEXT, Clues.TEXT);
    }

    /**
     * The system instantiates providers through a public no-argument constructor.
     */
    public CrosswordsProvider() {}

    @Override
    public boolean onCreate() {
        // Only constructs the helper; SQLiteOpenHelper does not open or create the file until the
        // first get...Database call, so provider startup does not wait for the import.
        mDatabaseHelper = new DatabaseHelper(getContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        // A fresh builder per call holds the table, projection map and fixed WHERE clause for this
        // URI only.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            // A bare table URI adds no filter, so the caller's selection alone decides which rows
            // come back.
            case CROSSWORDS:
                qb.setTables(Crosswords.TABLE_NAME);
                qb.setProjectionMap(sCrosswordsProjectionMap);
                break;

            case CROSSWORD_ID:
                qb.setTables(Crosswords.TABLE_NAME);
                qb.setProjectionMap(sCrosswordsProjectionMap);
                // The builder ANDs this condition with the caller's selection, so a selection such
                // as title LIKE ? on TABLE_NAME/7 can match at most row 7.
                qb.appendWhere(Crosswords._ID
                        + "=" + uri.getPathSegments().get(1));
                break;

            case CROSSWORD_CELLS:
                // LEFT OUTER JOIN keeps every cell, giving NULL text for a cell with no clue; a
                // cell with two clues yields two rows, one per clue.
                String inTables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s = %s.%s)",
                        Cells.TABLE_NAME,
                        Clues.TABLE_NAME,
                        Cells.TABLE_NAME,
                        Cells._ID,
                        Clues.TABLE_NAME,
                        Clues.CELL_ID);
                Map<String, String> columnMap = new HashMap<>();
                // _ID is qualified with the cells table because the clues table also has an _ID
                // column, which would make the bare name ambiguous in the join.
                columnMap.put(Cells._ID, Cells.TABLE_NAME + "."
                        + Cells._ID);
                columnMap.put(Cells.TYPE, Cells.TYPE);
                columnMap.put(Cells.ARROW, Cells.ARROW);
                columnMap.put(Cells.ROW, Cells.ROW);
                columnMap.put(Cells.COLUMN, Cells.COLUMN);
                columnMap.put(Cells.ANSWER, Cells.ANSWER);
                columnMap.put(Cells.FILLED, Cells.FILLED);
                columnMap.put(Cells.RASTER, Cells.RASTER);
                columnMap.put(Cells.BORDER, Cells.BORDER);
                // Only the clue text comes from the clues table; the clue's own _id and cell_id
                // are not selectable here, and neither is the cell's crossword id.
                columnMap.put(Clues.TEXT, Clues.TEXT);
                qb.setTables(inTables);
                // A local map replaces sCellsProjectionMap because the joined query needs the
                // qualified _ID and the clue text column.
                qb.setProjectionMap(columnMap);
                // Only the cells of the crossword in the path, combined with the caller's
                // selection by AND as in CROSSWORD_ID.
                qb.appendWhere(Cells.CROSSWORD_ID
                        + "=" + uri.getPathSegments().get(1));
                break;

            case CELLS:
                qb.setTables(Cells.TABLE_NAME);
                qb.setProjectionMap(sCellsProjectionMap);
                break;

            case CELL_ID:
                qb.setTables(Cells.TABLE_NAME);
                qb.setProjectionMap(sCellsProjectionMap);
                qb.appendWhere(Cells._ID +
                        "=" + uri.getPathSegments().get(1));
                break;

            case CLUES:
                qb.setTables(Clues.TABLE_NAME);
                qb.setProjectionMap(sCluesProjectionMap);
                break;

            case CLUE_ID:
                qb.setTables(Clues.TABLE_NAME);
                qb.setProjectionMap(sCluesProjectionMap);
                qb.appendWhere(Clues._ID +
                        "=" + uri.getPathSegments().get(1));
                break;

            default:
                // Reached for the -1 that NO_MATCH yields, i.e. any path not registered in the
                // static block.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A database deleted by GameActivity.checkDatabase is still open here, so the helper is
        // closed to create it again.
        if (!getContext().getDatabasePath(DB_NAME).exists()) {
            // After the close, getReadableDatabase below opens a new file and runs
            // DatabaseHelper.onCreate, which rebuilds the tables and reimports every bundled set
            // before the query proceeds.
            mDatabaseHelper.close();
        }
        // Returns the helper's cached handle when one is open; otherwise the file is opened here,
        // on the calling thread.
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        if (db == null) {
            throw new SQLException("Database cannot be opened for writing, URI: " + uri);
        }

        // The two nulls are GROUP BY and HAVING. With a projection map set, a requested column
        // missing from the map makes this call throw IllegalArgumentException.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        if (cursor != null && getContext() != null) {
            // Registers the cursor for change notifications on the query URI, so a notifyChange on
            // that URI lets its observers re-query.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            LogUtils.w(TAG, "Query failed, context is null");
        }

        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        ContentValues cv;

        // Copying leaves the caller's values untouched; null values give an empty set, which each
        // branch turns into a row whose null-column-hack column is NULL.
        if (values != null) {
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }

        SQLiteDatabase db;
        long rowId;
        Uri newUri;

        // Only the three table URIs accept inserts; each branch fetches the writable database
        // itself, so a first insert can also be what triggers the import.
        switch (sUriMatcher.match(uri)) {
            case CROSSWORDS:
                db = mDatabaseHelper.getWritableDatabase();
                // TITLE is the nullColumnHack: SQLite rejects an INSERT naming no columns, so an
                // empty cv inserts NULL into title instead.
                rowId = db.insert(Crosswords.TABLE_NAME,
                        Crosswords.TITLE, cv);
                // SQLiteDatabase.insert returns -1 on failure rather than throwing, so a
                // non-positive id is turned into an SQLException here; AUTOINCREMENT ids start at
                // 1.
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CrosswordsContract.Crosswords.CONTENT_URI, rowId);
                    // The new URI is the table's content URI plus the id, e.g. rowId 42 gives
                    // CONTENT_URI/42, and observers of that URI are told.
                    notifyChange(newUri);
                    return newUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            case CELLS:
                db = mDatabaseHelper.getWritableDatabase();
                // Same pattern as the crosswords branch, with answer as the column set to NULL
                // when cv is empty.
                rowId = db.insert(Cells.TABLE_NAME,
                        Cells.ANSWER, cv);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CrosswordsContract.Cells.CONTENT_URI, rowId);
                    notifyChange(newUri);
                    return newUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            case CLUES:
                db = mDatabaseHelper.getWritableDatabase();
                // text is the column set to NULL for an empty clue insert.
                rowId = db.insert(Clues.TABLE_NAME,
                        Clues.TEXT, cv);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CrosswordsContract.Clues.CONTENT_URI, rowId);
                    notifyChange(newUri);
                    return newUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            default:
                // Id URIs and the CROSSWORD_CELLS join match but are not insertable, so they end
                // here too.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


    /**
     * getContext returns null before the provider is attached, and then no notification is sent.
     */
    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            // A null originating observer excludes no observer from the notification.
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * This class creates the schema, imports the bundled crossword JSON resources, and applies
     * versioned upgrades. The import runs inside the helper's transaction, on the thread that opens
     * the database, and GdxGame.sDatabaseLocked is set while it runs.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * mDatabase is set by onCreate and onUpgrade before their import runs.
         * loadCrosswords reads it, so that method must not run before one of them.
         */
        private SQLiteDatabase mDatabase;

        /**
         * Context handed in by the provider; loadCrosswords uses it only to reach the raw JSON
         * resources.
         */
        private final Context mContext;

        /**
         * Methods to create and upgrade the database
         */
        public DatabaseHelper(Context context) {
            // The null factory selects the default cursor; DB_VERSION decides whether the first
            // open runs onCreate, onUpgrade or neither.
            super(context, DB_NAME, null, DB_VERSION);
            mContext = context;
        }

        /**
         * SQLiteOpenHelper calls this only for a database with no stored version; the tables must
         * exist before loadCrosswords compiles its inserts against them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.i(TAG, "SQLiteDatabase onCreate...");

            GdxGame.sDatabaseLocked = true;
            // The handle is stored in a field so that loadCrosswords can reach it.
            mDatabase = db;

            // The import fills only the first twelve columns, through photo_column_end, so
            // sessions, resets, revisions, time and score start as NULL on imported rows.
            mDatabase.execSQL("CREATE TABLE " +
                    Crosswords.TABLE_NAME + " (" +
                    Crosswords._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Crosswords.TITLE + " TEXT," +
                    Crosswords.DIFFICULTY + " INTEGER," +
                    Crosswords.ROWS + " INTEGER," +
                    Crosswords.COLUMNS + " INTEGER," +
                    Crosswords.EMPTY_CELLS + " INTEGER," +
                    Crosswords.CLUE_CELLS + " INTEGER," +
                    Crosswords.CORRECT_CELLS + " INTEGER," +
                    Crosswords.PHOTO_ROW_BEGIN + " INTEGER," +
                    Crosswords.PHOTO_ROW_END + " INTEGER," +
                    Crosswords.PHOTO_COLUMN_BEGIN + " INTEGER," +
                    Crosswords.PHOTO_COLUMN_END + " INTEGER," +
                    Crosswords.SESSIONS + " INTEGER," +
                    Crosswords.RESETS + " INTEGER," +
                    Crosswords.REVISIONS + " INTEGER," +
                    Crosswords.TIME + " INTEGER," +
                    Crosswords.SCORE + " INTEGER" +
                    ");"
            );

            // Cells refer to their crossword through crossword_id with no foreign key declared, so
            // the link holds because the import inserts the JSON ids explicitly.
            mDatabase.execSQL("CREATE TABLE " +
                    Cells.TABLE_NAME + " (" +
                    Cells._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Cells.CROSSWORD_ID + " INTEGER," +
                    Cells.TYPE + " INTEGER," +
                    Cells.ARROW + " INTEGER," +
                    Cells.ROW + " INTEGER," +
                    Cells.COLUMN + " INTEGER," +
                    Cells.ANSWER + " TEXT," +
                    Cells.FILLED + " TEXT," +
                    Cells.RASTER + " TEXT," +
                    Cells.BORDER + " TEXT" +
                    ");"
            );

            // Clues refer to a cell through cell_id, the column that the CROSSWORD_CELLS join in
            // query matches on.
            mDatabase.execSQL("CREATE TABLE " +
                    Clues.TABLE_NAME + "(" +
                    Clues._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Clues.CELL_ID + " INTEGER," +
                    Clues.TEXT + " TEXT" +
                    ");"
            );

            // The bundled sets are imported here, inside the helper's transaction, while the flag
            // set above stays true: the version is committed together with the rows, so a killed
            // import starts again on the next open. The sets load in the same order as the upgrade
            // steps. This leaves a fresh install with the same rows as a database upgraded step by
            // step to DB_VERSION.
            loadCrosswords(R.raw.v_crosswords, R.raw.v_cells, R.raw.v_clues);
            loadCrosswords(R.raw.v_u1_crosswords, R.raw.v_u1_cells, R.raw.v_u1_clues);
            loadCrosswords(R.raw.v_u2_crosswords, R.raw.v_u2_cells, R.raw.v_u2_clues);
            loadCrosswords(R.raw.v_u3_crosswords, R.raw.v_u3_cells, R.raw.v_u3_clues);
            // The flag is cleared only after all four loads have returned. A failed load has
            // already logged its exception, and its rollback rolls back the helper's whole
            // transaction, the version with it.
            GdxGame.sDatabaseLocked = false;
            LogUtils.i(TAG, "SQLiteDatabase onCreate done");
        }

        /**
         * Called when the stored version is below DB_VERSION; oldVersion is the stored number and
         * newVersion equals DB_VERSION.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.i(TAG, "SQLiteDatabase onUpgrade...");

            GdxGame.sDatabaseLocked = true;
            // The handle is stored in a field for the import below, as in onCreate.
            mDatabase = db;

            // The upgrade runs inside the helper's transaction, as in onCreate, so the new version
            // is committed only with the new columns and rows.
            // This is the only schema change between versions: databases before V3 lack raster
            // and border, which fresh installs get from the CREATE TABLE in onCreate. The columns
            // are added before any set is imported, because the cell insert statement binds both.
            if (oldVersion < DATABASE_V3) {
                // ADD gives every existing row NULL in the new column, so cells from earlier
                // versions keep NULL raster and border; only rows imported afterwards get values.
                mDatabase.execSQL("ALTER TABLE " +
                        Cells.TABLE_NAME + " ADD " +
                        Cells.RASTER + " TEXT;");
                mDatabase.execSQL("ALTER TABLE " +
                        Cells.TABLE_NAME + " ADD " +
                        Cells.BORDER + " TEXT;");
            }
            // Each pass i imports the set that moves version i to i+1. E.g. oldVersion 2 and
            // newVersion 4: i = 2 imports u2, i = 3 imports u3, and the raster and border columns
            // were added above because 2 is below V3.
            for (int i = oldVersion; i < newVersion; i++) {
                // Any i without a case below imports nothing.
                switch (i) {
                    case DATABASE_V1:
                        LogUtils.i(TAG, "Database upgrade from V.%s to V.%s", i, newVersion);
                        LogUtils.d(TAG, "Importing crosswords u1 ...");
                        loadCrosswords(R.raw.v_u1_crosswords, R.raw.v_u1_cells, R.raw.v_u1_clues);
                        LogUtils.i(TAG, "Database upgrade from V.%s to V.%s successful", i, newVersion);
                        break;

                    case DATABASE_V2:
                        LogUtils.i(TAG, "Database upgrade from V.%s to V.%s", i, newVersion);
                        LogUtils.d(TAG, "Importing crosswords u2 ...");
                        loadCrosswords(R.raw.v_u2_crosswords, R.raw.v_u2_cells, R.raw.v_u2_clues);
                        LogUtils.i(TAG, "Database upgrade from V.%s to V.%s successful", i, newVersion);
                        break;

                    case DATABASE_V3:
                        LogUtils.i(TAG, "Database upgrade from V.%s to V.%s", i, newVersion);
                        LogUtils.d(TAG, "Importing crosswords u3 ...");
                        loadCrosswords(R.raw.v_u3_crosswords, R.raw.v_u3_cells, R.raw.v_u3_clues);
                        LogUtils.i(TAG, "Database upgrade from V.%s to V.%s successful", i, newVersion);
                        break;
                }
            }
            // Reached after every step returns; an import that failed inside its try has only
            // logged, so the flag is still cleared.
            GdxGame.sDatabaseLocked = false;
            LogUtils.i(TAG, "SQLiteDatabase onUpgrade done");
        }

        /**
         * The three ints are raw resource ids of one set's crossword, cell and clue JSON arrays,
         * read in that order, each array fully before the next.
         */
        private void loadCrosswords(int crosswords, int cells, int clues) {
            // nanoTime measures elapsed time independent of wall-clock changes; the difference is
            // logged in seconds at the end.
            final long start = System.nanoTime();

            // All three resources of one set share a single transaction. Any exception, such as a
            // duplicate _id, malformed JSON or a null string bind, is logged by the catch below.
            // Because setTransactionSuccessful is then never reached, the whole set rolls back
            // together, and with it the helper's transaction that this one is nested in.
            mDatabase.beginTransaction();

            Resources resources = mContext.getResources();

            // One holder per kind is reused for every array element, so each object's values
            // overwrite the previous object's in place.
            JsonCrossword jCrossword = new JsonCrossword();
            JsonCell jCell = new JsonCell();
            JsonClue jClue = new JsonClue();

            String fieldName;

            // All three readers exist before the try so the finally block can close each of them.
            // Android's default charset is UTF-8, so the resources are decoded as UTF-8.
            JsonReader readerCrosswords = new JsonReader(new InputStreamReader(
                    resources.openRawResource(crosswords), Charset.defaultCharset()));
            JsonReader readerCells = new JsonReader(new InputStreamReader(
                    resources.openRawResource(cells), Charset.defaultCharset()));
            JsonReader readerClues = new JsonReader(new InputStreamReader(
                    resources.openRawResource(clues), Charset.defaultCharset()));

            try {
                // Compiled once and re-executed per object, so the INSERT is parsed once for the
                // whole array.
                SQLiteStatement sqlCrossword = mDatabase.compileStatement("INSERT INTO " +
                        Crosswords.TABLE_NAME + " (" +
                        Crosswords._ID + ", " +
                        Crosswords.TITLE + ", " +
                        Crosswords.DIFFICULTY + ", " +
                        Crosswords.ROWS + ", " +
                        Crosswords.COLUMNS + ", " +
                        Crosswords.EMPTY_CELLS + ", " +
                        Crosswords.CLUE_CELLS + ", " +
                        Crosswords.CORRECT_CELLS + ", " +
                        Crosswords.PHOTO_ROW_BEGIN + ", " +
                        Crosswords.PHOTO_ROW_END + ", " +
                        Crosswords.PHOTO_COLUMN_BEGIN + ", " +
                        Crosswords.PHOTO_COLUMN_END + ") " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

                // Each resource must be one top-level JSON array of objects; any other shape makes
                // beginArray throw, which the catch below logs.
                readerCrosswords.beginArray();
                while (readerCrosswords.hasNext()) {
                    readerCrosswords.beginObject();
                    while (readerCrosswords.hasNext()) {
                        fieldName = readerCrosswords.nextName();

                        // Keys are matched against the contract's column names, so the JSON uses
                        // the database column names; unknown keys are skipped so extra fields do
                        // not break parsing.
                        if (Crosswords._ID.equals(fieldName)) {
                            jCrossword.id = readerCrosswords.nextInt();
                        } else if (Crosswords.TITLE.equals(fieldName)) {
                            jCrossword.title = readerCrosswords.nextString();
                        } else if (Crosswords.DIFFICULTY.equals(fieldName)) {
                            jCrossword.difficulty = readerCrosswords.nextInt();
                        } else if (Crosswords.ROWS.equals(fieldName)) {
                            jCrossword.rows = readerCrosswords.nextInt();
                        } else if (Crosswords.COLUMNS.equals(fieldName)) {
                            jCrossword.columns = readerCrosswords.nextInt();
                        } else if (Crosswords.EMPTY_CELLS.equals(fieldName)) {
                            jCrossword.empty_cells = readerCrosswords.nextInt();
                        } else if (Crosswords.CLUE_CELLS.equals(fieldName)) {
                            jCrossword.clue_cells = readerCrosswords.nextInt();
                        } else if (Crosswords.PHOTO_ROW_BEGIN.equals(fieldName)) {
                            jCrossword.photo_row_begin = readerCrosswords.nextInt();
                        } else if (Crosswords.PHOTO_ROW_END.equals(fieldName)) {
                            jCrossword.photo_row_end = readerCrosswords.nextInt();
                        } else if (Crosswords.PHOTO_COLUMN_BEGIN.equals(fieldName)) {
                            jCrossword.photo_column_begin = readerCrosswords.nextInt();
                        } else if (Crosswords.PHOTO_COLUMN_END.equals(fieldName)) {
                            jCrossword.photo_column_end = readerCrosswords.nextInt();
                        } else {
                            readerCrosswords.skipValue();
                        }
                    }
                    readerCrosswords.endObject();

                    // _id
                    sqlCrossword.clearBindings();
                    // The JSON id is inserted explicitly instead of letting AUTOINCREMENT choose
                    // one, so the crossword_id values in the cell file point at these rows.
                    sqlCrossword.bindLong(1, jCrossword.id);

                    // title
                    sqlCrossword.bindString(2, jCrossword.title);

                    // difficulty
                    sqlCrossword.bindLong(3, jCrossword.difficulty);

                    // rows
                    sqlCrossword.bindLong(4, jCrossword.rows);

                    // columns
                    sqlCrossword.bindLong(5, jCrossword.columns);

                    // empty_cells
                    sqlCrossword.bindLong(6, jCrossword.empty_cells);

                    // clue_cells
                    sqlCrossword.bindLong(7, jCrossword.clue_cells);

                    // correct_cells
                    sqlCrossword.bindLong(8, 0);

                    // photo_row_begin
                    sqlCrossword.bindLong(9, jCrossword.photo_row_begin);

                    // photo_row_end
                    sqlCrossword.bindLong(10, jCrossword.photo_row_end);

                    // photo_column_begin
                    sqlCrossword.bindLong(11, jCrossword.photo_column_begin);

                    // photo_column_end
                    sqlCrossword.bindLong(12, jCrossword.photo_column_end);

                    // Execute
                    sqlCrossword.execute();
                }
                readerCrosswords.endArray();
                // Releases the compiled statement; the transaction stays open for the cell and
                // clue inserts.
                sqlCrossword.close();

                // filled is not in the column list, so every imported cell starts with NULL
                // filled.
                SQLiteStatement sqlCell = mDatabase.compileStatement("INSERT INTO " +
                        Cells.TABLE_NAME + " (" +
                        Cells._ID + ", " +
                        Cells.CROSSWORD_ID + ", " +
                        Cells.TYPE + ", " +
                        Cells.ARROW + ", " +
                        Cells.ROW + ", " +
                        Cells.COLUMN + ", " +
                        Cells.ANSWER + ", " +
                        Cells.RASTER + ", " +
                        Cells.BORDER + ") " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);");

                // Same array-of-objects shape as the crossword file; each object becomes one cells
                // row.
                readerCells.beginArray();
                while (readerCells.hasNext()) {
                    readerCells.beginObject();

                    // Only these three nullable strings are reset per object, so a cell lacking
                    // one of these keys binds NULL rather than the previous cell's value.
                    jCell.answer = null;
                    jCell.raster = null;
                    jCell.border = null;
                    while (readerCells.hasNext()) {
                        fieldName = readerCells.nextName();

                        if (Cells._ID.equals(fieldName)) {
                            jCell.id = readerCells.nextInt();
                        } else if (Cells.CROSSWORD_ID.equals(fieldName)) {
                            jCell.crossword_id = readerCells.nextInt();
                        } else if (Cells.TYPE.equals(fieldName)) {
                            jCell.type = readerCells.nextInt();
                        } else if (Cells.ARROW.equals(fieldName)) {
                            jCell.arrow = readerCells.nextInt();
                        } else if (Cells.ROW.equals(fieldName)) {
                            jCell.row = readerCells.nextInt();
                        } else if (Cells.COLUMN.equals(fieldName)) {
                            jCell.column = readerCells.nextInt();
                        } else if (Cells.ANSWER.equals(fieldName)) {
                            // A JSON null is consumed with skipValue because nextString throws on
                            // it, and the field keeps the null set above.
                            if (readerCells.peek() != JsonToken.NULL) {
                                jCell.answer = readerCells.nextString();
                                // The literal string null also counts as absent, so both "answer":
                                // null and "answer": "null" store SQL NULL.
                                if ("null".equals(jCell.answer)) {
                                    jCell.answer = null;
                                }
                            } else {
                                readerCells.skipValue();
                            }
                        } else if (Cells.RASTER.equals(fieldName)) {
                            // Unlike answer, a raster given as the string null is stored as that
                            // text.
                            if (readerCells.peek() != JsonToken.NULL) {
                                jCell.raster = readerCells.nextString();
                            } else {
                                readerCells.skipValue();
                            }
                        } else if (Cells.BORDER.equals(fieldName)) {
                            if (readerCells.peek() != JsonToken.NULL) {
                                jCell.border = readerCells.nextString();
                            } else {
                                readerCells.skipValue();
                            }
                        } else {
                            readerCells.skipValue();
                        }
                    }
                    readerCells.endObject();

                    // _id
                    sqlCell.clearBindings();
                    sqlCell.bindLong(1, jCell.id);

                    // crossword_id
                    sqlCell.bindLong(2, jCell.crossword_id);

                    // type
                    sqlCell.bindLong(3, jCell.type);

                    // arrow
                    sqlCell.bindLong(4, jCell.arrow);

                    // row
                    sqlCell.bindLong(5, jCell.row);

                    // column
                    sqlCell.bindLong(6, jCell.column);

                    // answer
                    if (jCell.answer != null) {
                        // The conditional binds are needed because bindString throws on a null
                        // argument; bindNull stores SQL NULL instead.
                        sqlCell.bindString(7, jCell.answer);
                    } else {
                        sqlCell.bindNull(7);
                    }

                    // raster
                    if (jCell.raster != null) {
                        sqlCell.bindString(8, jCell.raster);
                    } else {
                        sqlCell.bindNull(8);
                    }

                    // border
                    if (jCell.border != null) {
                        sqlCell.bindString(9, jCell.border);
                    } else {
                        sqlCell.bindNull(9);
                    }

                    // Execute
                    sqlCell.execute();
                }
                readerCells.endArray();
                sqlCell.close();

                // Clue ids and cell_id come straight from the JSON, so each clue's cell_id names a
                // cell _id imported from this set or an earlier one.
                SQLiteStatement sqlClue = mDatabase.compileStatement("INSERT INTO " +
                        Clues.TABLE_NAME + " (" +
                        Clues._ID + ", " +
                        Clues.CELL_ID + ", " +
                        Clues.TEXT + ") " +
                        "VALUES (?, ?, ?);");

                readerClues.beginArray();
                while (readerClues.hasNext()) {
                    readerClues.beginObject();
                    while (readerClues.hasNext()) {
                        fieldName = readerClues.nextName();

                        if (Clues._ID.equals(fieldName)) {
                            jClue.id = readerClues.nextInt();
                        } else if (Clues.CELL_ID.equals(fieldName)) {
                            jClue.cell_id = readerClues.nextInt();
                        } else if (Clues.TEXT.equals(fieldName)) {
                            jClue.text = readerClues.nextString();
                        } else {
                            readerClues.skipValue();
                        }
                    }
                    readerClues.endObject();

                    // _id
                    sqlClue.clearBindings();
                    sqlClue.bindLong(1, jClue.id);

                    // cell_id
                    sqlClue.bindLong(2, jClue.cell_id);

                    // text
                    sqlClue.bindString(3, jClue.text);

                    // Execute
                    sqlClue.execute();
                }
                readerClues.endArray();
                sqlClue.close();

                // done
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                // Runs on success and failure alike, so the beginTransaction above is always
                // matched by one endTransaction.
                mDatabase.endTransaction();

                try {
                    // Each close has its own try so a failure closing one reader still lets the
                    // others close.
                    readerCrosswords.close();
                } catch (Exception ignored) {}
                try {
                    readerCells.close();
                } catch (Exception ignored) {}
                try {
                    readerClues.close();
                } catch (Exception ignored) {}
            }

            // done
            final long elapsedTime = System.nanoTime() - start;
            // Nanoseconds to seconds: e.g. 2500000000 ns gives 2.5.
            final double seconds = elapsedTime / 1000000000.0;
            LogUtils.d(TAG, "DONE importing crosswords. Operation took %s seconds", seconds);
        }
    }

}
