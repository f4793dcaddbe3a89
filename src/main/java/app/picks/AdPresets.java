/*
 * Fixed catalogue of preset promotions held as three parallel arrays. The entries at one index in
 * packages, icons and urls describe the same app, so the arrays must keep the same length and
 * order.
 */
package app.picks;

public final class AdPresets {
	public static boolean enabled = true;
	public static final String[] packages;
	public static final String[] icons;
	public static final String[] urls;
	public static String source = "";

	static {
		packages = new String[]{
			"com.mico", "com.dianxinos.optimizer.duplay",
			"com.dianxinos.dxbs", "com.baidu.browser.inter", "com.mx.browser"
		};
		icons = new String[]{
			"ic_recommend_mico", "ic_recommend_booster",
            "ic_recommend_battery", "ic_recommend_browser", "ic_recommend_mx"
		};
		// Each URL is the link opened for the package at the same index. Some are store deep
		// links; others are web links that carry tracking parameters.
		urls = new String[]{
			"market://details?id=com.mico&referrer=utm_source%3Dpartner%26utm_medium%3Dcpc",
			"http://www.partner.example:17209/preset?id=1",
			"http://www.partner.example:17209/preset?id=2",
			"http://app.appsflyer.com/com.baidu.browser.inter?pid=partner&c=",
			"https://play.google.com/store/apps/details?id=com.mx.browser&referrer=utm_source%3Dpartnerapp%26utm_medium%3Ddesktop%26utm_campaign%3D6201210000"
		};
	}
}
