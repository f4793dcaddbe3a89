/*
 * Static helpers that gather device facts for the ad request: a hashed device identifier, whether
 * a package is installed, and a two-letter country code. Each helper catches its failures and
 * returns an empty or fallback value instead of throwing.
 */
package app.picks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

public final class DeviceUtils {
	/**
	 * Hashes the secure Android id with SHA-1 and renders the 20 digest bytes as 40 lowercase hex
	 * characters. Any failure, including a null id, returns an empty string.
	 */
	public static String getAdId(Context context) {
		StringBuilder stringBuilder;
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = androidId.getBytes("UTF-8");
			mDigest.update(bytes, 0, bytes.length);
			bytes = mDigest.digest();
			
			stringBuilder = new StringBuilder();
			for (byte b : bytes) {
				// %02X pads each byte to two digits, so the byte 0x0A becomes 0A rather than A.
				stringBuilder.append(String.format("%02X", b));
			}
			return trimSpaces(stringBuilder.toString().toLowerCase());
		} catch (Exception e) {}
		return "";
	}

	private static String trimSpaces(String string) {
		// Removes every whitespace character, not only leading and trailing ones.
		return string.replaceAll("\\s", "").trim();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
	    if (TextUtils.isEmpty(packageName)) {
	      return false;
	    }
	    try {
	      // Throws NameNotFoundException for an unknown package. The flag also matches apps that
	      // were uninstalled with their data kept.
	      context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
	      return true;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return false;
	}

	/**
	 * Order of sources is the SIM country, then the network country (skipped on CDMA phones), then
	 * the configured locale's country, and finally TW. Because the result is lowercased, the last
	 * resort returns tw.
	 */
	public static String getCountryCode(Context context) {
		String locale = "";
		try {
			TelephonyManager telephManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			locale = telephManager.getSimCountryIso();
			// Only a two-letter code is accepted; anything else falls through to the next source.
			if (locale != null && locale.length() == 2) {
                locale = locale.toLowerCase(Locale.US);	
			}
			else if (telephManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				locale = telephManager.getNetworkCountryIso();
				if (locale != null && locale.length() == 2) {
                    locale = locale.toLowerCase(Locale.US);
				}
				else {
					locale = "";
				}
			}
			else {
				locale = "";
			}
		}
		catch (Exception e) {
			locale = "";
		}
		// TW is set before the locale lookup so that an exception there still leaves a value.
		if (locale == null || locale.equals("")) {
			locale = "TW";
			try {
				locale = context.getResources().getConfiguration().locale.getCountry();
			}
			catch (Exception e2) {}
			if (locale == null || locale.equals("")) {
				locale = "TW";
			}
		}
		return trimSpaces(locale.toLowerCase());
	}

}
