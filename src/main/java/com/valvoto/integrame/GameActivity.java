/*
 * Hosts the libGDX game inside an Android activity and connects it to the platform. The game sends
 * Handler messages for toasts, external links, the rating prompt, interstitial ads and a database
 * check, and handleMessage runs them on the main thread. As the game's IProvider, the activity
 * reads crosswords and their cells through the content provider with loaders. It turns each result
 * into entity objects and passes them to the registered IProviderCallback. Progress is written
 * back directly to SQLite on a worker thread. Each loader is destroyed once its result arrives, so
 * every request runs its query again.
 */
package com.valvoto.integrame;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valvoto.integrame.entity.Arrow;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Clue;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.entity.Difficulty;
import com.valvoto.integrame.manager.PreferenceManager;
import com.valvoto.integrame.provider.CrosswordsContract;
import com.valvoto.integrame.provider.CrosswordsContract.Cells;
import com.valvoto.integrame.provider.CrosswordsContract.Clues;
import com.valvoto.integrame.provider.CrosswordsContract.Crosswords;
import com.valvoto.integrame.provider.CrosswordsProvider;
import com.valvoto.integrame.provider.IProvider;
import com.tjeannin.apprate.AppRate;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * One object fills three roles: the host activity, the game's IProvider, and the Callback of its
 * own Handler. Handler messages and loader callbacks arrive on the main thread, and the IProvider
 * methods that start loaders move to the main thread with runOnUiThread.
 */
