/*
 * Lets the user pick one of three visibility levels and returns the choice to the caller. The
 * caller passes the current level as the "default" extra, and initLayout marks that option with a
 * check icon. Tapping an option finishes the screen and puts the chosen PrivacyStatus ordinal in
 * "ret", setting RESULT_OK only when the choice differs from the default.
 */
package net.bravilix.welook.ui.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseActivity;

@LayoutBinding(layout = R.layout.activity_settings_multi_status_select)
public class Settings_MultiStatusSelect extends BaseActivity {

    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.title_text, clickable = true)
    TextView titleView;

    @ViewBinding(id = R.id.toall, clickable = true)
    TextView toAllView;

    @ViewBinding(id = R.id.tofriend, clickable = true)
    TextView toFriendsView;

    @ViewBinding(id = R.id.tonoone, clickable = true)
    TextView toNoneView;

    /**
     * Ordinal of the current PrivacyStatus; it is 0 when the "default" extra is missing.
     */
    int defaultStatus;
    int statusType;
    ModifyUserInfoRequest request = new ModifyUserInfoRequest();

    @Override
    protected void initLayout() {
        super.initLayout();
        defaultStatus = getIntent().getIntExtra("default", 0);
        statusType = getIntent().getIntExtra("type", 0);

        titleView.setText(R.string.visibility);

        // Only the current level gets the right-hand check drawable; each option keeps its own
        // left icon.
        if (defaultStatus == UserInfo.PrivacyStatus.TO_ALL.ordinal()) {
            toAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.private_light1, 0, R.drawable.single_choice2, 0);
        }

        else if (defaultStatus == UserInfo.PrivacyStatus.TO_FRIENDS.ordinal()) {
            toFriendsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.private_light2, 0, R.drawable.single_choice2, 0);
        }

        else if (defaultStatus == UserInfo.PrivacyStatus.TO_NONE.ordinal()) {
            toNoneView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.private_light3, 0, R.drawable.single_choice2, 0);
        }
    }

    /**
     * Example: with default TO_FRIENDS, tapping TO_NONE returns RESULT_OK with ret set to
     * TO_NONE's ordinal. Tapping TO_FRIENDS again finishes without setResult, so the caller gets
     * Android's default cancelled result.
     */
    public void finishWithStatus(int status) {
        if (defaultStatus != status) {
            Intent i = new Intent();
            i.putExtra("ret", status);
            setResult(RESULT_OK, i);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == toAllView) {
            finishWithStatus(UserInfo.PrivacyStatus.TO_ALL.ordinal());
        }

        else if (v == toFriendsView) {
            finishWithStatus(UserInfo.PrivacyStatus.TO_FRIENDS.ordinal());
        }

        else if (v == toNoneView) {
            finishWithStatus(UserInfo.PrivacyStatus.TO_NONE.ordinal());
        }

        else if (backView == v) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {

        }
    }

}
