/*
 * Callback for the loading report, delivered at most once until reset or MainHandler message 1.
 */
package app.promo;

public interface LoadingListener {
    void onLoading();
}