public class GameActivity extends AndroidApplication implements IProvider, LoaderManager.LoaderCallbacks<Cursor>,
        Handler.Callback {
    public static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Values for Message.what that handleMessage switches on; a code with no case there is
     * ignored.
     */
    public static final int MSG_TOAST = 1;
    public static final int MSG_FACEBOOK = 2;
    public static final int MSG_GOOGLE_PLAY = 3;
    public static final int MSG_RATE_APP = 4;
    public static final int MSG_SHOW_INTERSTITIAL = 7;

    public static final int MSG_SHOW_AD = 8;
    public static final int MSG_HIDE_AD = 9;
    public static final int MSG_CHECK_DATABASE = 10;

    /**
     * Values carried in arg1 of a MSG_TOAST message, each choosing the string the toast shows; any
     * other arg1 shows nothing.
     */
    public static final int MSG_ARG_RECEIVE_POINTS = 109;
    public static final int MSG_ARG_SPEND_POINTS = 110;
    public static final int MSG_ARG_INSUFFICIENT_POINTS = 111;
    public static final int MSG_ARG_ORTHOGRAPHY_I = 112;
    public static final int MSG_ARG_ORTHOGRAPHY_A = 113;
    /**
     * Loader ids used by onCreateLoader and onLoadFinished; each id names one query, so only one
     * loader of each kind can be live at a time.
     */
    public static final int CL_INIT = 20;
    public static final int CL_GET_CROSSWORDS = 21;
    public static final int CL_GET_CROSSWORD = 22;

    /**
     * Loaded once in onCreate and loaded again each time an ad is closed.
     */
    private InterstitialAd mInterstitial;
    private Handler mHandler;
    /**
     * Set by the game; receives loaded crosswords and cells on the main thread. While it is null,
     * finished loads are dropped without being delivered.
     */
    private IProviderCallback mProviderCallback;

    public GameActivity() {
        super();
        // The Handler is created without a Looper argument, so it binds to the thread that
        // constructs the activity, the main thread, and messages the game sends from its own
        // thread are handled there.
        mHandler = new Handler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts before the rest of onCreate, so failures in the later setup are
        // reported too.
        Fabric.with(this, new Crashlytics());

        // Initialize Google AdMob
        RelativeLayout layout = new RelativeLayout(this);
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        // Loading again when an ad closes keeps one ready for the next MSG_SHOW_INTERSTITIAL,
        // because a shown ad must be loaded again before it can show.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        View gameView;
        // The backend is told to take no wake lock and to use neither the accelerometer nor the
        // compass.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useWakelock = false;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useGL20 = true;

        // The handler and provider reach the game before its view is built, so both are in place
        // by the time its create() opens the first screen.
        GdxGame game = new GdxGame();
        game.setHandler(mHandler);
        game.setContentProvider(this);
        // initializeForView returns the GL view instead of making it the content view, which lets
        // it be placed inside the RelativeLayout.
        gameView = initializeForView(game, config);
        layout.addView(gameView);

        setContentView(layout);

        // Initialize TapJoy
        GdxGame.sTapJoyFeaturedAd = false;
        // Points persist in PreferenceManager between launches; during a session the game reads
        // and changes this static copy.
        GdxGame.sTapJoyPoints = PreferenceManager.getInstance().getTapjoyPoints();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST:
                switch (msg.arg1) {
                    case MSG_ARG_RECEIVE_POINTS:
                        // The game has already added the points to the static field; they are
                        // kept for the next launch.
                        PreferenceManager.getInstance().setTapjoyPoints(GdxGame.sTapJoyPoints);
                        Toast.makeText(this, R.string.toast_receive_points, Toast.LENGTH_SHORT).show();
                        break;
                    // The remaining toasts only show their text and store nothing.
                    case MSG_ARG_SPEND_POINTS:
                        Toast.makeText(this, R.string.toast_spend_points, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_ARG_INSUFFICIENT_POINTS:
                        Toast.makeText(this, R.string.toast_insufficient_points, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_ARG_ORTHOGRAPHY_I:
                        Toast.makeText(this, R.string.toast_orthography_i, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_ARG_ORTHOGRAPHY_A:
                        Toast.makeText(this, R.string.toast_orthography_a, Toast.LENGTH_SHORT).show();
                        break;

                }

                break;

            case MSG_FACEBOOK:
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));

                // If no installed app can open the link, startActivity throws
                // ActivityNotFoundException, which is caught so the request simply has no effect.
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException e) {

                }

                break;

            case MSG_GOOGLE_PLAY:
                // The market scheme needs a store app to handle it; without one, the same catch
                // leaves the request without effect.
                Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio"));

                try {
                    startActivity(moreIntent);
                } catch (ActivityNotFoundException e) {

                }

                break;

            case MSG_RATE_APP:
                // The dialog is only built here; AppRate decides whether and when to show it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Dă-ne o notă!")
                        .setMessage("Dacă îți place Integrame acordă-ne o notă!")
                        .setPositiveButton("Acordă", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The app is marked rated before the store page opens, so the
                                // prompt stops even if no app can open the page.
                                PreferenceManager.getInstance().setAppRated(true);
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException e) {

                                }
                            }
                        })
                        .setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                            // The Nu and Mai târziu buttons only close the dialog; neither one
                            // records anything in PreferenceManager.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNeutralButton("Mai târziu", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                // AppRate counts launches itself and shows this dialog only after at least 3
                // launches. Once the app is rated, it is not asked for again.
                if (!PreferenceManager.getInstance().isAppRated()) {
                    new AppRate(this)
                            .setCustomDialog(builder)
                            .setMinLaunchesUntilPrompt(3)
                            .init();
                }

                break;

            case MSG_SHOW_INTERSTITIAL:
                // A show request that comes before the ad has loaded is dropped, not queued.
                if (mInterstitial != null && mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }

                break;

            case MSG_CHECK_DATABASE:
                // The loader runs the same crossword-1 query as checkDatabase, but in the
                // background; onLoadFinished never reads its rows and only destroys it.
                getLoaderManager().initLoader(CL_INIT, null, this);
                break;

        }

        // Returning false lets Handler.handleMessage run afterwards; a plain Handler's version
        // does nothing.
        return false;
    }

    /**
     * Each call starts a new load into the same InterstitialAd, and isLoaded() becomes true once
     * that load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitial.loadAd(adRequest);
    }

    /**
     * Runs synchronously on the calling thread. It asks the provider for the title of crossword 1,
     * and if the cursor is null or has no rows, it deletes the database file and queries again.
     * Example: a count of 1 leaves the database alone; a count of 0 deletes it.
     */
    @Override
    public void checkDatabase() {
        Cursor cursorCheck = null;

        LogUtils.i(TAG, "Checking database...");

        cursorCheck = getContentResolver().query(CrosswordsContract.Crosswords.CONTENT_URI,
                new String[] {Crosswords.TITLE},
                Crosswords._ID + " = ?",
                new String[] { "1" },
                null);

        try {
            // A database whose sets are still being imported is not checked.
            if (!GdxGame.sDatabaseLocked && ((cursorCheck == null) || (cursorCheck.getCount() <= 0))) {
                deleteDatabase(CrosswordsProvider.DB_NAME);

                // The rows of this second query are never read; it is made only so the provider
                // opens the database again after the file is gone, and its cursor is closed at
                // once.
                Cursor cursorCreate = getContentResolver().query(CrosswordsContract.Crosswords.CONTENT_URI,
                        new String[] {Crosswords.TITLE},
                        Crosswords._ID + " = ?",
                        new String[] { "1" },
                        null);
                if (cursorCreate != null) {
                    cursorCreate.close();
                }
            }
        } finally {
            // Closing in finally releases the first cursor even if deleting the file or querying
            // again throws.
            if (cursorCheck != null) {
                cursorCheck.close();
            }
        }

        LogUtils.i(TAG, "Checking database done");
    }

    @Override
    public void getCrosswordList() {
        // LoaderManager must be used on the main thread, and this method can be reached from the
        // game thread, so the loader is started through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLoaderManager().initLoader(CL_GET_CROSSWORDS, null, GameActivity.this);
            }
        });
    }

    @Override
    public void getCrosswordCells(int crosswordId) {
        // The id travels as a string because onCreateLoader uses it both as a URI path segment and
        // as a selection argument.
        final Bundle args = new Bundle();
        args.putString("crossword_id", Integer.toString(crosswordId));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLoaderManager().initLoader(CL_GET_CROSSWORD, args, GameActivity.this);
            }
        });
    }

    @Override
    public void saveCrossword(final Crossword crossword) {
        // A new helper for each save writes straight to SQLite instead of through the content
        // resolver; the finally block closes it when the save ends.
        final CrosswordsProvider.DatabaseHelper dbHelper = new CrosswordsProvider.DatabaseHelper(this);

        // The writes run on a new thread for each save, so the caller does not wait for disk I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                // The cells written by this save, marked unmodified only once it succeeds.
                ArrayList<Cell> written = new ArrayList<>();

                try {
                    db = dbHelper.getWritableDatabase();
                    // A single transaction covers the crossword row and every changed cell, so
                    // after an error none of these updates is kept.
                    db.beginTransaction();

                    // Placeholders follow the SET columns in order and then the WHERE id, and the
                    // bindLong indexes 1 to 6 below must match that order.
                    String updateCrossword = String.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?;",
                            Crosswords.TABLE_NAME,
                            Crosswords.CORRECT_CELLS,
                            Crosswords.TIME,
                            Crosswords.SCORE,
                            Crosswords.SESSIONS,
                            Crosswords.RESETS,
                            Crosswords._ID);

                    SQLiteStatement sqlCrossword = db.compileStatement(updateCrossword);

                    sqlCrossword.bindLong(1, crossword.mCorrectCells);
                    sqlCrossword.bindLong(2, crossword.mTime);
                    sqlCrossword.bindLong(3, crossword.mScore);
                    sqlCrossword.bindLong(4, crossword.mSessions);
                    sqlCrossword.bindLong(5, crossword.mResets);
                    sqlCrossword.bindLong(6, crossword.mId);

                    sqlCrossword.execute();
                    sqlCrossword.close();

                    String updateCell = String.format("UPDATE %s SET %s=? WHERE %s=?;",
                            Cells.TABLE_NAME,
                            Cells.FILLED,
                            Cells._ID);

                    // The statement is compiled once and reused for every changed cell;
                    // clearBindings resets it before each use.
                    SQLiteStatement sqlCell = db.compileStatement(updateCell);

                    // The loop scans the whole mRows by mColumns grid and skips null entries,
                    // which are positions with no cell. Only cells flagged mWasModified are
                    // written, so a save after one typed letter runs a single cell UPDATE.
                    for (int i = 0; i < crossword.mRows; i++) {
                        for (int j = 0; j < crossword.mColumns; j++) {
                            Cell cell = crossword.mCells[i][j];

                            if (cell != null) {
                                if (cell.mWasModified) {
                                    sqlCell.clearBindings();

                                    // An emptied cell is stored as SQL NULL, because bindString
                                    // does not accept null.
                                    if (cell.mFilled == null) {
                                        sqlCell.bindNull(1);
                                    } else {
                                        sqlCell.bindString(1, cell.mFilled);
                                    }

                                    sqlCell.bindLong(2, cell.mId);
                                    sqlCell.execute();

                                    written.add(cell);
                                }
                            }
                        }
                    }

                    sqlCell.close();
                    // This only marks the transaction for commit; the commit happens in
                    // endTransaction in the finally block. If an exception comes first,
                    // endTransaction rolls the transaction back instead.
                    db.setTransactionSuccessful();

                    // The flags are cleared only now, so the next save writes only newer edits,
                    // and a rolled back save writes its cells again.
                    for (Cell cell : written) {
                        cell.mWasModified = false;
                    }
                } catch (SQLException e) {
                    LogUtils.e(TAG, e, "Error save crossword: %s", crossword.mTitle);
                } finally {
                    // db is still null when getWritableDatabase threw, and then no transaction was
                    // begun.
                    if (db != null) {
                        db.endTransaction();
                    }

                    // Closing the helper also closes the database it opened for this save.
                    dbHelper.close();
                }
            }
        }).start();
    }

    @Override
    public IProviderCallback getProviderCallback() {
        return mProviderCallback;
    }

    @Override
    public void setProviderCallback(IProviderCallback providerCallback) {
        this.mProviderCallback = providerCallback;
    }

    /**
     * Builds the query for a loader id; an unknown id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        switch (id) {
            case CL_INIT:
                // Same projection and selection as checkDatabase: the title of crossword 1.
                cursorLoader = new CursorLoader(this, CrosswordsContract.Crosswords.CONTENT_URI,
                        new String[] { Crosswords.TITLE },
                        Crosswords._ID + "=?",
                        new String[] { "1" },
                        null);
                break;

            case CL_GET_CROSSWORDS:
                // All columns of every crossword, highest id first, and the list callback receives
                // them in that order; ids 1, 2 and 3 arrive as 3, 2, 1.
                cursorLoader = new CursorLoader(this, CrosswordsContract.Crosswords.CONTENT_URI,
                        null,
                        null,
                        null,
                        Crosswords._ID + " DESC");
                break;

            case CL_GET_CROSSWORD:
                // crossword_id is always present, since getCrosswordCells is the only place here
                // that starts this loader and it always puts that key.
                String crosswordIdString = args.getString("crossword_id");
                // Example: crossword 12 gives the segment 12/cells, appended to the crosswords
                // URI, together with the selection crossword_id = 12.
                String pathSegment = String.format("%s/cells", crosswordIdString);

                // Rows are sorted by cell id and then clue id, so all rows of one cell are
                // adjacent; onLoadFinished depends on this to group clues under their cell.
                cursorLoader = new CursorLoader(this,
                        Uri.withAppendedPath(CrosswordsContract.Crosswords.CONTENT_URI, pathSegment),
                        null,
                        Cells.CROSSWORD_ID + " = ?",
                        new String[] { crosswordIdString },
                        String.format("%s.%s ASC, %s.%s ASC",
                        Cells.TABLE_NAME,
                        Cells._ID,
                        Clues.TABLE_NAME,
                        Clues._ID));
                break;

            default:

        }

        return cursorLoader;
    }

    /**
     * Runs on the main thread. It copies the cursor into entity objects, hands them to
     * mProviderCallback and then destroys the loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case CL_INIT:
                // Destroying the loader closes its cursor, so the next check runs a new query.
                getLoaderManager().destroyLoader(CL_INIT);
                break;

            case CL_GET_CROSSWORDS:
                // With no callback, a null cursor or no rows, nothing is delivered, but the loader
                // is still destroyed below.
                if (mProviderCallback != null) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ArrayList<Crossword> crosswords = new ArrayList<>();
                            // Column indexes are looked up once, before the row loop.
                            int idxId = cursor.getColumnIndex(Crosswords._ID);
                            int idxTitle = cursor.getColumnIndex(Crosswords.TITLE);
                            int idxDifficulty = cursor.getColumnIndex(Crosswords.DIFFICULTY);
                            int idxRows = cursor.getColumnIndex(Crosswords.ROWS);
                            int idxColumns = cursor.getColumnIndex(Crosswords.COLUMNS);
                            int idxEmptyCells = cursor.getColumnIndex(Crosswords.EMPTY_CELLS);
                            int idxClueCells = cursor.getColumnIndex(Crosswords.CLUE_CELLS);
                            int idxCorrectCells = cursor.getColumnIndex(Crosswords.CORRECT_CELLS);
                            int idxPhotoRowBegin = cursor.getColumnIndex(Crosswords.PHOTO_ROW_BEGIN);
                            int idxPhotoRowEnd = cursor.getColumnIndex(Crosswords.PHOTO_ROW_END);
                            int idxPhotoColumnBegin = cursor.getColumnIndex(Crosswords.PHOTO_COLUMN_BEGIN);
                            int idxPhotoColumnEnd = cursor.getColumnIndex(Crosswords.PHOTO_COLUMN_END);
                            int idxSessions = cursor.getColumnIndex(Crosswords.SESSIONS);
                            int idxResets = cursor.getColumnIndex(Crosswords.RESETS);
                            int idxRevisions = cursor.getColumnIndex(Crosswords.REVISIONS);
                            int idxTime = cursor.getColumnIndex(Crosswords.TIME);
                            int idxScore = cursor.getColumnIndex(Crosswords.SCORE);

                            do {
                                Crossword crossword = new Crossword();
                                crossword.mId = cursor.getInt(idxId);
                                crossword.mTitle = cursor.getString(idxTitle);
                                crossword.mDifficulty = Difficulty.valueOf(cursor.getInt(idxDifficulty));
                                crossword.mRows = cursor.getInt(idxRows);
                                crossword.mColumns = cursor.getInt(idxColumns);
                                crossword.mEmptyCells = cursor.getInt(idxEmptyCells);
                                crossword.mClueCells = cursor.getInt(idxClueCells);
                                crossword.mCorrectCells = cursor.getInt(idxCorrectCells);
                                crossword.mPhotoRowBegin = cursor.getInt(idxPhotoRowBegin);
                                crossword.mPhotoRowEnd = cursor.getInt(idxPhotoRowEnd);
                                crossword.mPhotoColumnBegin = cursor.getInt(idxPhotoColumnBegin);
                                crossword.mPhotoColumnEnd = cursor.getInt(idxPhotoColumnEnd);
                                crossword.mSessions = cursor.getInt(idxSessions);
                                crossword.mResets = cursor.getInt(idxResets);
                                crossword.mRevisions = cursor.getInt(idxRevisions);
                                crossword.mTime = cursor.getInt(idxTime);
                                crossword.mScore = cursor.getInt(idxScore);

                                crosswords.add(crossword);
                            } while (cursor.moveToNext());

                            if (mProviderCallback != null) {
                                mProviderCallback.onGetCrosswordList(crosswords);
                            }
                        }
                    }
                }

                getLoaderManager().destroyLoader(CL_GET_CROSSWORDS);
                break;

            case CL_GET_CROSSWORD:
                if (mProviderCallback != null) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int idxId = cursor.getColumnIndex(Cells._ID);
                            int idxType = cursor.getColumnIndex(Cells.TYPE);
                            int idxArrow = cursor.getColumnIndex(Cells.ARROW);
                            int idxRow = cursor.getColumnIndex(Cells.ROW);
                            int idxColumn = cursor.getColumnIndex(Cells.COLUMN);
                            int idxAnswer = cursor.getColumnIndex(Cells.ANSWER);
                            int idxFilled = cursor.getColumnIndex(Cells.FILLED);
                            int idxText = cursor.getColumnIndex(Clues.TEXT);
                            int idxRaster = cursor.getColumnIndex(Cells.RASTER);
                            int idxBorder = cursor.getColumnIndex(Cells.BORDER);
                            ArrayList<Cell> cells = new ArrayList<>();

                            // The first row is read into a cell before the loop, so the loop can
                            // compare each row's id with the current cell.
                            Cell cell = new Cell();
                            cell.mId = cursor.getInt(idxId);
                            cell.mType = Cell.Type.valueOf(cursor.getInt(idxType));
                            cell.mArrow = Arrow.valueOf(cursor.getInt(idxArrow));
                            cell.mRow = cursor.getInt(idxRow);
                            cell.mColumn = cursor.getInt(idxColumn);
                            cell.mAnswer = cursor.getString(idxAnswer);
                            cell.mFilled = cursor.getString(idxFilled);
                            cell.mRaster = cursor.getString(idxRaster);
                            cell.mBorder = cursor.getString(idxBorder);

                            // A change of _ID finishes the current cell and starts the next.
                            // Example: rows with ids 3, 4, 4, 5, where cell 4 is a clue cell with
                            // the texts A and B, give three cells: 3, then 4 holding clues A and
                            // B, then 5.
                            do {
                                if (cell.mId != cursor.getInt(idxId)) {
                                    cells.add(cell);

                                    cell = new Cell();
                                    cell.mId = cursor.getInt(idxId);
                                    cell.mType = Cell.Type.valueOf(cursor.getInt(idxType));
                                    cell.mArrow = Arrow.valueOf(cursor.getInt(idxArrow));
                                    cell.mRow = cursor.getInt(idxRow);
                                    cell.mColumn = cursor.getInt(idxColumn);
                                    cell.mAnswer = cursor.getString(idxAnswer);
                                    cell.mFilled = cursor.getString(idxFilled);
                                    cell.mRaster = cursor.getString(idxRaster);
                                    cell.mBorder = cursor.getString(idxBorder);
                                }

                                // Only clue cells collect text, one Clue per row; every other cell
                                // takes its fields from its first row alone.
                                if (cell.mType == Cell.Type.CLUE) {
                                    if (cell.mClues == null) {
                                        cell.mClues = new ArrayList<>();
                                    }

                                    Clue clue = new Clue();
                                    clue.mCellId = cell.mId;
                                    clue.mText = cursor.getString(idxText);

                                    cell.mClues.add(clue);
                                }
                            } while (cursor.moveToNext());

                            // The loop adds a cell only when the next one begins, so the last cell
                            // is added here.
                            cells.add(cell);

                            if (mProviderCallback != null) {
                                mProviderCallback.onGetCrosswordCells(cells);
                            }
                        }
                    }
                }

                // Destroying this loader matters more than for the others, because initLoader with
                // an existing id reuses the old loader and ignores a new crossword_id.
                getLoaderManager().destroyLoader(CL_GET_CROSSWORD);
                break;
        }
    }

    /**
     * There is nothing to release, since no cursor is kept once onLoadFinished has copied its rows
     * into entities.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
