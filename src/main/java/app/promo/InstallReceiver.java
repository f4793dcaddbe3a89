/*
 * Receiver that links app installs to earlier ad clicks. For each package-added broadcast it looks
 * up the new package in AdInstallStore. If the stored click is less than an hour old, it posts the
 * stored URL and company to the install endpoint through PicksLoader.postTrackLink. Rows are only
 * read here, and the cursor is always closed.
 */
package app.promo;

import app.picks.PicksLoader;
import app.promo.db.AdInstallStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

public final class InstallReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null ) {
            if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
                String packageName = "";
                if (intent.getData() != null) {
                    // The data is a package: URI, whose scheme-specific part is the package name.
                    packageName = intent.getData().getSchemeSpecificPart();
                }
                if(TextUtils.isEmpty(packageName)){
                    return;
                }
                long mTime = System.currentTimeMillis();
                Cursor tmpCursor = AdInstallStore.getInstance(context).queryByPackage(packageName);
                try{
                    // Only the first matching row is used. A null cursor means the query failed or
                    // found no table.
                    if (tmpCursor != null && tmpCursor.moveToFirst()) {
                        // clickTime holds epoch milliseconds as text and is compared with the
                        // current time. Example: a click at 1,000 and receipt at 3,600,999 gives
                        // 3,599,999, which is under an hour.
                        String tmpClickTime = tmpCursor.getString(tmpCursor.getColumnIndex("clickTime"));     //clickTime
                        String tmpUrl = tmpCursor.getString(tmpCursor.getColumnIndex("posturl"));
                        String tmpCompany = tmpCursor.getString(tmpCursor.getColumnIndex("company"));

                        // Report installs that happen within an hour of the click
                        if (mTime - Long.parseLong(tmpClickTime) < DateUtils.HOUR_IN_MILLIS) {

                            PicksLoader.postTrackLink(context,packageName,tmpUrl,tmpCompany,"http://cooperation.partner.example:17209/ad_install");
                        }
                    }
                }finally {
                    if (tmpCursor != null) {
                        tmpCursor.close();
                    }
                }
            }
        }
    }
}
