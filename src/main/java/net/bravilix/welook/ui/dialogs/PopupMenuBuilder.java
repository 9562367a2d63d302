/*
 * Gathers popup menu parameters on a ConfirmDialog's params object, but show() opens no window. It
 * starts PopupMenu_Main with those params packed into the "parameter" extra. The constructor casts
 * its context to Activity, so it needs one.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.bravilix.welook.ui.fragment.MapFragment;

public class PopupMenuBuilder extends ConfirmDialog {

	public PopupMenuBuilder(Context context) {
		super(context);
		PopupMenuParams params=new PopupMenuParams();
		setParams(params);
		params.activity =(Activity)context;
	}

	public PopupMenuBuilder setFragment(MapFragment mapItemList) {
		((PopupMenuParams)getParams()).fragment=mapItemList;
		return this;
	}

	public PopupMenuBuilder setDismissible(boolean b) {
		((PopupMenuParams)getParams()).dismissible=b;
		return this;
	}
	
	@Override
	public void show(){
		Intent intent=new Intent(context, PopupMenu_Main.class);
		intent.putExtra("parameter", BaseDialogParams.toExtra(params));
		context.startActivity(intent);
	}


}
