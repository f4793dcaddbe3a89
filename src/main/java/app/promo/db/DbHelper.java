/*
 * SQLiteOpenHelper for the SDK database file at schema version 1. It creates the single adinstall
 * table of click records on first open.
 */
package app.promo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "partner_sdk.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // clickTime is stored as text, so readers parse it back to milliseconds.
        db.execSQL("CREATE TABLE IF NOT EXISTS  adinstall(appId INTEGER PRIMARY KEY AUTOINCREMENT,appPackage TEXT NULL,clickTime TEXT NULL,posturl TEXT NULL,company TEXT NULL);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
