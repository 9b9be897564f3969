/*
 * Signs a member in by e-mail. onCreateView wires the fields and links, onLoginClicked checks the
 * input, and continueLogin disables the button and asks ReCaptchaManager for a token through
 * CaptchaListener, whose onToken or onDisabled calls login with the token or null. The answer goes
 * to LoginRequestListener, which reaches back through the static helpers here (dismissLoading,
 * saveLoginResponse, showResendInvite, onLoginFinished, resendVerificationEmail) because they take
 * the fragment as an argument. loginFlag is state shared with those helpers: a click sets it to
 * "0" and onLoginFinished sets it back to "0". keepSession and openHome are also called by the
 * register page.
 */
package com.zalmefen.connect.credentials;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.listeners.TextActionListener;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.utils.ReCaptchaManager;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

/**
 * The e-mail sign-in page: e-mail and password, a forgot-password dialog, and the way to the
 * activation key screen. A successful sign-in goes home.
 */
public class LoginFragment extends Fragment {
    /**
     * Created lazily by CaptchaListener.onStart and reused by later attempts; dismissLoading
     * cancels it.
     */
    LoadingDialog loadingDialog;
    /**
     * Set only when the host context implements TextActionListener; otherwise it stays null.
     */
    TextActionListener textActionListener;
    EditText emailField;
    EditText passwordField;
    /**
     * Trimmed address taken in continueLogin; login sends this copy, so edits to the field while
     * the captcha runs don't change the request.
     */
    String userEmail;
    // "1" asks the server to end the session open on another device.
    String loginFlag = "0";
    /**
     * Read by showResendInvite, which calls its getters without a null check, so it must be set
     * before that call.
     */
    ModelLoginInfo.ModelResendInvitaionSection resendInviteSection;
    /**
     * Holds the forgot-password dialog built by showForgotPassword; each opening replaces it with
     * a new dialog.
     */
    Dialog progressDialog;
    EditText forgotPasswordEmailField;
    /**
     * Disabled while a sign-in is under way and re-enabled by dismissLoading and onLoginFinished,
     * which keeps a second tap from sending a second request.
     */
    private View loginButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves textActionListener null instead of
        // failing.
        if (context instanceof TextActionListener) {
            textActionListener = (TextActionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        emailField = view.findViewById(R.id.et_email);
        passwordField = view.findViewById(R.id.et_password);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> onLoginClicked());
        view.findViewById(R.id.tv_forgot_password).setOnClickListener(v -> showForgotPassword());
        view.findViewById(R.id.tv_activation_key).setOnClickListener(v -> startActivity(new Intent(getActivity(), KeyValidationActivity.class)));
        // An existing customer whose activation key was validated arrives with the e-mail given there.
        if ("11".equals(UserPrefs.getValidationResult(getActivity()))) {
            showEmail(UserPrefs.getValidationEmail(getActivity()));
        }
        return view;
    }

    /** Fills the e-mail field, e.g. when the register page found the address already registered. */
    void showEmail(String email) {
        // The null check covers calls made before onCreateView has run; an empty address leaves
        // both the field and the focus as they were.
        if (emailField != null && !TextUtils.isEmpty(email)) {
            emailField.setText(email);
            passwordField.requestFocus();
        }
    }

    private void onLoginClicked() {
        String email = emailField.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty e-mail, bad format, empty
        // password. The password is not trimmed, so one made only of spaces passes.
        if (TextUtils.isEmpty(email)) {
            new CommonErrorDialog(getActivity(), getString(R.string.please_enter_email)).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new CommonErrorDialog(getActivity(), getString(R.string.enter_valid_email)).show();
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            new CommonErrorDialog(getActivity(), getString(R.string.please_enter_password)).show();
        } else {
            // A tap always starts without forcing; a retry that forces must set loginFlag to "1"
            // and call continueLogin directly, which skips this reset.
            loginFlag = "0";
            continueLogin();
        }
    }

    /** Asks for a captcha token (when the server's config wants one), then signs in. */
    void continueLogin() {
        // Read again here, so a retry that enters through continueLogin picks up the field's
        // current address.
        userEmail = emailField.getText().toString().trim();
        loginButton.setEnabled(false);
        // The scope ties the token fetch to the view lifecycle; the listener's callbacks drive the
        // spinner and the request.
        ReCaptchaManager.INSTANCE.fetchToken(requireActivity(), ReCaptchaManager.INSTANCE.viewLifecycleScope(this), new CaptchaListener());
    }

