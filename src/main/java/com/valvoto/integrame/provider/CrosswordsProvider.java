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

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CrosswordsProvider extends ContentProvider {

    // database name
    public static final String DB_NAME = "Crosswords";

    // database version
    public static final int DATABASE_V1 = 1;
    public static final int DATABASE_V2 = 2;
    public static final int DATABASE_V3 = 3;
    public static final int DATABASE_V4 = 4;

    // current version
    public static final int DB_VERSION = DATABASE_V4;

    public static final String TAG = CrosswordsProvider.class.getSimpleName();

    // uri matcher
    private static final int CROSSWORDS = 1;
    private static final int CROSSWORD_ID = 2;
    private static final int CROSSWORD_CELLS = 3;
    private static final int CELLS = 4;
    private static final int CELL_ID = 5;
    private static final int CLUES = 6;
    private static final int CLUE_ID = 7;

    /**
     * These are shared, read-only after the static block, by every query and insert on this
     * provider.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * The identity maps define which columns each table exposes to query. A column missing here
     * cannot be selected even if the table has it.
     */
    private static final HashMap<String, String> sCrosswordsProjectionMap;
    private static final HashMap<String, String> sCellsProjectionMap;
    private static final HashMap<String, String> sCluesProjectionMap;

    private DatabaseHelper mDatabaseHelper;

    static {
        // The authority string must match the provider's declared authority and the CONTENT_URI
        // values in CrosswordsContract. Otherwise no URI will match.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "crosswords",
                CROSSWORDS);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "crosswords/#",
                CROSSWORD_ID);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "crosswords/#/cells",
                CROSSWORD_CELLS);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "cells",
                CELLS);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "cells/#",
                CELL_ID);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "clues",
                CLUES);
        sUriMatcher.addURI("com.valvoto.integrame.provider",
                "clues/#",
                CLUE_ID);

        sCrosswordsProjectionMap = new HashMap<>();
        sCrosswordsProjectionMap.put("_id", "_id");
        sCrosswordsProjectionMap.put("title", "title");
        sCrosswordsProjectionMap.put("difficulty", "difficulty");
        sCrosswordsProjectionMap.put("rows", "rows");
        sCrosswordsProjectionMap.put("columns", "columns");
        sCrosswordsProjectionMap.put("empty_cells", "empty_cells");
        sCrosswordsProjectionMap.put("clue_cells", "clue_cells");
        sCrosswordsProjectionMap.put("correct_cells", "correct_cells");
        sCrosswordsProjectionMap.put("photo_row_begin", "photo_row_begin");
        sCrosswordsProjectionMap.put("photo_row_end", "photo_row_end");
        sCrosswordsProjectionMap.put("photo_column_begin", "photo_column_begin");
        sCrosswordsProjectionMap.put("photo_column_end", "photo_column_end");
        sCrosswordsProjectionMap.put("sessions", "sessions");
        sCrosswordsProjectionMap.put("resets", "resets");
        sCrosswordsProjectionMap.put("revisions", "revisions");
        sCrosswordsProjectionMap.put("time", "time");
        sCrosswordsProjectionMap.put("score", "score");

        sCellsProjectionMap = new HashMap<>();
        sCellsProjectionMap.put("_id", "_id");
        sCellsProjectionMap.put("crossword_id", "crossword_id");
        sCellsProjectionMap.put("type", "type");
        sCellsProjectionMap.put("arrow", "arrow");
        sCellsProjectionMap.put("row", "row");
        sCellsProjectionMap.put("column", "column");
        sCellsProjectionMap.put("answer", "answer");
        sCellsProjectionMap.put("filled", "filled");
        sCellsProjectionMap.put("raster", "raster");
        sCellsProjectionMap.put("border", "border");

        sCluesProjectionMap = new HashMap<>();
        sCluesProjectionMap.put("_id", "_id");
        sCluesProjectionMap.put("cell_id", "cell_id");
        sCluesProjectionMap.put("text", "text");
    }

    public CrosswordsProvider() {}

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database. That happens on the first
        // getReadableDatabase or getWritableDatabase call.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case CROSSWORDS:
                qb.setTables("crosswords");
                // SQLiteQueryBuilder rejects requested columns that are not keys of the projection
                // map. A null projection selects every mapped column.
                qb.setProjectionMap(sCrosswordsProjectionMap);
                break;

            case CROSSWORD_ID:
                qb.setTables("crosswords");
                qb.setProjectionMap(sCrosswordsProjectionMap);
                // The "#" pattern only matches digit segments, so segment 1 is always a number
                // here. The caller's selection is combined with this condition by AND.
                qb.appendWhere("_id"
                        + "=" + uri.getPathSegments().get(1));
                break;

            case CROSSWORD_CELLS:
                // Each cell appears once per clue attached to it, and cells without a clue appear
                // once with a NULL text.
                String inTables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s = %s.%s)",
                        "cells",
                        "clues",
                        "cells",
                        "_id",
                        "clues",
                        "cell_id");
                // crossword_id and cell_id are not in this map, so they cannot be requested
                // through this URI.
                Map<String, String> columnMap = new HashMap<>();
                // Both joined tables have an _id column, so _id is qualified to the cells table to
                // keep the column unambiguous.
                columnMap.put("_id", "cells" + "."
                        + "_id");
                columnMap.put("type", "type");
                columnMap.put("arrow", "arrow");
                columnMap.put("row", "row");
                columnMap.put("column", "column");
                columnMap.put("answer", "answer");
                columnMap.put("filled", "filled");
                columnMap.put("raster", "raster");
                columnMap.put("border", "border");
                columnMap.put("text", "text");
                qb.setTables(inTables);
                qb.setProjectionMap(columnMap);
                // Only the cells of the crossword in the path, combined with the caller's
                // selection by AND as in CROSSWORD_ID.
                qb.appendWhere("crossword_id"
                        + "=" + uri.getPathSegments().get(1));
                break;

            case CELLS:
                qb.setTables("cells");
                qb.setProjectionMap(sCellsProjectionMap);
                break;

            case CELL_ID:
                qb.setTables("cells");
                qb.setProjectionMap(sCellsProjectionMap);
                qb.appendWhere("_id" +
                        "=" + uri.getPathSegments().get(1));
                break;

            case CLUES:
                qb.setTables("clues");
                qb.setProjectionMap(sCluesProjectionMap);
                break;

            case CLUE_ID:
                qb.setTables("clues");
                qb.setProjectionMap(sCluesProjectionMap);
                qb.appendWhere("_id" +
                        "=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A database deleted by GameActivity.checkDatabase is still open here, so the helper is
        // closed to create it again.
        if (!getContext().getDatabasePath(DB_NAME).exists()) {
            mDatabaseHelper.close();
        }
        // This is a read-only lookup. Opening the database here can trigger
        // DatabaseHelper.onCreate or onUpgrade on first use.
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        if (db == null) {
            throw new SQLException("Database cannot be opened for writing, URI: " + uri);
        }

        // No grouping or having is applied. The sort order is passed through unchanged, and null
        // means SQLite's default order.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // The cursor is registered for change notification on the queried URI. notifyChange in
        // insert reaches it only if the inserted row URI is this URI or a descendant of it.
        if (cursor != null && getContext() != null) {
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

        if (values != null) {
            // The caller's values are copied, so the map passed in is not changed. A null values
            // argument becomes an empty row, which relies on the nullColumnHack below.
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }

        SQLiteDatabase db;
        long rowId;
        Uri newUri;

        switch (sUriMatcher.match(uri)) {
            case CROSSWORDS:
                db = mDatabaseHelper.getWritableDatabase();
                // With no values, "title" is inserted as NULL so that SQLite still accepts the
                // row.
                rowId = db.insert("crosswords",
                        "title", cv);
                // SQLiteDatabase.insert returns -1 on failure. Only a positive row id is treated
                // as success.
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CrosswordsContract.Crosswords.CONTENT_URI, rowId);
                    notifyChange(newUri);
                    return newUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            case CELLS:
                db = mDatabaseHelper.getWritableDatabase();
                // With no values, "answer" is inserted as NULL so that SQLite still accepts the
                // row.
                rowId = db.insert("cells",
                        "answer", cv);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CrosswordsContract.Cells.CONTENT_URI, rowId);
                    notifyChange(newUri);
                    return newUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            case CLUES:
                db = mDatabaseHelper.getWritableDatabase();
                // With no values, "text" is inserted as NULL so that SQLite still accepts the row.
                rowId = db.insert("clues",
                        "text", cv);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CrosswordsContract.Clues.CONTENT_URI, rowId);
                    notifyChange(newUri);
                    return newUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            default:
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
     * Without a context there is no resolver, so the change is silently not broadcast.
     */
    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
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

        private final Context mContext;

        /**
         * Methods to create and upgrade the database
         */
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.i(TAG, "SQLiteDatabase onCreate...");

            GdxGame.sDatabaseLocked = true;
            // The handle is stored in a field so that loadCrosswords can reach it.
            mDatabase = db;

            mDatabase.execSQL("CREATE TABLE " +
                    "crosswords" + " (" +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "title" + " TEXT," +
                    "difficulty" + " INTEGER," +
                    "rows" + " INTEGER," +
                    "columns" + " INTEGER," +
                    "empty_cells" + " INTEGER," +
                    "clue_cells" + " INTEGER," +
                    "correct_cells" + " INTEGER," +
                    "photo_row_begin" + " INTEGER," +
                    "photo_row_end" + " INTEGER," +
                    "photo_column_begin" + " INTEGER," +
                    "photo_column_end" + " INTEGER," +
                    "sessions" + " INTEGER," +
                    "resets" + " INTEGER," +
                    "revisions" + " INTEGER," +
                    "time" + " INTEGER," +
                    "score" + " INTEGER" +
                    ");"
            );

            mDatabase.execSQL("CREATE TABLE " +
                    "cells" + " (" +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "crossword_id" + " INTEGER," +
                    "type" + " INTEGER," +
                    "arrow" + " INTEGER," +
                    "row" + " INTEGER," +
                    "column" + " INTEGER," +
                    "answer" + " TEXT," +
                    "filled" + " TEXT," +
                    "raster" + " TEXT," +
                    "border" + " TEXT" +
                    ");"
            );

            mDatabase.execSQL("CREATE TABLE " +
                    "clues" + "(" +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "cell_id" + " INTEGER," +
                    "text" + " TEXT" +
                    ");"
            );

            // The bundled sets are imported here, inside the helper's transaction, while the flag
            // set above stays true: the version is committed together with the rows, so a killed
            // import starts again on the next open. The sets load in the same order as the upgrade
            // steps. This leaves a fresh install with the same rows as a database upgraded step by
            // step to DB_VERSION.
            new Runnable() {
                public void run() {
                    loadCrosswords(R.raw.v_crosswords, R.raw.v_cells, R.raw.v_clues);
                    loadCrosswords(R.raw.v_u1_crosswords, R.raw.v_u1_cells, R.raw.v_u1_clues);
                    loadCrosswords(R.raw.v_u2_crosswords, R.raw.v_u2_cells, R.raw.v_u2_clues);
                    loadCrosswords(R.raw.v_u3_crosswords, R.raw.v_u3_cells, R.raw.v_u3_clues);
                    // The flag is cleared only after all four loads have returned. A failed load
                    // has already logged its exception, and its rollback rolls back the helper's
                    // whole transaction, the version with it.
                    GdxGame.sDatabaseLocked = false;
                    LogUtils.i(TAG, "SQLiteDatabase onCreate done");
                }
            }.run();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.i(TAG, "SQLiteDatabase onUpgrade...");

            GdxGame.sDatabaseLocked = true;
            // The handle is stored in a field for the import below, as in onCreate.
            mDatabase = db;

            // These final copies let the anonymous Runnable read the version numbers. It runs
            // inside the helper's transaction, as in onCreate, so the new version is committed
            // only with the new columns and rows.
            final int fOldVersion = oldVersion;
            final int fNewVersion = newVersion;

            new Runnable() {
                public void run() {
                    // Each pass applies the step from version i to i+1, so an upgrade from 2 to 4
                    // runs the DATABASE_V2 case, then the DATABASE_V3 case. A new DB_VERSION needs
                    // a case here for the previous version number, and a matching load in
                    // DatabaseHelper.onCreate.
                    // This is the only schema change between versions: databases before V3 lack
                    // raster and border, which fresh installs get from the CREATE TABLE in
                    // onCreate. The columns are added before any set is imported, because the
                    // cell insert statement binds both.
                    if (fOldVersion < DATABASE_V3) {
                        mDatabase.execSQL("ALTER TABLE " +
                                "cells" + " ADD " +
                                "raster" + " TEXT;");
                        mDatabase.execSQL("ALTER TABLE " +
                                "cells" + " ADD " +
                                "border" + " TEXT;");
                    }
                    for (int i = fOldVersion; i < fNewVersion; i++) {
                        switch (i) {
                            case DATABASE_V1:
                                LogUtils.i(TAG, "Database upgrade from V.%s to V.%s", i, fNewVersion);
                                LogUtils.d(TAG, "Importing crosswords u1 ...");
                                loadCrosswords(R.raw.v_u1_crosswords, R.raw.v_u1_cells, R.raw.v_u1_clues);
                                LogUtils.i(TAG, "Database upgrade from V.%s to V.%s successful", i, fNewVersion);
                                break;

                            case DATABASE_V2:
                                LogUtils.i(TAG, "Database upgrade from V.%s to V.%s", i, fNewVersion);
                                LogUtils.d(TAG, "Importing crosswords u2 ...");
                                loadCrosswords(R.raw.v_u2_crosswords, R.raw.v_u2_cells, R.raw.v_u2_clues);
                                LogUtils.i(TAG, "Database upgrade from V.%s to V.%s successful", i, fNewVersion);
                                break;

                            case DATABASE_V3:
                                LogUtils.i(TAG, "Database upgrade from V.%s to V.%s", i, fNewVersion);
                                LogUtils.d(TAG, "Importing crosswords u3 ...");
                                loadCrosswords(R.raw.v_u3_crosswords, R.raw.v_u3_cells, R.raw.v_u3_clues);
                                LogUtils.i(TAG, "Database upgrade from V.%s to V.%s successful", i, fNewVersion);
                                break;
                        }
                    }
                    GdxGame.sDatabaseLocked = false;
                    LogUtils.i(TAG, "SQLiteDatabase onUpgrade done");
                }
            }.run();
        }

        /**
         * Imports one bundled set from three raw JSON arrays, in order: crosswords, cells, clues.
         * Each element is an object whose keys name columns. Unknown keys are skipped, and key
         * order within an object does not matter.
         */
        private void loadCrosswords(int crosswords, int cells, int clues) {
            final long start = System.nanoTime();

            // All three resources of one set share a single transaction. Any exception, such as a
            // duplicate _id, malformed JSON or a null string bind, is logged by the catch below.
            // Because setTransactionSuccessful is then never reached, the whole set rolls back
            // together, and with it the helper's transaction that this one is nested in.
            mDatabase.beginTransaction();

            Resources resources = mContext.getResources();

            JsonCrossword jCrossword = new JsonCrossword();
            JsonCell jCell = new JsonCell();
            JsonClue jClue = new JsonClue();

            String fieldName;

            // Resources are decoded with the platform default charset.
            JsonReader readerCrosswords = new JsonReader(new InputStreamReader(
                    resources.openRawResource(crosswords), Charset.defaultCharset()));
            JsonReader readerCells = new JsonReader(new InputStreamReader(
                    resources.openRawResource(cells), Charset.defaultCharset()));
            JsonReader readerClues = new JsonReader(new InputStreamReader(
                    resources.openRawResource(clues), Charset.defaultCharset()));

            try {
                SQLiteStatement sqlCrossword = mDatabase.compileStatement("INSERT INTO " +
                        "crosswords" + " (" +
                        "_id" + ", " +
                        "title" + ", " +
                        "difficulty" + ", " +
                        "rows" + ", " +
                        "columns" + ", " +
                        "empty_cells" + ", " +
                        "clue_cells" + ", " +
                        "correct_cells" + ", " +
                        "photo_row_begin" + ", " +
                        "photo_row_end" + ", " +
                        "photo_column_begin" + ", " +
                        "photo_column_end" + ") " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

                readerCrosswords.beginArray();
                while (readerCrosswords.hasNext()) {
                    readerCrosswords.beginObject();
                    while (readerCrosswords.hasNext()) {
                        fieldName = readerCrosswords.nextName();

                        if ("_id".equals(fieldName)) {
                            jCrossword.id = readerCrosswords.nextInt();
                        } else if ("title".equals(fieldName)) {
                            jCrossword.title = readerCrosswords.nextString();
                        } else if ("difficulty".equals(fieldName)) {
                            jCrossword.difficulty = readerCrosswords.nextInt();
                        } else if ("rows".equals(fieldName)) {
                            jCrossword.rows = readerCrosswords.nextInt();
                        } else if ("columns".equals(fieldName)) {
                            jCrossword.columns = readerCrosswords.nextInt();
                        } else if ("empty_cells".equals(fieldName)) {
                            jCrossword.empty_cells = readerCrosswords.nextInt();
                        } else if ("clue_cells".equals(fieldName)) {
                            jCrossword.clue_cells = readerCrosswords.nextInt();
                        } else if ("photo_row_begin".equals(fieldName)) {
                            jCrossword.photo_row_begin = readerCrosswords.nextInt();
                        } else if ("photo_row_end".equals(fieldName)) {
                            jCrossword.photo_row_end = readerCrosswords.nextInt();
                        } else if ("photo_column_begin".equals(fieldName)) {
                            jCrossword.photo_column_begin = readerCrosswords.nextInt();
                        } else if ("photo_column_end".equals(fieldName)) {
                            jCrossword.photo_column_end = readerCrosswords.nextInt();
                        } else {
                            readerCrosswords.skipValue();
                        }
                    }
                    readerCrosswords.endObject();

                    // _id
                    sqlCrossword.clearBindings();
                    // The _id comes from the resource, not from AUTOINCREMENT. This keeps
                    // cells.crossword_id and clues.cell_id in the resources pointing at the right
                    // rows.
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
                sqlCrossword.close();

                SQLiteStatement sqlCell = mDatabase.compileStatement("INSERT INTO " +
                        "cells" + " (" +
                        "_id" + ", " +
                        "crossword_id" + ", " +
                        "type" + ", " +
                        "arrow" + ", " +
                        "row" + ", " +
                        "column" + ", " +
                        "answer" + ", " +
                        "raster" + ", " +
                        "border" + ") " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);");

                readerCells.beginArray();
                while (readerCells.hasNext()) {
                    readerCells.beginObject();

                    // The Json objects are reused for every row. Only these three fields are reset
                    // per cell. An object that omits an int field, or a clue or crossword that
                    // omits a field, keeps the value read for the previous entry.
                    jCell.answer = null;
                    jCell.raster = null;
                    jCell.border = null;
                    while (readerCells.hasNext()) {
                        fieldName = readerCells.nextName();

                        if ("_id".equals(fieldName)) {
                            jCell.id = readerCells.nextInt();
                        } else if ("crossword_id".equals(fieldName)) {
                            jCell.crossword_id = readerCells.nextInt();
                        } else if ("type".equals(fieldName)) {
                            jCell.type = readerCells.nextInt();
                        } else if ("arrow".equals(fieldName)) {
                            jCell.arrow = readerCells.nextInt();
                        } else if ("row".equals(fieldName)) {
                            jCell.row = readerCells.nextInt();
                        } else if ("column".equals(fieldName)) {
                            jCell.column = readerCells.nextInt();
                        } else if ("answer".equals(fieldName)) {
                            if (readerCells.peek() != JsonToken.NULL) {
                                jCell.answer = readerCells.nextString();
                                // A literal "null" string is stored as SQL NULL, the same as a
                                // JSON null.
                                if ("null".equals(jCell.answer)) {
                                    jCell.answer = null;
                                }
                            } else {
                                readerCells.skipValue();
                            }
                        } else if ("raster".equals(fieldName)) {
                            if (readerCells.peek() != JsonToken.NULL) {
                                jCell.raster = readerCells.nextString();
                            } else {
                                readerCells.skipValue();
                            }
                        } else if ("border".equals(fieldName)) {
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

                SQLiteStatement sqlClue = mDatabase.compileStatement("INSERT INTO " +
                        "clues" + " (" +
                        "_id" + ", " +
                        "cell_id" + ", " +
                        "text" + ") " +
                        "VALUES (?, ?, ?);");

                readerClues.beginArray();
                while (readerClues.hasNext()) {
                    readerClues.beginObject();
                    while (readerClues.hasNext()) {
                        fieldName = readerClues.nextName();

                        if ("_id".equals(fieldName)) {
                            jClue.id = readerClues.nextInt();
                        } else if ("cell_id".equals(fieldName)) {
                            jClue.cell_id = readerClues.nextInt();
                        } else if ("text".equals(fieldName)) {
                            // The text must be present. Android's bindString rejects null, so a
                            // missing text on the first clue aborts the set.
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
                mDatabase.endTransaction();

                // Each reader is closed separately, so a failure closing one still lets the others
                // close. Close errors are ignored.
                try {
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
            // Nanoseconds are converted to seconds. For example, 2,500,000,000 ns gives 2.5.
            final double seconds = elapsedTime / 1000000000.0;
            LogUtils.d(TAG, "DONE importing crosswords. Operation took %s seconds", seconds);
        }
    }

}
