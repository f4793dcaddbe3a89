/*
 * Volley GET request that returns the response body as a string and takes its caching from the
 * response headers.
 */
package app.picks;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public final class AdRequest extends StringRequest {
	public AdRequest(String url, Response.Listener<String> listener, Response.ErrorListener callback) {
		super(Request.Method.GET, url, listener, callback);
	}

	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		// Decodes the bytes with the platform default charset, not with a charset named in the
		// Content-Type header.
		return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
	}
}
