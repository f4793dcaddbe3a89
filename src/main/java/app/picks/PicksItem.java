/*
 * Holds one recommended app: its package, icon, link and source company, set either from the
 * presets or by Gson from the server's JSON by field name.
 */
package app.picks;

public final class PicksItem {
	public String packageName;
	public String icon;
	public String url;
	public String company;

	public PicksItem(String packageName, String icon, String url, String company) {
		this.packageName = packageName;
		this.icon = icon;
		this.url = url;
		this.company = company;
	}
}
