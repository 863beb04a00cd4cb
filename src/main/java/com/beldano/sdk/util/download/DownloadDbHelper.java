/*
 * Keeps download state in one SQLite table with one row per file name, so a download can resume
 * from its stored byte offset. Rows are written with insert-or-replace and read back into a
 * ProgressBean through a generic cursor-to-map step that boxes integer columns as Long. A version
 * bump, or a direct clearAll call, drops and rebuilds the table and its index in one transaction,
 * which discards all saved progress.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.beldano.sdk.bean.ProgressBean;

import java.util.HashMap;
import java.util.Map;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * file_name is the primary key, so each file has at most one row; progress holds the bytes
     * written so far and size the expected total, while finished and is_running are written as 0
     * or 1 by the download code.
     */
    private static final String DOWNLOAD_INFO = "CREATE TABLE download_info(" +
                                                "file_name TEXT PRIMARY KEY NOT NULL," +
                                                "url TEXT," +
                                                "path TEXT," +
                                                "finished INTEGER," +
                                                "progress INTEGER," +
                                                "is_running INTEGER," +
                                                "size INTEGER)";

    /**
     * Used both as the query projection and as the keys read back from the map in
     * findProgressByFileName.
     */
    private static final String[] DOWNLOAD_COLUMN = new String[] {"file_name", "url", "path", "finished", "progress", "is_running", "size"};

    public DownloadDbHelper(Context context) {
        // Version 2: a database created at a lower version goes through onUpgrade, which wipes
        // every row.
        super(context, "download.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTable(db);
        createIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade does not migrate rows; it drops and recreates the table.
        if (newVersion > oldVersion) {
            clearAll(db);
        }
    }

    public void clearAll(SQLiteDatabase db) {
        // Drop, create and index run in one transaction, so a failure part way rolls back to the
        // previous table; the exception is logged and rethrown to the caller.
        db.beginTransaction();
        try {
            dropAllTable(db);
            createAllTable(db);
            createIndex(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    private void createIndex(SQLiteDatabase db) {
        // Dropping the table also drops this index in SQLite, which is why clearAll can recreate
        // an index with the same name.
        String createIndex = "CREATE INDEX file_name ON download_info(file_name)" ;
        db.execSQL(createIndex);
    }

    private void dropAllTable(SQLiteDatabase db) {
        // There is no IF EXISTS, so this throws when the table is absent; inside clearAll that
        // rolls the transaction back.
        String dropTable = "DROP TABLE download_info";

        db.execSQL(dropTable);
    }

    private void createAllTable(SQLiteDatabase db) {
        db.execSQL(DOWNLOAD_INFO);
    }

    public ProgressBean findProgressByFileName(String fileName) {

        SQLiteDatabase db = getWritableDatabase();
        String[] args = {fileName};
        try {

            // Because file_name is the primary key, at most one row can match.
            Cursor cursor = db.query("download_info", DOWNLOAD_COLUMN, "file_name = ?", args, null, null, null, null);

            // queryMap closes the cursor and returns null when no row matches, so the method
            // returns null for an unknown file, and also when any exception is caught.
            Map map = queryMap(cursor, DOWNLOAD_COLUMN);
            if (map != null) {
                ProgressBean bean = new ProgressBean();
                bean.setFileName((String) map.get("file_name"));
                bean.setPath((String) map.get("path"));
                bean.setUrl((String) map.get("url"));
                // INTEGER columns are stored in the map as Long, so these casts hold; a NULL
                // column gives null.
                bean.setFinished((Long) map.get("finished"));
                bean.setProgress((Long) map.get("progress"));
                bean.setRunning((Long) map.get("is_running"));
                bean.setSize((Long) map.get("size"));
                return bean;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void insertOrReplace(ProgressBean bean) {
        // A row needs a non-empty file name because it is the non-null primary key, so such beans
        // are silently skipped.
        if (TextUtils.isEmpty(bean.getFileName())) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // INSERT OR REPLACE overwrites any existing row with the same file_name, so each call
        // stores the latest snapshot of the bean.
        String sql = "INSERT OR REPLACE INTO download_info (file_name,url,path,finished,progress,is_running,size)VALUES (?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[] {bean.getFileName(), bean.getUrl(), bean.getPath(), bean.getFinished(),
                bean.getProgress(), bean.getIsRunning(), bean.getSize()});
    }


    private Map<String, Object> queryMap(Cursor cursor, String[] columns) {

        String[] columnNames = cursor.getColumnNames();

        // Falls back to every cursor column when none are asked for or more are asked for than the
        // cursor has; with the 7-name projection used here the cursor also has 7, so the given
        // list is kept.
        if (columns == null || columns.length == 0 || columns.length > columnNames.length) {
            columns = columnNames;
        }

        // Only the first row is read; the cursor is closed on both the empty and the filled path.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Map<String, Object> map = new HashMap<>();

        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            // BLOB columns have no case and are left out of the map; REAL columns are stored as
            // Float.
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_NULL:
                    map.put(column, null);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    map.put(column, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    map.put(column, cursor.getFloat(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    map.put(column, cursor.getString(index));
                    break;
            }
        }
        cursor.close();
        return map;
    }

}
