/*
 * A generic dialog built from one inflated dialog_list layout, with an optional title bar, text,
 * list and up to two buttons. Each part is hidden or shown by its setter. The setters change only
 * views held in fields, so they work before show(), which then attaches the root view and applies
 * 24dp side margins. A button click first dismisses the dialog when dismissOnClick is set, then
 * calls the listener with which set to 0 for the first button or 1 for the second. PopupMenuDialog
 * extends it and fills the list.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.R;

public class OptionDialog extends Dialog {

	View rootView;
	TextView titleText;
	View titleBar;
	ListView contentList;
	View buttonBar;
	TextView contentText;
	RelativeLayout contentLayout;
	Button firstButton;
	Button secondButton;
	boolean dismissOnClick = true;
	/**
	 * Stored by the two-argument constructor; nothing in this class reads it.
	 */
	public int mode=0;

	public OptionDialog(Context context){
		super(context, R.style.dialog_NoBG);
		initViews();
	}
	
	//用于新列表弹窗的方式
	public OptionDialog(Context context,int mode){
		super(context, R.style.dialog_NoBG);
		this.mode = mode;
		initViews();
	}
	private void initViews(){
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		titleBar = rootView.findViewById(R.id.title);
		contentList = (ListView) rootView.findViewById(R.id.content_list);
		contentText =(TextView) rootView.findViewById(R.id.content_text);
		buttonBar=rootView.findViewById(R.id.buttons);
		firstButton=(Button) rootView.findViewById(R.id.btn1);
		secondButton=(Button) rootView.findViewById(R.id.btn2);
		
		contentLayout =(RelativeLayout) rootView.findViewById(R.id.content);
	}
	
	/**
	 * A resource id of 0 hides the text view instead of setting text.
	 */
	public void setContentText(int contentRes){
		if(contentRes ==0)
			contentText.setVisibility(View.GONE);
		else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(contentRes);
		}
		
	}
	public void setFirstButton(int btnRes, final OnClickListener listener){
		// Zero becomes a null label, which hides the button.
		if(btnRes==0) {
			setFirstButton(null, listener);
			return;
		}
		setFirstButton(getContext().getResources().getString(btnRes), listener);
	}
	
	public void setAdapter(BaseAdapter adapter){
		contentList.setAdapter(adapter);
		contentList.setVisibility(View.VISIBLE);
	}
	
	public void setContentText(String string){
		if(string==null||string.length()==0)
			contentText.setVisibility(View.GONE);
		else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(string);
		}
	}
	
	public void setFirstButton(String string, final OnClickListener listener){
		if(string!=null&&string.length()!=0) {
			// Showing either button also shows the bar, and hiding a button leaves the bar as it
			// is.
			buttonBar.setVisibility(View.VISIBLE);
			firstButton.setVisibility(View.VISIBLE);
			firstButton.setText(string);
			firstButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the listener sees a
					// closed dialog.
					if(dismissOnClick)
						dismiss();
					if(listener !=null)
						listener.onClick(OptionDialog.this, 0);
				}
			});
		} else {
			firstButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The flag is read when a button is clicked, so it applies to buttons set before or after this
	 * call.
	 */
	public void setDismissOnClick(boolean b){
		dismissOnClick = b;
	}
	
	public RelativeLayout getContentLayout(){
		return contentLayout;
	}

	public void setSecondButton(int btnRes, final OnClickListener listener){
		if(btnRes==0) {
			setSecondButton(null, listener);
			return;
		}
		setSecondButton(getContext().getResources().getString(btnRes), listener);
	}

	public void setSecondButton(String string, final OnClickListener listener){
		if(string!=null&&string.length()!=0) {
			buttonBar.setVisibility(View.VISIBLE);
			secondButton.setVisibility(View.VISIBLE);
			secondButton.setText(string);
			secondButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dismissOnClick)
						dismiss();
					if(listener !=null)
						listener.onClick(OptionDialog.this, 1);
				}
			});
		} else {
			secondButton.setVisibility(View.GONE);
		}
	}


	@Override
	public void setTitle(int titleRes){
		// Fills the layout's own title bar instead of the window title, and hides that bar when
		// the id is 0.
		if(titleRes==0)
			titleBar.setVisibility(View.GONE);
		else {
			titleBar.setVisibility(View.VISIBLE);
			titleText.setText(titleRes);
		}
	}
	
	//弹窗显示方式
	@Override
	public void show(){
		super.show();
		// rootView was inflated with no parent, so it has layout params only once setContentView
		// adds it; the margins are then set on those params.
		setContentView(rootView);
		((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(getContext(), 24);
		((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).rightMargin = (DensityUtils.dpToPx(getContext(), 24));
	}


	
}
