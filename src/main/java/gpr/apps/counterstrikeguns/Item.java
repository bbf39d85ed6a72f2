/*
 * Pairs a display name with an icon resource id.
 */
package gpr.apps.counterstrikeguns;

class Item {
	public int icon;
	public String name;

	public Item(String s, int i) {
		name = s;
		icon = i;
	}
}
