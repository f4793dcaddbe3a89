/*
 * Immutable pair of an advertising id and the user's limit-tracking choice.
 */
package app.picks;

public final class AdIdInfo {
	public final String adId;
	public final boolean limitTracking;

	AdIdInfo(String adId, boolean limitTracking) {
		this.adId = adId;
		this.limitTracking = limitTracking;
	}
	
}
