/*
 * Handles SDK messages by code on AdManager's looper. Message 1 re-enables the loading report.
 * Message 4 comes from AdIdFetcher once the id is known; it schedules AdUpdateService to run now
 * and then daily, and performs the first ad load. Other codes are ignored.
 */
package app.promo;

import app.picks.AdUpdateService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

final class MainHandler extends Handler {

    MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                AdManager.canReportLoading = true;
                break;
            }

            case 4:{
                // Schedule the daily update service, then load ads
                Context appContext = AdManager.appContext;
                AlarmManager am = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(appContext, AdUpdateService.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so scheduling
                // again replaces the alarm instead of adding a second one.
                PendingIntent pending = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // ELAPSED_REALTIME does not wake the device. A trigger time of now starts the
                // service almost at once, then once a day.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_DAY, pending);

                // Message 4 is sent only after the instance exists, so getInstance returns it
                // here.
                AdManager.getInstance(AdManager.appContext, AdManager.getAppTag(), (int) AdManager.getLoadTimeout(), (int) AdManager.getRetryTimeout()).loadAds(AdManager.appContext);

                break;
            }

            default:
        }
    }
}
