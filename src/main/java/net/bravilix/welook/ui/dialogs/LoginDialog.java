/*
 * Offers a choice between logging in and registering. showLoginDialog builds the dialog, stores
 * the calling activity in it and shows it. The constructor inflates the layout and wires both
 * buttons to onClick. The view is attached only in show(), after super.show(), where 24dp side
 * margins are set on it. A click starts the matching account activity from the stored activity,
 * then dismisses the dialog one second later.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.activity.accounts.LoginActivity;
import net.bravilix.welook.ui.activity.accounts.RegisterActivity;

public class LoginDialog extends Dialog implements View.OnClickListener{

	View dialogView;
	View registerButton;
	View loginButton;
	/**
	 * Set only by showLoginDialog, and onClick starts activities from it, so a dialog made with
	 * the bare constructor has it null.
	 */
	Activity activity;
	
	public LoginDialog(Context context) {
		super(context, R.style.dialog_NoBG);
		initViews();
	}
	public static void showLoginDialog(Activity context, DialogCallback callback){
		LoginDialog dialog = new LoginDialog(context);
		dialog.activity=context;
		dialog.show();
	}
	
	void initViews(){
		dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
		registerButton=dialogView.findViewById(R.id.btn1);
		loginButton = dialogView.findViewById(R.id.btn2);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
	public void startLoginActivity(Context context){
		context.startActivity(new Intent(context, LoginActivity.class));
	}
	public void startRegisterActivity(Context context){
		context.startActivity(new Intent(context, RegisterActivity.class));
	}
	@Override
	public void onClick(View v) {
		if(v==loginButton)
			startLoginActivity(activity);
		else if(v==registerButton)
			startRegisterActivity(activity);
		// The delay keeps the dialog up for 1000 ms while the new activity opens, and it is posted
		// for every click.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		},1000);
	}
	
	@Override
	public void show(){
		super.show();
		setContentView(dialogView);
		((ViewGroup.MarginLayoutParams) dialogView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(getContext(), 24);
		((ViewGroup.MarginLayoutParams) dialogView.getLayoutParams()).rightMargin = (DensityUtils.dpToPx(getContext(), 24));
	}
}
