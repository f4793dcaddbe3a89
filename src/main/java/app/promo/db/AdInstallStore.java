/*
 * Singleton access to the adinstall table of click records. Inserts and updates open the database
 * and close it afterwards. queryByPackage instead returns an open cursor that the caller must
 * close. Methods are synchronized and catch every exception, so a failure shows only as a null
 * cursor or a silent no-op.
 */
package app.promo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AdInstallStore {

    private DbHelper dbHelper;

    // Singleton
    private static AdInstallStore instance;
    private static Object lock = new Object();

    private AdInstallStore(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * The first call fixes the context given to DbHelper; later contexts are ignored.
     */
    public static AdInstallStore getInstance(Context context) {
        synchronized (lock) {
        if (instance == null)
            {instance = new AdInstallStore(context);}
            return instance;
        }
    }


    public synchronized Cursor queryByPackage(String packageName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Matched with LIKE, so % or _ in the argument act as wildcards.
            cursor = db.query("adinstall", null, "appPackage like ?", new String[]{packageName}, null, null, null);
        } catch (Exception ex) {
        }
        // Null when the query threw.
        return cursor;
    }

    public synchronized void insertRecord(ContentValues values) {
        SQLiteDatabase db = null;
		try {
            db = dbHelper.getWritableDatabase();
            db.insertOrThrow("adinstall", null ,values);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void updateRecord(ContentValues values, int appId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // appId is the autoincrement key, so at most one row changes.
            db.update("adinstall",values,"appId = "+appId,null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
