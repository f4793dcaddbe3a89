/*
 * Callback fired when items are ready and a Callback is also registered.
 */
package app.promo;

public interface SuccessListener {
	void onSuccess();
}
