/*
 * One menu entry: label, icon resource (0 means none), the id passed to the click listener, and
 * its checked state.
 */
package net.bravilix.welook.ui.dialogs;

public class MenuItem {
	
	final PopupMenuDialog owner;
	public int iconResId = 0;
	boolean checked = false;
	public String label;
	public int id;
	public MenuItem(PopupMenuDialog owner, String label, int icon_checkbox,int id){
		this.owner = owner;
		this.label=label;
		this.id = id;
		this.iconResId=icon_checkbox;
	}
	
}
