/*
 * Builds the sign-in form. onCreate binds the login and register buttons, the username, password
 * and check-code fields, their clear buttons, the header title and right button, and the
 * check-code image with its refresh button. The behaviour comes from watcher and listener objects
 * created as fields, each constructed with this activity. The views and the check-code strings are
 * package-visible fields. The screen closes either through closeToBottom, which plays a
 * bottom-hiding animation, or through back, which uses exit animation 2.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

public class LoginActivity extends BaseActivity {
    /**
     * These key and value strings are never read in this file. Because they are static and
     * package-visible, other classes in the package can use them.
     */
    static String RESULT_KEY = "RES";
    static String MESSAGE_KEY = "MSG";
    static String SUCCESS_VALUE = "SUCCESS";
    static String FAIL_VALUE = "FAIL";
    static String CHECK_CODE_URL_KEY = "checkCodeUrl";
    static String CHECK_CODE_ID_KEY = "checkCodeId";
    EditText usernameEdit;
    EditText passwordEdit;
    EditText checkCodeEdit;
    View loginInfoLayout;
    View checkCodeLayout; // 验证码布局
    View passwordLayout;
    ScrollView scrollView;
    /**
     * Nothing in this file assigns these two strings, so they stay null until other code sets
     * them.
     */
    String checkCodeUrl;
    String checkCodeId;
    ImageView usernameClearButton;
    ImageView passwordClearButton;
    ImageView checkCodeImage; // 验证码图片
    /**
     * These objects are built during field initialisation, before onCreate runs, so every view
     * field is still null when their constructors see this activity.
     */
    private TextWatcher usernameWatcher = new LoginUsernameWatcher(this);
    private TextWatcher passwordWatcher = new LoginPasswordWatcher(this);
    private View.OnClickListener usernameClearListener = new ClearUsernameListener(this);
    private View.OnClickListener passwordClearListener = new ClearPasswordListener(this);
    private View.OnClickListener loginClickListener = new LoginClickListener(this);
    private View.OnClickListener headerRightListener = new LoginOptionListener(this);
    private View.OnClickListener registerClickListener = new RegistrationClickListener(this);
    private View.OnClickListener refreshCodeListener = new LoginCaptchaClickListener(this);
    private View.OnClickListener checkCodeClickListener = new ScrollToBottomClickListener(this);
    private ImageButton headerRightButton;
    private ImageButton refreshCodeButton;

    /**
     * The same hiding animation is passed for entering and leaving. It is called right after
     * finish so that it applies to this close.
     */
    public final void closeToBottom() {
        finish();
        overridePendingTransition(R.anim.anmation_hiding_tobottom, R.anim.anmation_hiding_tobottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Button loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(loginClickListener);
        Button registrationButton = (Button) findViewById(R.id.register);
        registrationButton.setOnClickListener(registerClickListener);
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        loginInfoLayout = findViewById(R.id.login_information_layout);
        // Each change to the username or password text is reported to its own watcher.
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(getString(R.string.login_title));
        headerRightButton = (ImageButton) findViewById(R.id.header_right_btn);
        headerRightButton.setOnClickListener(headerRightListener);
        usernameClearButton = (ImageView) findViewById(R.id.username_clean);
        passwordClearButton = (ImageView) findViewById(R.id.pwd_clean);
        // Each clear icon gets its own listener, matching the field it sits beside.
        usernameClearButton.setOnClickListener(usernameClearListener);
        passwordClearButton.setOnClickListener(passwordClearListener);
        checkCodeLayout = findViewById(R.id.llCheckcode);
        passwordLayout = findViewById(R.id.rlPassword);
        checkCodeImage = (ImageView) findViewById(R.id.login_iv_code);
        refreshCodeButton = (ImageButton) findViewById(R.id.refresh_code);
        refreshCodeButton.setOnClickListener(refreshCodeListener);
        checkCodeEdit = (EditText) findViewById(R.id.edit_code);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // The click listener goes on the check-code EditText itself, so it fires when that field
        // is tapped.
        checkCodeEdit.setOnClickListener(checkCodeClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back uses exit animation 2, where the other screens use 1, and is consumed.
            CommonUtils.finishWithAnimation(this, 2);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
