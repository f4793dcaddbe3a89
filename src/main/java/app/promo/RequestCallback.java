/*
 * Volley error listener for the ad request; it sets status to 3 and falls back to the default
 * picks.
 */
package app.promo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RequestCallback implements Response.ErrorListener {
	private AdManager adManager;

	RequestCallback(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		this.adManager.status = 3;
		// Steps through the defaults first, then dispatches whichever list is non-empty.
		this.adManager.loadNextItem();
        this.adManager.dispatchItems();
	}
}
