/*
 * Runs the main screen: a swipeable pager of five bundled preview images followed by a page of
 * online themes, plus an apply button and ad calls. onCreate picks the keyboard package to target,
 * first from a cached preference or a built-in default and then from a server reply that
 * overwrites it. It then wires the views and posts message 0 to messageHandler. The handler works
 * through a chain of messages: show cached themes, compare a server hash, download the full list
 * only when the hash changed, and refresh both adapters. visibleThemes is the list that both
 * adapters read.
 */
package com.sydarex.emoji.keyboard.font.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import com.sydarex.emoji.keyboard.font.utils.ImageLoaderUtil;
import com.sydarex.emoji.keyboard.font.utils.OnlineThemeFromServer;
import com.sydarex.emoji.keyboard.font.utils.Util;
import com.sydarex.emoji.keyboard.font.view.CirclePageIndicator;
import com.sydarex.emoji.keyboard.font.view.ConfirmDialog;
import com.sydarex.emoji.keyboard.font.view.JazzyViewPager;
import com.sydarex.emoji.keyboard.font.view.OnlineThemeInfo;
import com.sydarex.emoji.keyboard.font.view.SoloContent;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import app.picks.DeviceUtils;
import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends Activity {

	private Activity activity;

	private View loadingView;

	private JazzyViewPager previewPager;

	private PreviewPagerAdapter previewAdapter;

	private GridView themesGrid;

	private ThemeAdapter themeAdapter;

	private CirclePageIndicator pageIndicator;

	private AsyncHttpClient httpClient;

	/**
	 * Package that the apply button checks and targets; it is set in onCreate from the cache or
	 * the default, then replaced by a successful server reply.
	 */
	private String keyboardPackageName;

	/**
	 * Always derived from keyboardPackageName by adding a class suffix, and assigned together with
	 * it on every path.
	 */
	private String themeManagerClassName;

	private String applyThemeClassName;

	private SoloContent soloContent;

	private ConfirmDialog confirmDialog;

	private Button applyButton;

	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Themes from the last parsed list, minus those whose package is already installed.
	 * ThemeAdapter reads it for its rows, and PreviewPagerAdapter reads it to choose between the
	 * loading view and the grid. Only the handler rewrites it, and the handler runs on the main
	 * thread because it is created while the activity is constructed.
	 */
	private ArrayList<OnlineThemeInfo> visibleThemes = new ArrayList<OnlineThemeInfo>();

	/**
	 * Makes the back key alternate: a press with a ready ad shows the ad and sets this flag, and
	 * the next press clears it and leaves.
	 */
	private boolean adShownOnBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// StartApp developer and app ids
		final boolean enableAutoSplash = true;
		StartAppSDK.init(this, "your_startapp_DEV_ID", "your_startapp_APP_ID",
				enableAutoSplash);

		// startapp splash ad
		StartAppAd.showSplash(this, savedInstanceState);

		setContentView(R.layout.main);

		// show startapp slider ad
		StartAppAd.showSlider(this);

		activity = this;

		soloContent = new SoloContent(this);

		// online theme keyboard update dialog instantiation
		confirmDialog = new ConfirmDialog(this);

		// to set keyboard package name dynamically
		String keyboardPackageNameFromCache = PreferenceManager.getDefaultSharedPreferences(
				activity).getString("new_keyboard_package_name_cache", "");
		// An empty cache means no server reply has been stored yet, so the built-in names are
		// used. Otherwise the cached name is used and is also given to the dialog. For example, a
		// cached name "a.b" gives "a.b.kbd.ThemeManagerNew" and "a.b.ApplyTheme".
		if (keyboardPackageNameFromCache == null
				|| keyboardPackageNameFromCache.equals("")) {
			keyboardPackageName = "emoji.keyboard.emoticonkeyboard";
			themeManagerClassName = "emoji.keyboard.emoticonkeyboard.kbd.ThemeManagerNew";
			applyThemeClassName = "emoji.keyboard.emoticonkeyboard.ApplyTheme";
		} else {
			confirmDialog
					.setPkgName(keyboardPackageNameFromCache);
			keyboardPackageName = keyboardPackageNameFromCache;
			themeManagerClassName = keyboardPackageName + ".kbd.ThemeManagerNew";
			applyThemeClassName = keyboardPackageName + ".ApplyTheme";
		}
		// get package name from server
		AsyncHttpClient packageNameClient = new AsyncHttpClient();
		// Runs on every launch. A success overrides the name chosen above for this session and
		// caches it for the next launch, while a failure keeps the cached or default name.
		packageNameClient.get("http://server.example:7080/theme_apply/package_name.php", new AsyncHttpResponseHandler() {

			@Override
			public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The whole body, decoded with the platform default charset and not trimmed,
				// becomes the package name.
				String pkgNew = new String(response, 0, response.length);
				confirmDialog
						.setPkgName(pkgNew);
				keyboardPackageName = pkgNew;
				themeManagerClassName = pkgNew
						+ ".kbd.ThemeManagerNew";
				applyThemeClassName = pkgNew + ".ApplyTheme";
				PreferenceManager.getDefaultSharedPreferences(activity)
						.edit().putString("new_keyboard_package_name_cache",
						pkgNew).commit();
			}

			@Override
			public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

		// apply online theme button
		applyButton = (Button) findViewById(R.id.apply_button);
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// getKeyboardVersionCode returns -1 when the package is missing, so any installed
				// version goes the broadcast route and a missing keyboard opens the dialog
				// instead.
				if (getKeyboardVersionCode() > 0) { // already installed
					try {
						Intent i = new Intent("com.sydarex.emoji.keyboard.font.FONTS_APPLY");
						// this extra is important when theme keyboard receive
						// this message
						i.putExtra("keyboard_fonts_apply_from", getPackageName());
						sendBroadcast(i); // ask your keyboard to apply online
											// font
					} catch (Exception e) {
						Toast.makeText(activity, R.string.apply_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// The dialog holds the package name that was passed to setPkgName from the
					// cache or from the server reply.
					confirmDialog.show();
				}
			}
		});

		// prepare the gridview for online theme ads
		LayoutInflater inflater = activity.getLayoutInflater();
		// Both views are inflated without a parent so PreviewPagerAdapter can attach one of them
		// as its last page. They are kept for the activity's lifetime and reused rather than
		// recreated.
		loadingView = inflater.inflate(R.layout.loading_view, null);
		themesGrid = (GridView) inflater
				.inflate(R.layout.online_themes, null);

		themeAdapter = new ThemeAdapter();
		themesGrid.setAdapter(themeAdapter);

		themesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// position indexes visibleThemes through the adapter, and the chosen theme's url
				// is handed to MarketLauncher.
				MarketLauncher
						.openUrl(activity,
								((OnlineThemeInfo) themeAdapter
										.getItem(position)).url);
			}
		});

		// preview theme images
		previewPager = (JazzyViewPager) findViewById(R.id.preview_pager);
		previewAdapter = new PreviewPagerAdapter();
		previewPager.setAdapter(previewAdapter);
		previewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
		pageIndicator.setViewPager(previewPager);

		// The shuffle listener is an inner class of soloContent, which is released in onDestroy.
		findViewById(R.id.shuffle_button).setOnClickListener(
				soloContent.new SoloOnclickListener());
		// Starts the handler chain at step 0, the cache read. The message goes through the main
		// looper, so it runs after onCreate returns.
		messageHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// important
		startAppAd.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// important
		startAppAd.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// release these ads
		startAppAd.close();
		soloContent.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// to show startapp exit ad once
		if (startAppAd.isReady() && !adShownOnBack) {
			adShownOnBack = true;

			// important
			startAppAd.onBackPressed();
		} else {
			adShownOnBack = false;
			super.onBackPressed();
		}
	}

	/**
	 * Keeps a grid cell's two child views in the cell's tag, so a recycled cell needs no new
	 * findViewById lookups.
	 */
	static final class ViewHolder {
		TextView title;

		ImageView preview;
	}

	// already installed new keyboards versionCode
	private int getKeyboardVersionCode() {
		PackageManager pm = getPackageManager();
		PackageInfo packageinfo = null;
		try {
			// Flag 0 asks for no extra package details, since only versionCode is read.
			packageinfo = pm.getPackageInfo(keyboardPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
			packageinfo = null;
		}
		if (packageinfo == null) {
			return -1;
		} else {
			return packageinfo.versionCode;
		}
	}

	/**
	 * Pages 0 to 4 are the bundled previews and page 5 is the themes page, so getCount is 6. Each
	 * view it creates is registered with previewPager by position so that destroyItem can find it
	 * later.
	 */
	final class PreviewPagerAdapter extends PagerAdapter {

		private int[] previewImages = {
				R.drawable.preview_1, R.drawable.preview_2,
				R.drawable.preview_3, R.drawable.preview_4,
				R.drawable.preview_5 };

		@Override
		public int getCount() {
			// the online themes page follows the previews
			return previewImages.length + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Guards against positions past the last page.
			if (position >= getCount()) return null;
			if (position == previewImages.length) {
				// While visibleThemes is empty, the loading view fills the page. Once the handler
				// fills the list, notifyDataSetChanged together with POSITION_NONE makes the pager
				// rebuild this page with the grid.
				View themesPage = visibleThemes.isEmpty() ? loadingView : themesGrid;
				container.addView(themesPage);
				previewPager.setObjectForPosition(themesPage, position);
				return themesPage;
			}

			ImageView preview = new ImageView(MainActivity.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			preview.setImageResource(previewImages[position]);
			preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			preview.setLayoutParams(params);
			container.addView(preview);

			previewPager.setObjectForPosition(preview, position);
			return preview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem registered for this position, rather than
			// using the object passed in.
			container
					.removeView(previewPager.findViewFromObject(position));
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// position unknown: pages are recreated on data change
			return POSITION_NONE;
		}
	}

	/**
	 * Reads visibleThemes directly, so the list must be changed on the main thread and followed by
	 * notifyDataSetChanged, as the handler does.
	 */
	final class ThemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return visibleThemes.size();
		}

		@Override
		public Object getItem(int position) {
			return visibleThemes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0, and the click listener works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a fresh cell that needs inflating; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.online_theme_item, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.preview = (ImageView) convertView
						.findViewById(R.id.theme_preview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OnlineThemeInfo item = (OnlineThemeInfo) getItem(position);

			holder.title.setText(item.title);

			// Asks the loader for an image sized 200 by 144 pixels.
			ImageSize imageSize = new ImageSize(200, 144);
			final ViewHolder itemHolder = holder;
			// a recycled view shows only its latest item's image
			holder.preview.setTag(item);
			ImageLoaderUtil.loadImage(item.icon, imageSize, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// The listener holds the item it was made for, so this check drops results
					// that arrive after the cell has been rebound to another item.
					if (itemHolder.preview.getTag() == item)
						itemHolder.preview.setImageBitmap(loadedImage);
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					// The placeholder is shown as soon as loading starts, so a recycled cell does
					// not keep showing the previous item's icon.
					itemHolder.preview.setImageResource(R.drawable.image_loaded_by_default);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// A failed load falls back to the placeholder, but only if the cell still
					// shows this item.
					if (itemHolder.preview.getTag() == item)
						itemHolder.preview.setImageResource(R.drawable.image_loaded_by_default);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					if (itemHolder.preview.getTag() == item)
						itemHolder.preview.setImageResource(R.drawable.image_loaded_by_default);
				}
			});

			return convertView;
		}
	}

	// this message handler is for handling online theme from cache or from
	// server
	private Handler messageHandler = new Handler() {
		// Message codes: 0 reads the cache, 1 asks the server for a hash, 6 compares that hash, 2
		// downloads the list, 5 applies it, and 3 and 4 report problems. With a cache, a launch
		// runs 0, 1 and 6, and then runs 2 and 5 only when the hash differs from the stored one.
		@Override
		public void handleMessage(Message msgNew) {
			super.handleMessage(msgNew);
			switch (msgNew.what) {
			case 0:
				/** 0 - load online themes from cache */
				String string = PreferenceManager.getDefaultSharedPreferences(
						activity).getString(
						"pref_online_theme_key_cache", "");
				// With a cached list, themes are shown at once and the hash check (1) follows.
				// With no cache, the full list is fetched directly (2) with no hash check.
				if (!TextUtils.isEmpty(string)) {
					OnlineThemeFromServer otfs = parseOnlineTheme(string);

					PreferenceManager.getDefaultSharedPreferences(
							activity).edit().putString(
							"pref_online_theme_key_cache", string).commit();

					// A cached string that does not parse, or has no themes array, leaves the
					// current list as it is but still goes on to step 1.
					if (otfs != null && otfs.themes != null) {
						visibleThemes.clear();

						// Themes whose package_name is already installed are hidden; for example,
						// a list of 5 with 2 installed shows 3.
						for (OnlineThemeInfo ti : otfs.themes) {
							if (!DeviceUtils.isPackageInstalled(activity,
									ti.package_name))
								visibleThemes.add(ti);
						}
						themeAdapter.notifyDataSetChanged();

						// The pager is refreshed too, so that its last page can switch from the
						// loading view to the grid.
						if (previewAdapter != null)
							previewAdapter.notifyDataSetChanged();
					}
				} else {
					sendEmptyMessage(2);
					break;
				}
				sendEmptyMessage(1);
				break;

			case 1:
				/** 1 - load online themes from server */
				if (!Util.isNetworkAvailable(activity)) {
					sendEmptyMessage(3);
					break;
				}
				// A new client is made for each hash check, and case 2 reuses it when one exists.
				httpClient = new AsyncHttpClient();
				httpClient
						.get("http://server.example:7080/online_themes/themes.php?hash=true",
								new AsyncHttpResponseHandler() {
									@Override
									public final void onSuccess(int statusCode, Header[] headers, byte[] result) {
										// The reply body travels as the obj of message 6, so the
										// comparison runs on the handler's thread.
										messageHandler
												.sendMessage(messageHandler
														.obtainMessage(
																6,
																new String(
																		result)));
									}

									@Override
									public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										messageHandler
												.sendEmptyMessage(4);
									}
								});
				break;
			case 2:
				/** 2 - load online updated themes from server */
				if (!Util.isNetworkAvailable(activity)) {
					sendEmptyMessage(3);
					break;
				}
				if (httpClient == null)
					httpClient = new AsyncHttpClient();
				httpClient
						.get("http://server.example:7080/online_themes/themes.php",
								new AsyncHttpResponseHandler() {
									@Override
									public final void onSuccess(int statusCode, Header[] headers, byte[] result) {
										messageHandler
												.sendMessage(messageHandler
														.obtainMessage(
																5,
																new String(
																		result)));
									}

									@Override
									public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										// fetch the list again on the next run
										PreferenceManager.getDefaultSharedPreferences(activity)
												.edit().remove("pref_online_themes_hash_code").apply();
										messageHandler
												.sendEmptyMessage(4);
									}
								});
				break;
			case 3:
				Toast.makeText(activity, R.string.net_unavailable,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Only a message that carries obj produces a toast, and the toast shows that
				// object's text.
				if (msgNew.obj != null) {
					Toast.makeText(activity, msgNew.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				/**
				 * 5 - update online themes list and notify theme adapter from
				 * message
				 */
				String response = msgNew.obj.toString();
				OnlineThemeFromServer otfs5 = parseOnlineTheme(response);

				PreferenceManager.getDefaultSharedPreferences(activity)
						.edit().putString("pref_online_theme_key_cache",
						response).commit();

				// Uses the same installed-package filter and adapter refresh as case 0.
				if (otfs5 != null && otfs5.themes != null) {
					visibleThemes.clear();
					for (OnlineThemeInfo i : otfs5.themes) {
						if (!DeviceUtils.isPackageInstalled(activity,
								i.package_name))
							visibleThemes.add(i);
					}

					themeAdapter.notifyDataSetChanged();

					if (previewAdapter != null)
						previewAdapter.notifyDataSetChanged();
				}
				break;
			case 6:
				// obj is the hash text from case 1, compared with the hash stored at the last
				// change.
				String hashCode = msgNew.obj.toString();
				String hashCodeLocal = PreferenceManager
						.getDefaultSharedPreferences(activity)
						.getString("pref_online_themes_hash_code", "");
				// On a mismatch, the download is queued and the new hash is stored right away. If
				// that download fails, case 2's failure handler removes the stored hash, so the
				// next check counts as changed again.
				if (!hashCode.equals(hashCodeLocal)) {
					sendEmptyMessage(2);
					// save theme hash code
					PreferenceManager.getDefaultSharedPreferences(activity)
							.edit().putString("pref_online_themes_hash_code",
							hashCode).apply();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns null for a null input or when Gson throws on malformed JSON; callers check both the
	 * result and its themes field.
	 */
	private OnlineThemeFromServer parseOnlineTheme(String json) {
		OnlineThemeFromServer result = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<OnlineThemeFromServer>() {}.getType();
			if (json != null) {
				result = gson.fromJson(json, type);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	// menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			// about
			startActivity(new Intent(this, AboutActivity.class));
			return true;

		case R.id.menu_share:
			// share
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
					R.string.action_share_text, getPackageName()));
			sendIntent.setType("text/plain");
			// createChooser always shows the app picker, titled with the share-title string; the
			// share text is formatted with this app's package name.
			startActivity(Intent.createChooser(sendIntent, getResources()
					.getString(R.string.action_share_title)));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
