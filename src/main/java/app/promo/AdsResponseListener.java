/*
 * Volley listener for the partner request. It parses the body into PicksLoader.picks, marks the
 * shared AdManager as answered, then moves to the next item and hands the items out.
 */
package app.promo;

import app.picks.PicksItem;
import app.picks.PicksLoader;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AdsResponseListener implements Response.Listener<String> {
	private AdManager adManager;

	AdsResponseListener(AdManager adManager) {
		this.adManager = adManager;
	}

	// The partner server answers a JSON array of picks
	@Override
	public final void onResponse(String response) {
		// The list is set before the state changes below so that loadNextItem and dispatchItems
		// read it. A body that Gson reads as null leaves picks null, and malformed JSON throws out
		// of this method.
		PicksLoader.picks = new Gson().fromJson(response, new TypeToken<List<PicksItem>>() {}.getType());
		// 2 is the status the tests wait for once an answer is in; the error path leaves 3.
		this.adManager.status = 2;
		this.adManager.isReady = true;
		this.adManager.loadNextItem();
		this.adManager.dispatchItems();
	}
}
