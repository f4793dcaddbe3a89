/*
 * Marker interface with no methods; AdManager only checks whether one is set.
 */
package app.promo;

public interface Callback {
}