    private void login(String captchaToken) {
        // The stored VIP key, if any, is sent with the sign-in; keepSession clears it once a
        // session is saved.
        String vipKey = UserPrefs.getString(getActivity(), "DEEPLINK_VIP_KEY");
        ApiRequests.loginUser(getActivity(), loginFlag, userEmail, null, passwordField.getText().toString(), vipKey, null, captchaToken,
                new LoginRequestListener(this));
    }

    private void showForgotPassword() {
        progressDialog = new Dialog(requireActivity(), R.style.dialog_style_simple);
        progressDialog.setContentView(R.layout.dialog_forgot_password);
        forgotPasswordEmailField = progressDialog.findViewById(R.id.et_forgot_email);
        // Prefilled with the sign-in address so it needn't be typed twice.
        forgotPasswordEmailField.setText(emailField.getText().toString().trim());
        forgotPasswordEmailField.addTextChangedListener(new EmailTextWatcher(this));
        progressDialog.findViewById(R.id.btn_send).setOnClickListener(new ForgotPasswordClickListener(this));
        progressDialog.findViewById(R.id.btn_cancel).setOnClickListener(new ProgressCancelListener(this));
        progressDialog.show();
    }

    /**
     * Re-enables the button even when no spinner was showing.
     */
    static void dismissLoading(LoginFragment fragment) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.cancel();
        }
        if (fragment.loginButton != null) {
            fragment.loginButton.setEnabled(true);
        }
    }

    static void saveLoginResponse(LoginFragment fragment, ModelLoginResponse response) {
        // The session is stored before home starts, so home finds the member signed in.
        keepSession(fragment.requireActivity(), response.getData());
        openHome(fragment);
    }

    /** Keeps the session of a sign-in or sign-up answer and refreshes the profile. */
    static void keepSession(Context context, ModelLoginInfo info) {
        UserPrefs.saveLoginInfo(info, context);
        new UserProfileSyncThread(AppClass.getAppContext(), null).start();
        // A VIP key from the key screen or a deep link went with the request.
        UserPrefs.setString(context, "DEEPLINK_VIP_KEY", null);
    }

    /** Opens home in a new task, so Back doesn't return to the sign-in screens. */
    static void openHome(Fragment fragment) {
        Intent home = new Intent(fragment.getActivity(), HomeFragmentActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; with both, every activity of the
        // old task is removed.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home.putExtra(LoginFragment.class.getName(), true);
        fragment.startActivity(home);
        fragment.requireActivity().finish();
    }

    static void showResendInvite(LoginFragment fragment) {
        ModelLoginInfo.ModelResendInvitaionSection section = fragment.resendInviteSection;
        // TextUtils.isEmpty treats null and "" alike, so the title is used when the message is
        // either.
        String message = !TextUtils.isEmpty(section.getMessage()) ? section.getMessage() : section.getTitle();
        new CommonErrorDialog(fragment.getActivity(), message, new ResendEmailConfirmListener(fragment)).show();
    }

    /** Runs after every answer to a sign-in; a later attempt asks again without forcing. */
    static void onLoginFinished(LoginFragment fragment) {
        fragment.loginFlag = "0";
        if (fragment.loginButton != null) {
            fragment.loginButton.setEnabled(true);
        }
    }

    static void resendVerificationEmail(LoginFragment fragment, String email) {
        ApiRequests.resendVerificationEmail(fragment.getActivity(), email, new ResendEmailRequestListener(fragment));
    }

    /**
     * Inner and non-static, so it reaches the fragment's fields; onToken and onDisabled both lead
     * to login, while both error callbacks re-enable the button through dismissLoading.
     */
    private final class CaptchaListener implements ReCaptchaManager.ReCaptchaListener {
        @Override
        public void onStart() {
            // Created once and kept, so repeated attempts reuse one dialog.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
        }

        @Override
        public void onToken(String token) {
            // The spinner stays up; it is left to the sign-in request's handling.
            login(token);
        }

        @Override
        public void onError() {
            dismissLoading(LoginFragment.this);
            new CommonErrorDialog(getActivity(), getString(R.string.process_failed)).show();
        }

        @Override
        public void onConnectionError(String message) {
            dismissLoading(LoginFragment.this);
            new CommonErrorDialog(getActivity(), message).show();
        }

        @Override
        public void onDisabled() {
            // Captcha is off, so the request goes out with a null token.
            login(null);
        }
    }
}
