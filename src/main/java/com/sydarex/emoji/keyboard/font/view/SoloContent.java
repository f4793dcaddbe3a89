/*
 * Wraps the shared AdManager for one activity: the constructor fetches it and initializes image
 * loading, SoloOnclickListener pushes toast-showing listeners into AdManager's static fields and
 * starts or continues a load, and onDestroy tears that static state down. Most of the state lives
 * in AdManager's static fields, so every SoloContent in the process works on the same request.
 */
package com.sydarex.emoji.keyboard.font.view;

import app.promo.ErrorListener;
import app.promo.LoadingListener;
import app.promo.AdManager;
import app.promo.SuccessListener;
import app.picks.PicksLoader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import com.sydarex.emoji.keyboard.font.utils.ImageLoaderUtil;
import com.sydarex.emoji.keyboard.font.utils.Util;

/**
 * Holds the solo request used by the shuffle feature.
 */
public class SoloContent {
  private static final int CHANGE_ITEM_DELAY_TIME = 3000;
  private static final int DELAY_START_SHAKE = 0;
  private static final int SHAKE_DELAY_TIME = 300;
  private static final String TAG = "SoloContent";
  private static final int TO_LEFT = 1;
  private static final int TO_RIGHT = 0;

  private Activity mActivity;
  private AdManager mAdManager;
  private boolean mIsShuffleClicked = false;
  private boolean mNetworkIsAvailable = false;
  private boolean mSoloIsInitialed = false;

  public SoloContent(Activity activity) {
    mActivity = activity;
    // Checked once here and never refreshed in this class.
    mNetworkIsAvailable = Util.isNetworkAvailable(mActivity);
    initialSolo();
  }
  
  private void initialSolo() {
    // Fetched with the same fixed arguments each time a SoloContent is built.
    mAdManager = AdManager.getInstance(mActivity, "kk_emoji_board", 594, 562);
    ImageLoaderUtil.init(mActivity);
  }
  
  public void onDestroy() {
    if (mAdManager != null) {
      AdManager request = mAdManager;
      PicksLoader.release();
      AdManager.reset();
      // The static flag is cleared before unregistering, so a second onDestroy skips
      // unregisterReceiver instead of calling it again on a receiver that is already removed.
      if (request.installReceiver != null && AdManager.receiverRegistered) {
        AdManager.receiverRegistered = false;
        AdManager.appContext.unregisterReceiver(request.installReceiver);
      }
      AdManager.isReady = false;
      // Each list is emptied and then set to null, and a list that is already null is skipped.
      if (request.adItems != null) {
        request.adItems.clear();
        request.adItems = null;
      }
      if (request.pendingItems != null) {
        request.pendingItems.clear();
        request.pendingItems = null;
      }
      // Only the shared static state is cleared. mAdManager keeps its value, so a later click
      // still passes its null check.
      AdManager.instance = null;
    }
  }

  public class SoloOnclickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (mAdManager != null) {
        // Local alias for the request; only the status 3 branch uses it.
        AdManager request = mAdManager;
        LoadingListener loadingListener = new LoadingListener() {

          @Override
          public void onLoading() {
            Toast.makeText(mActivity, R.string.on_loading, Toast.LENGTH_SHORT).show();
          }

        };
        SuccessListener successListener = new SuccessListener() {

          @Override
          public void onSuccess() {
          }

        };
        ErrorListener errorListener = new ErrorListener() {

          @Override
          public void onError() {
            Toast.makeText(mActivity, R.string.on_error, Toast.LENGTH_SHORT).show();
          }

        };
        // These static fields are written before the appTag check, so they change even when no
        // load starts, and this click's listeners replace any set earlier.
        AdManager.userTriggered = true;
        AdManager.loadingListener = loadingListener;
        AdManager.successListener = successListener;
        AdManager.errorListener = errorListener;
        AdManager.closeListener = null;
        AdManager.clickListener = null;
        // With an empty appTag, only the listeners are stored and nothing is loaded.
        // mIsShuffleClicked still becomes true.
        if (!TextUtils.isEmpty(AdManager.appTag)) {
          AdManager.loadRequested = true;
          AdManager.needsInstall = true;
          AdManager.isReady = true;
          // restart the delayed message on the request handler
          AdManager.mainHandler.removeMessages(1);
          AdManager.mainHandler.sendEmptyMessageDelayed(1, 1000L);
          AdManager.loadingListener = loadingListener;
          AdManager.errorListener = errorListener;
          AdManager.closeListener = null;
          // continue according to the current request state
          switch (AdManager.status) {
            case 1:
              PicksLoader.load(AdManager.appContext, true);
              PicksLoader.preload(AdManager.appContext, false);
              break;
            case 2:
              AdManager.loadNextItem();
              break;
            case 3:
              AdManager.status = 2;
              AdManager.reset();
              request.requestAds();
              break;
            // Any status other than 1, 2 or 3 does nothing beyond the flags set above.
            default:
              break;
          }
        }
        mIsShuffleClicked = true;
      }
    }
  }
}
