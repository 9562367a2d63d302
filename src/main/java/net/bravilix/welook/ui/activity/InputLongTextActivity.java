/*
 * Provides a single-field editor for one user profile value, chosen by the "inputtype" extra and
 * prefilled from the "content" extra. applyInputType sets the title, tip, line mode and length
 * limit for that type, and afterTextChanged updates the tip as an ID is typed. saveContent closes
 * the screen when the trimmed text equals the original; otherwise it builds a
 * ModifyUserInfoRequest with only the matching field set. It returns the new text through
 * setResult once the server reports code 100, and an ID change must first be confirmed in
 * showConfirmDialog.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.util.ViewUtils;

@LayoutBinding(layout = R.layout.activity_input_long_text)
public class InputLongTextActivity extends BaseActivity implements TextWatcher {

    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.save, clickable = true)
    View saveView;

    @ViewBinding(id = R.id.title_text, clickable = true)
    TextView titleText;

    @ViewBinding(id = R.id.content)
    EditText contentEdit;

    @ViewBinding(id = R.id.tip_text)
    TextView tipText;

    /**
     * 10000 edits the nickname, 10001 the username (ID) and 10004 the description; other values
     * get no field-specific setup.
     */
    int inputType;

    /**
     * Used by saveContent to skip the request when the trimmed text has not changed.
     */
    private String originalContent;

    boolean isActive = true;

    /**
     * The task is built but not run; it executes only if the user presses the positive button.
     */
    private void showConfirmDialog(final NetTask task) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.tip);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog(R.string.saving_information);
                task.execute();
            }
        });

        ModifyUserInfoRequest req = (ModifyUserInfoRequest) task.getRequest();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.modify_witnum_tip));
        int end = ssb.length();
        ssb.append(req.getUsername());
        int color = getResources().getColor(R.color.text_orange);
        // The span covers only the appended username; for example, a 10-character tip followed by
        // "abc" colors characters 10 to 13.
        ssb.setSpan(new ForegroundColorSpan(color), end, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dialog.setMessage(ssb);

        dialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = contentEdit.getText().toString();
        // Only ID input is checked live. A negative isValidWitNum result shows the red error tip,
        // while any other result, including the reserved-word result 1, shows the normal gray tip.
        if (inputType == 10001) {
            if (UserInfo.isValidWitNum(text) < 0) {
                tipText.setTextColor(getResources().getColor(R.color.text_light_red));
                tipText.setText(R.string.input_id_tip_error);
            } else {
                tipText.setTextColor(getResources().getColor(R.color.text_light_gray));
                tipText.setText(R.string.input_id_tip);
            }
        }
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        originalContent = intent.getStringExtra("content");
        inputType = intent.getIntExtra("inputtype", 0);

        // The listener is attached before setText, so the prefilled content is checked once as
        // soon as the screen opens.
        contentEdit.addTextChangedListener(this);
        contentEdit.setText(originalContent);

        applyInputType();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    void applyInputType() {
        if (10000 == inputType) {
            titleText.setText(R.string.input_nick);
            tipText.setText(R.string.input_nick_tip);
            contentEdit.setSingleLine(true);
            // LengthFilter caps the entered text at 20 characters for nickname and ID, and at 50
            // for the multi-line description.
            contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        } else if (10001 == inputType) {
            titleText.setText(R.string.input_id);
            tipText.setText(R.string.input_id_tip);
            contentEdit.setSingleLine(true);
            contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        } else if (10004 == inputType) {
            titleText.setText(R.string.simple_profile);
            contentEdit.setSingleLine(false);
            contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        }
    }

    public void saveContent() {
        // Only the trimmed text is compared, so changes that only add surrounding whitespace close
        // the screen without saving.
        if (TextUtils.equals(contentEdit.getText().toString().trim(), originalContent)) {
            ViewUtils.hideKeyboard(this, contentEdit);
            finish();
        } else {
            ModifyUserInfoRequest req = new ModifyUserInfoRequest();
            String content = contentEdit.getText().toString();
            if (inputType == 10000) {
                if (TextUtils.isEmpty(content)) {
                    onErrorCode(R.string.nickname_cant_be_empty);
                    return;
                }

                req.setNickname(content);
            } else if (inputType == 10001) {
                if (TextUtils.isEmpty(content)) {
                    onErrorCode(R.string.witness_id_cant_be_empty);
                    return;
                }

                // A result of 1 marks a reserved ID and gets its own message. A negative result
                // returns silently, because afterTextChanged already shows the error tip.
                if (UserInfo.isValidWitNum(content) == 1) {
                    // 保留字
                    onErrorCode(R.string.witnum_reserve);
                    return;
                }

                if (UserInfo.isValidWitNum(content) < 0) {
                    return;
                }

                req.setUsername(content);
            } else if (inputType == 10004) {
                req.setDescription(content);
            }

            ViewUtils.hideKeyboard(this, contentEdit);

            NetTask task = new NetTask(ServerConfig.getUrlModifyUserInfo(), req, ModifyUserInfoResponse.class,
                    new ResponseCallback() {

                        @Override
                        public void onResult(int result, Object request, Object response) {
                            ModifyUserInfoResponse resp = (ModifyUserInfoResponse) response;
                            dismissLoadingDialog();
                            // Succeeds only on transport result 0 with a response code of 100.
                            // Errors go to SessionManager.showError, with 100 passed as the code
                            // when there is no response.
                            if (result == 0 && resp != null
                                    && resp.getResult() == 100) {
                                String content = contentEdit.getText().toString();

                                Intent intent = new Intent();
                                // The current field text is returned to the caller under the same
                                // "content" key that was used to prefill the field.
                                intent.putExtra("content", content);
                                setResult(RESULT_OK, intent);

                                finish();
                            } else {
                                SessionManager.showError(InputLongTextActivity.this, result, resp == null
                                        ? 100
                                        : resp.getResult());
                            }
                        }
                    });

            // The network check runs only after the request is built, so an offline user keeps the
            // screen and the typed text.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                onErrorCode(R.string.please_connect_network);
            } else {
                ViewUtils.hideKeyboard(this, contentEdit);

                // 如果上传ID，则显示提示
                if (inputType == 10001) {
                    showConfirmDialog(task);
                } else {
                    showLoadingDialog(R.string.saving_information);
                    task.execute();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling has started closing the screen.
        super.onBackPressed();
        ViewUtils.hideKeyboard(this, contentEdit);
    }

    @Override
    public void onClick(View v) {
        if (backView == v) {
            onBackPressed();
        } else if (v == saveView) {
            saveContent();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
