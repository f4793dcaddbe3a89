/*
 * Holds the ad SDK's singleton and its shared static state. The first getInstance call creates the
 * instance, registers InstallReceiver for package-added broadcasts and starts an AdIdFetcher
 * thread. The fetched id reaches MainHandler, which calls loadAds to build the request URL and
 * queue a Volley GET. Listener fields are static and shared. The canReport flags let the error and
 * loading reports fire once, until reset sets them again.
 */
package app.promo;

import app.picks.AdRequest;
import app.picks.DeviceQueryBuilder;
import app.picks.DeviceUtils;
import app.picks.PicksItem;
import app.picks.PicksLoader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public final class AdManager {
    public static Context appContext;
    // Server URL
    private static String requestUrl;
    public static String appTag;
    public static AdManager instance;

    // Request Queue
    private static RequestQueue requestQueue;
    // Listeners
    public static SuccessListener successListener;
    public static ErrorListener errorListener;
    public static LoadingListener loadingListener;
    public static FallbackListener fallbackListener;
    public static Callback callback;
    public static Callback closeListener;
    public static Callback clickListener;

    /**
     * Request state: 2 before any request, 1 once a request is queued, 3 after a network error.
     */
    public static int status = 2;
    public static boolean isReady;
    /**
     * Position in PicksLoader.defaultPicks used by loadNextItem; it wraps to 0 after the last
     * entry.
     */
    public static int index;
    public static boolean hasPlayStore;
    public static boolean canReportError = true;
    /**
     * Written by AdIdFetcher before loadAds runs; empty when the id is unavailable or tracking is
     * limited.
     */
    static String adsId;
    public static boolean canReportLoading = true;
    public static boolean receiverRegistered;
    public static boolean needsInstall;
    public static boolean userTriggered;
    public static boolean loadRequested;

    static String campaign;
    private static int pageNumber = 1;
    private static int pageSize = 10;
    private static int versionCode = 113;
    /**
     * Set only by the first getInstance call and passed on to DeviceQueryBuilder; values given in
     * later calls are ignored.
     */
    private static long loadTimeout;
    private static long retryTimeout;

    private static Object lock = new Object();

    public static void enqueueRequest(final Request r) {
        // The shared tag lets markRequestsCanceled cancel every SDK request at once.
        r.setTag("REQUEST");
        getQueue().add(r);
    }

    // Marks every queued request tagged "REQUEST" as canceled
    public static void markRequestsCanceled() {
        getQueue().cancelAll("REQUEST");
    }

    private static RequestQueue getQueue() {
        // Created lazily from appContext, so the constructor must have run first.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    // Private Constructor
    private AdManager(Context context, String tag) {
        appContext = context;
        appTag = tag;
        // com.android.vending is looked up once, at construction.
        hasPlayStore = DeviceUtils.isPackageInstalled(context, "com.android.vending");
        adItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        isReady = false;

        IntentFilter tmpFilter = new IntentFilter();
        tmpFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The package scheme is required, because package-added broadcasts carry a package: URI
        // and would not match a filter without it.
        tmpFilter.addDataScheme("package");
        if (installReceiver == null) {
            installReceiver = new InstallReceiver();
        }
        appContext.registerReceiver(installReceiver, tmpFilter);
        receiverRegistered = true;
    }

    /**
     * Bound to the looper of the thread that first loads this class, so that thread must have a
     * looper.
     */
    public static Handler mainHandler = new MainHandler(Looper.myLooper());

    // Install Receiver
    public InstallReceiver installReceiver;

    public static AdManager getInstance(Context context, String tag, int lTimeout, int rTimeout) {

        // Creation happens once even with concurrent callers, so there is only one fetcher thread
        // and one receiver registration.
        synchronized (lock) {
            if (instance == null) {
                loadTimeout = lTimeout;
                retryTimeout = rTimeout;
                instance = new AdManager(context, tag);
                new Thread(new AdIdFetcher(appContext)).start();
            }

            return instance;
        }
    }

    public static String getAppTag() {
        return appTag;
    }

    public static long getLoadTimeout() {return loadTimeout;}

    public static long getRetryTimeout() {return retryTimeout;}

    public static void loadNextItem() {
        if (isReady) {
            // Example: with three defaults and index 2, the item at 2 is used and index wraps to
            // 0.
            if (PicksLoader.defaultPicks != null && PicksLoader.defaultPicks.size() > index) {
                // needsInstall is a one-shot flag that is cleared before the item is shown, so one
                // request shows one item.
                if (needsInstall) {
                    needsInstall = false;
                    PicksLoader.showItem(appContext, PicksLoader.defaultPicks.get(index));
                } else {
                    PicksLoader.defaultPicks.get(index);
                }

                if (++index >= PicksLoader.defaultPicks.size()) {
                    index = 0;
                }
            } else {
                notifyError();
            }
        }
    }

    public static void dispatchItems() {
        List<PicksItem> items = null;
        // Live picks take priority over defaults. If both are empty, the error listener is told
        // instead.
        if (PicksLoader.picks != null && PicksLoader.picks.size() > 0) {
            items = PicksLoader.picks;
        } else if (PicksLoader.defaultPicks != null && PicksLoader.defaultPicks.size() > 0) {
            items = PicksLoader.defaultPicks;
        } else {
            notifyError();
            return;
        }

        notifyCallback();
    }

    public static void notifyError() {
        // canReportError is cleared before the call, so later errors are not reported until reset
        // runs.
        if (errorListener != null && canReportError) {
                canReportError = false;
                errorListener.onError();
            }
    }

    public static void notifySuccess() {
        if (successListener != null) { successListener.onSuccess(); }
    }

    public static void notifyLoading() {
        if (loadingListener != null && canReportLoading) {
            canReportLoading = false;
            loadingListener.onLoading();
        }
    }

    // Lets the error and loading reports through again
    public static void reset() {
        canReportError = true;
        canReportLoading = true;
    }

    public static void notifyFallback() {
    }

    private static void notifyCallback() {
        // callback only gates the call; the notification itself goes to successListener.
        if (callback != null) {
            notifySuccess();
        }
    }

    public ArrayList adItems, pendingItems;

    public final void loadAds(Context context) {
        // The country code and adsId are read at call time. This must run after AdIdFetcher has
        // set adsId, or the URL carries ads_id=null.
        campaign = DeviceUtils.getCountryCode(appContext);
        requestUrl = "http://cooperation.partner.example:17209/apps?page=" + pageNumber + "&size=" + pageSize + "&campaign=" + campaign + "&category=apps&version_code=" + versionCode + "&ads_id=" + adsId + "&sdk_int=" + Build.VERSION.SDK_INT;
        // Query text from DeviceQueryBuilder is appended as is.
        requestUrl += new DeviceQueryBuilder(appContext, AdManager.getLoadTimeout(), AdManager.getRetryTimeout()).buildQuery();
        // Defaults are loaded before the request so that RequestCallback has items to fall back on
        // if the request fails.
        PicksLoader.loadDefaultPicks(context);
        requestAds();
    }

    public final void requestAds() {
        // Does nothing until loadAds has built the URL.
        if (requestUrl != null && !requestUrl.equals("")) {
            status = 1;
            // Both listeners hold this instance: success goes to AdsResponseListener and failure
            // to RequestCallback.
            AdManager.enqueueRequest(new AdRequest(requestUrl, new AdsResponseListener(this), new RequestCallback(this)));
        }
    }
}
