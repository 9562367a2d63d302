/*
 * Signature row: refresh shows the user's description in dark grey, or a placeholder string in
 * light grey when it is empty. setUserInfo must be called first, because refresh reads the user
 * directly.
 */
package net.bravilix.welook.ui.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.UserInfo;

public class UserCenterSignatureView extends LinearLayout {

	TextView signatureText;

	UserInfo userInfo;

	public UserCenterSignatureView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.user_center_signature, this);
		signatureText = (TextView) findViewById(R.id.signature_value);
	}

	public void refresh() {
		if (TextUtils.isEmpty(userInfo.getDescription())) {
			signatureText.setText(R.string.signature_empty);
			signatureText.setTextColor(getResources().getColor(R.color.text_light_gray));
		} else {
			signatureText.setText(userInfo.getDescription());
			signatureText.setTextColor(getResources().getColor(R.color.text_black_gray));
		}
		
		// The listener's body is empty, but registering it makes the text clickable, so taps on it
		// are consumed here instead of reaching the row.
		signatureText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
