/*
 * Service started by the daily alarm from MainHandler. Each start makes sure the AdManager
 * singleton exists and then triggers a fresh ad load.
 */
package app.picks;

import app.promo.AdManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdUpdateService extends Service {
    public AdUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it offers no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a new instance loads ads itself once the ad id is fetched
        boolean newInstance = AdManager.instance == null;
        AdManager manager = AdManager.getInstance(this.getApplicationContext(), AdManager.getAppTag(), (int) AdManager.getLoadTimeout(), (int) AdManager.getRetryTimeout());
        // An existing instance has no pending fetch that would lead to loadAds, so it has to be
        // asked directly.
        if (!newInstance)
            manager.loadAds(this.getBaseContext());
        return super.onStartCommand(intent, flags, startId);
    }
}
