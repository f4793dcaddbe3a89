package com.sydarex.emoji.keyboard.font.view;

import app.promo.ErrorListener;
import app.promo.LoadingListener;
import solo.ads.sdk.shuffle.request.api.SoloRequest;
import app.promo.SuccessListener;
import solo.ads.sdk.shuffle.request.api.loader.SoloLoader;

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
  private SoloRequest mSoloRequest;
  private boolean mIsShuffleClicked = false;
  private boolean mNetworkIsAvailable = false;
  private boolean mSoloIsInitialed = false;

  public SoloContent(Activity activity) {
    mActivity = activity;
    // Network state is read once, here, and never refreshed.
    mNetworkIsAvailable = Util.isNetworkAvailable(mActivity);
    initialSolo();
  }
  
  private void initialSolo() {
    mSoloRequest = SoloRequest.create(mActivity, "kk_emoji_board", 594, 562);
    ImageLoaderUtil.init(mActivity);
  }
  
  public void onDestroy() {
    if (mSoloRequest != null) {
      SoloRequest request = mSoloRequest;
      SoloLoader.release();
      SoloRequest.reset();
      // The flag is cleared before unregistering. This keeps the receiver from being unregistered
      // twice, which Android rejects with an exception.
      if (request.receiver != null && SoloRequest.receiverRegistered) {
        SoloRequest.receiverRegistered = false;
        SoloRequest.context.unregisterReceiver(request.receiver);
      }
      SoloRequest.active = false;
      if (request.items != null) {
        request.items.clear();
        request.items = null;
      }
      if (request.cachedItems != null) {
        request.cachedItems.clear();
        request.cachedItems = null;
      }
      // Only the shared static state is cleared. mSoloRequest keeps its value, so a later click
      // still passes its null check.
      SoloRequest.instance = null;
    }
  }

  /**
   * This is an inner class, so it needs a live SoloContent. Its toasts use that object's
   * mActivity.
   */
  public class SoloOnclickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (mSoloRequest != null) {
        SoloRequest request = mSoloRequest;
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
        // These settings are static and shared. The close and click listeners are nulled so that
        // ones set earlier don't fire for this request.
        SoloRequest.userTriggered = true;
        SoloRequest.loadingListener = loadingListener;
        SoloRequest.successListener = successListener;
        SoloRequest.errorListener = errorListener;
        SoloRequest.closeListener = null;
        SoloRequest.clickListener = null;
        // With an empty placementId, only the listeners are stored and nothing is loaded.
        // mIsShuffleClicked still becomes true.
        if (!TextUtils.isEmpty(SoloRequest.placementId)) {
          SoloRequest.loadRequested = true;
          SoloRequest.showPending = true;
          SoloRequest.active = true;
          // restart the delayed message on the request handler
          SoloRequest.handler.removeMessages(1);
          SoloRequest.handler.sendEmptyMessageDelayed(1, 1000L);
          SoloRequest.loadingListener = loadingListener;
          SoloRequest.errorListener = errorListener;
          SoloRequest.closeListener = null;
          // continue according to the current request state
          switch (SoloRequest.state) {
            case 1:
              SoloLoader.load(SoloRequest.context, true);
              SoloLoader.preload(SoloRequest.context, false);
              break;
            case 2:
              SoloRequest.show();
              break;
            case 3:
              SoloRequest.state = 2;
              SoloRequest.reset();
              request.load();
              break;
            default:
              break;
          }
        }
        mIsShuffleClicked = true;
      }
    }
  }
}
