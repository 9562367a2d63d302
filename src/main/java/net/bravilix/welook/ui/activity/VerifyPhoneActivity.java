/*
 * Confirms a phone number with an SMS code for the flow chosen by the "req_type" extra: 1
 * registers with the password passed in, 2 binds the phone, and 3 resets the password typed on
 * this screen. A resend countdown starts in initData and after each successful code request.
 * VerifyCodeCountdownTask runs it, sharing the handler, countdown and button fields. Submit
 * validates the input and sends a NetTask. Every network reply returns to onResult, which branches
 * on the request's class to finish with a result, show a dialog or report an error.
 */
package net.bravilix.welook.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.BindPhoneRequest;
import net.bravilix.welook.protocol.bean.BindPhoneResponse;
import net.bravilix.welook.protocol.bean.GetVerifyCodeRequest;
import net.bravilix.welook.protocol.bean.GetVerifyCodeResponse;
import net.bravilix.welook.protocol.bean.LoginRequest;
import net.bravilix.welook.protocol.bean.RegisterRequest;
import net.bravilix.welook.protocol.bean.RegisterResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.RetrievePasswordRequest;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.util.ViewUtils;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

// 验证手机号
@LayoutBinding(layout = R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.title_text)
    TextView titleText;

    @ViewBinding(id = R.id.phone)
    TextView phoneText;

    @ViewBinding(id = R.id.verify_code)
    EditText verifyCodeEdit;

    @ViewBinding(id = R.id.get_verify_code_root, clickable = true)
    View verifyCodeRoot;

    @ViewBinding(id = R.id.password_root)
    View passwordRoot;

    @ViewBinding(id = R.id.password)
    EditText passwordEdit;

    @ViewBinding(id = R.id.eye, clickable = true)
    ImageView eyeIcon;

    @ViewBinding(id = R.id.get_verify_code, clickable = true)
    TextView getVerifyCodeButton;

    @ViewBinding(id = R.id.submit, clickable = true)
    TextView submitButton;

    String phone;

    /**
     * Taken from the "pw" extra and sent only by the registration flow; the reset flow reads the
     * password field instead.
     */
    String password;

    /**
     * Seconds left before a new code can be requested. VerifyCodeCountdownTask shows this value and
     * decrements it once per second, then resets it to 60.
     */
    int countdown = 60;

    /**
     * 1 is register, 2 is bind phone and 3 is reset password; any other value keeps the layout's
     * title, and submit then builds no request.
     */
    int requestType;

    /**
     * Starts false to match the field's initial hidden state; togglePasswordVisibility flips it
     * and the field's transformation together.
     */
    boolean passwordVisible = false;

    Handler handler;

    /**
     * A single instance, so the removeCallbacks call in onDestroy can cancel whichever post is
     * pending.
     */
    Runnable countdownRunnable = new VerifyCodeCountdownTask(this);

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (submitButton == v) {
            onClickSubmit(v);
        } else if (eyeIcon == v) {
            togglePasswordVisibility();
        } else if (getVerifyCodeButton == v) {
            requestVerifyCode();
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // The button stays disabled until the countdown restarted on success re-enables it, or
        // until onResult re-enables it on failure.
        getVerifyCodeButton.setEnabled(false);
        onProgress(R.string.please_wait_moment);
        GetVerifyCodeRequest getVerifyCodeRequest = new GetVerifyCodeRequest();
        getVerifyCodeRequest.setMobile(phone);
        // Only the reset flow sets a type; other flows leave the request's default.
        if (requestType == 3)
            getVerifyCodeRequest.setType(1);
        new NetTask(ServerConfig.getUrlGetCode(), getVerifyCodeRequest,
                GetVerifyCodeResponse.class, this).send();
    }

    private void togglePasswordVisibility() {
        // The caret is saved because switching the transformation method can move it; -1 means
        // there is no selection, and then nothing is restored.
        int selectionStart = passwordEdit.getSelectionStart();
        if (!passwordVisible) {// 转换成可见状态
            passwordVisible = true;
            passwordEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            eyeIcon.setImageResource(R.drawable.eye);
        } else {
            passwordVisible = false;
            passwordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            eyeIcon.setImageResource(R.drawable.eye_gray);
        }
        if (selectionStart >= 0) {
            passwordEdit.setSelection(selectionStart);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("pw");
        phoneText.setText(phone);
        handler = new Handler();
        // The screen opens with the button locked and the countdown already running, so no new
        // code can be requested for the first 60 seconds.
        getVerifyCodeButton.setEnabled(false);
        countdown = 60;
        handler.postDelayed(countdownRunnable, 1000l);

        Intent i = getIntent();
        requestType = i.getIntExtra("req_type", 0);
        if (requestType == 3) {// 忘记密码请求
            titleText.setText(R.string.set_new_password);
            // Called once from the false state, so in the reset flow the new password starts out
            // visible.
            togglePasswordVisibility();
        } else if (requestType == 2) {// 认证
            titleText.setText(R.string.input_verify_code);
            // Flows 1 and 2 hide the password row; checkInput only checks the password for flow 3.
            passwordRoot.setVisibility(View.GONE);
        } else if (requestType == 1) {// 注册
            titleText.setText(R.string.input_verify_code);
            passwordRoot.setVisibility(View.GONE);
        }
        verifyCodeEdit.setOnFocusChangeListener(new VerifyCodeFocusListener(this));
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Cancels a pending countdown step so the task no longer updates the button after the
            // activity is destroyed.
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(int cmd, Object requestData, Object responseData) {
        Response response = (Response) responseData;
        // The progress indicator is closed first, whatever the outcome.
        onFinished();
        // Success requires both cmd 0 and a result code of 100; anything else, including a null
        // response, takes the error branch.
        if (cmd == 0 && response != null
                && response.getResult() == 100) {
            LoginRequest loginRequest = new LoginRequest();
            if (requestData instanceof GetVerifyCodeRequest) {
                onMessage("验证码已发送，请注意查收");
                countdown = 60;
                // The button was disabled in requestVerifyCode and stays so until the restarted
                // countdown reaches zero.
                handler.postDelayed(countdownRunnable, 1000l);
            } else if (requestData instanceof RegisterRequest) {// 注册
                // This cast holds because submitRequest asked NetTask to parse registration
                // replies as RegisterResponse.
                RegisterResponse rlr = (RegisterResponse) responseData;
                Intent intent = new Intent();
                // The caller receives the server token through the activity result.
                intent.putExtra("token", rlr.getToken());
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestData instanceof BindPhoneRequest) {// 绑定手机
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestData instanceof RetrievePasswordRequest) {
                ConfirmDialog cd = new ConfirmDialog(this);
                cd.setTitle(R.string.tip);
                // Both flags are cleared so the positive button, whose listener returns to
                // LoginActivity, is the way out of the dialog.
                cd.getParams().cancelable = false;
                cd.getParams().cancelOnTouchOutside = false;
                cd.setMessage(R.string.retrieve_pw_success);
                cd.setPositiveButton(R.string.i_see, new PasswordResetDoneListener(this));
                cd.show();
            }
        } else {
            if (requestData instanceof GetVerifyCodeRequest) {
                // A failed code request starts no countdown, so the button is re-enabled for an
                // immediate retry.
                getVerifyCodeButton.setEnabled(true);
            }
            // Only code requests with a non-empty server message get a dialog, and the cast
            // matches the response class requestVerifyCode asked for. Everything else goes to
            // SessionManager.handleError, which receives 100 when the response is null.
            if (requestData instanceof GetVerifyCodeRequest && response != null
                    && !TextUtils.isEmpty(((GetVerifyCodeResponse) response).getMsg())) {
                ConfirmDialog cd = new ConfirmDialog(this);
                cd.setTitle(R.string.tip);
                cd.setMessage(((GetVerifyCodeResponse) response).getMsg());
                cd.setPositiveButton(R.string.sure, new VerifyCodeErrorDismissListener(this));
                cd.show();
            } else
                SessionManager.handleError(this, cmd,
                        response != null ? response.getResult() : 100);
        }
    }

    /**
     * An empty code fails, and in the reset flow the trimmed password must also be at least 6
     * characters; for example " abc12 " trims to 5 characters and is rejected.
     */
    protected boolean checkInput(String code) {
        boolean check = false;
        // This local shadows the password field, so the password from the intent is never
        // validated here.
        String password = passwordEdit.getText().toString().trim();
        if (code.length() == 0) {
            onMessage("请输入验证码");
        } else {
            if (requestType == 3) {
                if (password.length() == 0) {
                    onMessage("密码不能为空");
                    return check;
                }
                if (password.length() < 6) {
                    onMessage("密码不能少于6位");
                    return check;
                }
            }
            check = true;
        }

        return check;
    }

    /**
     * Shows progress and sends one request for the current flow; the reply arrives in onResult.
     */
    protected void submitRequest(String code) {
        hideKeyboard();
        onProgress(R.string.submitting);
        // 网络请求
        if (requestType == 2) {// 绑定手机号
            BindPhoneRequest bindPhoneRequest = new BindPhoneRequest();
            bindPhoneRequest.setMobile(phone);
            bindPhoneRequest.setCode(code);
            new NetTask(ServerConfig.getUrlBindPhone(), bindPhoneRequest,
                    BindPhoneResponse.class, this).send();
        } else if (requestType == 1) {// 注册
            RegisterRequest registerRequest = new RegisterRequest();
            registerRequest.setAccount(phone);
            // Registration sends the password from the intent, because the password row is hidden
            // in this flow.
            registerRequest.setPassword(password);
            // The locale is sent as its toString form, for example "en_US".
            registerRequest.setLang(Locale.getDefault().toString());
            registerRequest.setType(AccountType.PHONE.value);
            registerRequest.setCode(code);
            new NetTask(ServerConfig.getUrlRegister(), registerRequest,
                    RegisterResponse.class, this).send();
        } else if (requestType == 3) {// 重置密码
            RetrievePasswordRequest retrivePasswordRequest = new RetrievePasswordRequest();
            // The field is read again here and yields the same trimmed value that checkInput
            // accepted.
            String password = passwordEdit.getText().toString().trim();
            retrivePasswordRequest.setMobile(phone);
            retrivePasswordRequest.setPassword(password);
            retrivePasswordRequest.setCode(code);
            new NetTask(ServerConfig.getUrlRetrievePwByPhone(), retrivePasswordRequest,
                    Response.class, this).send();
        }
    }

    public void onClickSubmit(View v) {
        String code = verifyCodeEdit.getText().toString().trim();
        // Nothing is sent unless checkInput passes, and checkInput has already shown the reason
        // for any rejection.
        if (checkInput(code)) {
            submitRequest(code);
        }
    }

    protected void hideKeyboard() {
        // Hides the keyboard for whichever of the two fields currently holds focus.
        if (verifyCodeEdit.hasFocus()) {
            ViewUtils.hideKeyboard(this, verifyCodeEdit);
        }
        if (passwordEdit.hasFocus()) {
            ViewUtils.hideKeyboard(this, passwordEdit);
        }
    }
}
