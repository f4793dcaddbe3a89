/*
 * Callback through which AdManager reports a lack of items, at most once until reset.
 */
package app.promo;

public interface ErrorListener {
	void onError();
}
