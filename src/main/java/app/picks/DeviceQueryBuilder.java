/*
 * Builds the device part of an ad request's query string from the current locale, the Build fields
 * and two timeouts fixed at construction. The result starts with & and so must be appended after a
 * query that already holds its first parameter.
 */
package app.picks;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public final class DeviceQueryBuilder {
	private Context context;
	private long loadTimeout;
	private long retryTimeout;

	public DeviceQueryBuilder(Context context, long loadTimeout, long retryTimeout) {
		this.context = context;
		this.loadTimeout = loadTimeout;
		this.retryTimeout = retryTimeout;
	}

	// Device details appended to the ad request as &name=value pairs
	public String buildQuery() {
		Locale locale = context.getResources().getConfiguration().locale;
		// Language, model and OS release are escaped with Uri.encode, while the two timeouts are
		// longs that go in as plain digits; for example, a load timeout of 594 gives
		// &load_timeout=594.
		return "&language=" + Uri.encode(locale.getLanguage())
				+ "&model=" + Uri.encode(Build.MODEL)
				+ "&os_version=" + Uri.encode(Build.VERSION.RELEASE)
				+ "&load_timeout=" + loadTimeout
				+ "&retry_timeout=" + retryTimeout;
	}
}
