package net.bravilix.welook.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.R;

/**
 * The layout passed to the constructor decides the appearance of the dialog:
 * dialog_progress_text uses the progress_dialog style, any other layout the dialog_NoBG style.
 * The message is shown only if the layout has a text view.
 */
public class LoadingDialog extends ProgressDialog{

	ImageView progressImage;
	String message;
	int layoutRes;
	TextView messageText;
	
	public LoadingDialog(Context context, int layout, int message) {
		super(context,layout == R.layout.dialog_progress_text? R.style.progress_dialog:R.style.dialog_NoBG);
		layoutRes =layout;
		this.message=context.getResources().getString(message);
	}
	
	public LoadingDialog(Context context, int layout, String message) {
		super(context, layout == R.layout.dialog_progress_text? R.style.progress_dialog:R.style.dialog_NoBG);
		layoutRes =layout;
		this.message=message;
	}
	
	/**
	 * Runs on every show(), so the layout is set again each time. The layout must contain an
	 * ImageView with id prog.
	 */
	private void setupView(int layout, String message){
		setContentView(layout);
		messageText = (TextView) findViewById(R.id.text);
		progressImage = (ImageView) findViewById(R.id.prog);
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate_anim);
		progressImage.startAnimation(animation);
		animation.setRepeatCount(Integer.MAX_VALUE);
		if(messageText !=null){
			messageText.setText(message);
		}
	}
	
	@Override
	public void show(){
		// super.show() runs first, and setupView then replaces the ProgressDialog's own content.
		super.show();
		setupView(layoutRes, message);
	}
	

}
