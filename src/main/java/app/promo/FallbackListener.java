/*
 * Declares a listener type with no methods, so implementing it adds no behaviour.
 */
package app.promo;

public interface FallbackListener {
}
