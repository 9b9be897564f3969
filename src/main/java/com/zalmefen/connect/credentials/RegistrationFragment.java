/*
 * Collects a new member's details and registers them. onCreateView wires the inputs, starts the
 * two country loads whose callbacks fill countries and nationalities, and prefills the e-mail and
 * VIP key from UserPrefs. onRegisterClicked validates the form and asks ReCaptchaManager for a
 * token, and RegisterCaptchaListener then calls onCaptchaTokenRegister to send it.
 * RegisterRequestListener takes the answer and may call onRegisterSuccess or performSeamlessLogin,
 * after which onCaptchaToken sends a sign-in with the same credentials. The helper classes reach
 * the fields directly or through the static methods here, which take the fragment as an argument;
 * onRequestFinished sets loginFlag back to "0".
 */
package com.zalmefen.connect.credentials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adapters.PasswordRulesAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.CountryPickerDialog;
import com.zalmefen.connect.dialogs.DateOfBirthPickerDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.passwordsecurity.loader.RulesLoader;
import com.zalmefen.connect.passwordsecurity.models.passwordrules.PasswordRule;
import com.zalmefen.connect.utils.CountriesLoader;
import com.zalmefen.connect.utils.CountryLoader;
import com.zalmefen.connect.utils.ReCaptchaManager;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The register page: name, e-mail, password (checked against the password rules), gender, date of
 * birth, residence, nationality and an optional VIP key. The classes GenderCheckedChangeListener,
 * NationalitiesLoadedCallback, RegistrationSuccessOkListener, PasswordVisibilityListener,
 * ConfirmPasswordVisibilityListener, SeamlessLoginCaptchaListener, RegisterCaptchaListener,
 * ResendInviteOkListener, ResendVerificationRequestListener, DateOfBirthSelectedListener,
 * SeamlessLoginRequestListener, RegisterRequestListener and ResidenceCountriesLoadedCallback are
 * its helpers.
 */
public class RegistrationFragment extends Fragment {
    /** Argument: the mobile number verified in the OTP flow, sent with the registration. */
    static final String ARG_PHONE = "phone";

    /** What the register page asks its activity for. */
    interface LoginListener {
        /** The address is registered already: sign in with it. */
        void onLoginRequested(String email);
    }

    /**
     * Null when the host doesn't implement LoginListener; the OK handlers in
     * RegisterRequestListener call it.
     */
    LoginListener loginListener;
    /**
     * Shared by setCaptchaLoading and RegisterRequestListener; it is created the first time one of
     * them needs it.
     */
    LoadingDialog loadingDialog;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText emailInput;
    /**
     * The inline error line under the e-mail field, not an input; a bad format shows it, and each
     * submit and each request start clear it.
     */
    TextView emailView;
    EditText passwordInput;
    EditText confirmPasswordInput;
    EditText vipKeyInput;
    TextView dobView;
    TextView residenceView;
    TextView nationalityView;
    RadioGroup genderGroup;
    /**
     * Null until a gender is picked; onCaptchaTokenRegister sends it only when it is non-null.
     */
    String gender;
    /**
     * -1 in all three means no date has been chosen. The month follows Calendar and counts from 0,
     * which is why onCaptchaTokenRegister adds 1.
     */
    int selectedYear = -1;
    int selectedMonth = -1;
    int selectedDay = -1;
    /**
     * Filled by the loader callbacks after the page opens; while a list is empty its picker shows
     * a wait message instead.
     */
    final ArrayList<CountryItemModel> countries = new ArrayList<>();
    final ArrayList<CountryItemModel> nationalities = new ArrayList<>();
    /**
     * Null until picked in showCountryPicker; onRegisterClicked won't send the form while either
     * of the two is null.
     */
    CountryItemModel residence;
    CountryItemModel nationality;
    ModelLoginInfo.ModelResendInvitaionSection resendInviteSection;
    // "1" signs in even though the account has a session on another device.
    String loginFlag = "0";
    /**
     * Holds the rule list that the watcher marks and that passwordFollowsRules checks on submit.
     */
    private PasswordRulesAdapter rulesAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface leaves loginListener null.
        if (context instanceof LoginListener) {
            loginListener = (LoginListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        firstNameInput = view.findViewById(R.id.et_first_name);
        lastNameInput = view.findViewById(R.id.et_last_name);
        emailInput = view.findViewById(R.id.et_email);
        emailView = view.findViewById(R.id.tv_email_error);
        passwordInput = view.findViewById(R.id.et_password);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_password);
        vipKeyInput = view.findViewById(R.id.et_vip_key);
        dobView = view.findViewById(R.id.tv_dob);
        residenceView = view.findViewById(R.id.tv_residence);
        nationalityView = view.findViewById(R.id.tv_nationality);
        genderGroup = view.findViewById(R.id.rg_gender);

        // The listener is set even when the group is hidden; it ignores changes while the flag is
        // on.
        genderGroup.setOnCheckedChangeListener(new GenderCheckedChangeListener(this, view));
        if (FeatureFlags.genderSelectionDisabled) {
            genderGroup.setVisibility(View.GONE);
        }
        ((CheckBox) view.findViewById(R.id.cb_show_password)).setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        ((CheckBox) view.findViewById(R.id.cb_show_confirm_password)).setOnCheckedChangeListener(new ConfirmPasswordVisibilityListener(this));

        rulesAdapter = new PasswordRulesAdapter(requireContext());
        // The rules are the ones RulesLoader holds at this moment; PasswordRulesWatcher and
        // passwordFollowsRules both read them back through rulesAdapter.rules.
        rulesAdapter.setRules(RulesLoader.INSTANCE.getRules().getPasswordRulesList());
        RecyclerView rulesList = view.findViewById(R.id.rv_password_rules);
        rulesList.setLayoutManager(new LinearLayoutManager(getContext()));
        rulesList.setAdapter(rulesAdapter);
        passwordInput.addTextChangedListener(new PasswordRulesWatcher());

        dobView.setOnClickListener(v -> showDatePicker());
        residenceView.setOnClickListener(v -> showCountryPicker(true));
        nationalityView.setOnClickListener(v -> showCountryPicker(false));
        view.findViewById(R.id.btn_register).setOnClickListener(v -> onRegisterClicked());

        // Neither loader is kept, so their work has to start when they are built; only the
        // callbacks fill the two lists.
        new CountriesLoader(getActivity(), new ResidenceCountriesLoadedCallback(this));
        new CountryLoader(getActivity(), new NationalitiesLoadedCallback(this));

        // A new customer whose activation key was validated arrives with the e-mail and key given there.
        if ("10".equals(UserPrefs.getValidationResult(getActivity()))) {
            showEmail(UserPrefs.getValidationEmail(getActivity()));
        }
        // A VIP key left by a deep link prefills the field; it stays editable and is trimmed when
        // sent.
        String vipKey = UserPrefs.getString(getActivity(), "DEEPLINK_VIP_KEY");
        if (!TextUtils.isEmpty(vipKey)) {
            vipKeyInput.setText(vipKey);
        }
        return view;
    }

    /** Fills the e-mail field, e.g. when the login page found no account for the address. */
    void showEmail(String email) {
        // An empty address or a call made before onCreateView changes nothing.
        if (emailInput != null && !TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    private String phone() {
        // Null when the page has no arguments or no phone; onCaptchaTokenRegister then sends no
        // mobile_phone.
        return getArguments() != null ? getArguments().getString(ARG_PHONE) : null;
    }

    private void showDatePicker() {
        // The latest allowed birthday is the same day 13 years back; in year Y, for example, the
        // picker stops at this day in year Y-13.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -13);
        int year = selectedYear;
        int month = selectedMonth;
        int day = selectedDay;
        // With no date chosen yet, the picker opens on that latest allowed day instead of today.
        if (selectedYear == -1) {
            year = maxDate.get(Calendar.YEAR);
            month = maxDate.get(Calendar.MONTH);
            day = maxDate.get(Calendar.DAY_OF_MONTH);
        }
        DateOfBirthPickerDialog dialog = new DateOfBirthPickerDialog(getActivity(), day, month, year, new DateOfBirthSelectedListener(this));
        dialog.setMaxDate(maxDate);
        dialog.show();
    }

    private void showCountryPicker(boolean forResidence) {
        ArrayList<CountryItemModel> list = forResidence ? countries : nationalities;
        // The lists load asynchronously, so opening a picker before its list has arrived shows a
        // wait message instead of an empty list.
        if (list.isEmpty()) {
            new CommonSuccessCallbackDialog(getActivity(), getString(R.string.please_wait_countries)).show();
            return;
        }
        CountryItemModel current = forResidence ? residence : nationality;
        String title = getString(forResidence ? R.string.country_of_residence : R.string.natinality_non_colon);
        // The current choice's shortname, or null, goes to the picker; the lambda runs only when a
        // country is picked and updates the matching field and label.
        new CountryPickerDialog(getActivity(), title, list, current != null ? current.getShortname() : null, model -> {
            if (forResidence) {
                residence = model;
                residenceView.setText(model.getName());
            } else {
                nationality = model;
                nationalityView.setText(model.getName());
            }
        }).show();
    }

    private boolean passwordFollowsRules() {
        // With no rules loaded there is nothing to fail, so any password passes.
        if (rulesAdapter.rules == null) {
            return true;
        }
        for (PasswordRule rule : rulesAdapter.rules) {
            // isValid holds the result of the last PasswordRulesWatcher pass; nothing is
            // re-checked here.
            if (!rule.isValid()) {
                return false;
            }
        }
        return true;
    }

    private void onRegisterClicked() {
        // Cleared first, so the inline e-mail error only ever reflects the current attempt.
        clearFieldError(this, emailView);
        String email = emailInput.getText().toString().trim();
        // Gender is required only while gender selection is enabled, and selectedDay == -1 is the
        // check for a missing date.
        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim()) || TextUtils.isEmpty(lastNameInput.getText().toString().trim())
                || TextUtils.isEmpty(email) || TextUtils.isEmpty(passwordInput.getText().toString()) || selectedDay == -1
                || residence == null || nationality == null || (gender == null && !FeatureFlags.genderSelectionDisabled)) {
            new CommonErrorDialog(getActivity(), getString(R.string.please_fill_required_fields)).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setText(R.string.enter_valid_email);
            emailView.setVisibility(View.VISIBLE);
        } else if (!passwordFollowsRules()) {
            new CommonErrorDialog(getActivity(), getString(R.string.password_rules_not_met)).show();
        } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            new CommonErrorDialog(getActivity(), getString(R.string.passwords_do_not_match)).show();
        } else {
            // Only a form that passed every check gets here; RegisterCaptchaListener takes over
            // and ends in onCaptchaTokenRegister.
            ReCaptchaManager.INSTANCE.fetchToken(requireActivity(), ReCaptchaManager.INSTANCE.viewLifecycleScope(this), new RegisterCaptchaListener(this));
        }
    }

    /** Leaves the register page for the screen before it. */
    void navigateBack() {
        requireActivity().finish();
    }

    /** Shows the gender choice in the brand colour. */
    static void refreshGender(RegistrationFragment fragment) {
        // The checked button gets the brand colour and every other button the dialog text colour,
        // so the previous choice reverts on each change.
        for (int i = 0; i < fragment.genderGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) fragment.genderGroup.getChildAt(i);
            button.setTextColor(ContextCompat.getColor(fragment.requireContext(), button.isChecked() ? R.color.app_branding_color : R.color.dialog_text));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the empty error line takes no space.
     */
    static void clearFieldError(RegistrationFragment fragment, TextView errorView) {
        errorView.setText("");
        errorView.setVisibility(View.GONE);
    }

    static void dismissLoading(RegistrationFragment fragment) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.cancel();
        }
    }

    /**
     * true shows the shared spinner, creating it on first use; false only cancels it if it is
     * showing.
     */
    static void setCaptchaLoading(RegistrationFragment fragment, boolean loading) {
        if (loading) {
            if (fragment.loadingDialog == null) {
                fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
            }
            fragment.loadingDialog.show();
        } else {
            dismissLoading(fragment);
        }
    }

    /** Sends the registration with the captcha token (null when the server asks for none). */
    static void onCaptchaTokenRegister(RegistrationFragment fragment, String token) {
        // The names and e-mail are trimmed, but both passwords are sent exactly as typed, so
        // leading and trailing spaces count.
        Map<String, String> fields = new HashMap<>();
        fields.put("firstname", fragment.firstNameInput.getText().toString().trim());
        fields.put("lastname", fragment.lastNameInput.getText().toString().trim());
        fields.put("email", fragment.emailInput.getText().toString().trim());
        fields.put("password", fragment.passwordInput.getText().toString());
        fields.put("confirm_password", fragment.confirmPasswordInput.getText().toString());
        if (fragment.gender != null) {
            fields.put("gender", fragment.gender);
        }
        // %02d pads to two digits, so month index 0 and day 9 give "-01-09" after the year.
        // Locale.ENGLISH keeps ASCII digits whatever the device language is.
        fields.put("date_of_birth", String.format(Locale.ENGLISH, "%04d-%02d-%02d", fragment.selectedYear, fragment.selectedMonth + 1, fragment.selectedDay));
        // Neither is null here, because onRegisterClicked won't fetch a token without both.
        fields.put("country_of_residence", fragment.residence.getShortname());
        fields.put("nationality", fragment.nationality.getShortname());
        if (!TextUtils.isEmpty(fragment.phone())) {
            fields.put("mobile_phone", fragment.phone());
        }
        // A key of only spaces is sent as no key at all.
        String vipKey = fragment.vipKeyInput.getText().toString().trim();
        if (!vipKey.equals("")) {
            fields.put("vip_key", vipKey);
        }
        ApiRequests.registerUser(fragment.getActivity(), fields, token, new RegisterRequestListener(fragment));
    }

    /** The server asked to sign the new account straight in; a captcha token may be needed first. */
    static void performSeamlessLogin(RegistrationFragment fragment) {
        // SeamlessLoginCaptchaListener receives the token for this second request.
        ReCaptchaManager.INSTANCE.fetchToken(fragment.requireActivity(), ReCaptchaManager.INSTANCE.viewLifecycleScope(fragment), new SeamlessLoginCaptchaListener(fragment));
    }

    static void onCaptchaToken(RegistrationFragment fragment, String token) {
        // The sign-in reuses the form's e-mail, password and VIP key, so those fields must still
        // hold the values just registered.
        String vipKey = fragment.vipKeyInput.getText().toString().trim();
        ApiRequests.loginUser(fragment.getActivity(), fragment.loginFlag, fragment.emailInput.getText().toString().trim(), null,
                fragment.passwordInput.getText().toString(), vipKey, null, token, new SeamlessLoginRequestListener(fragment));
    }

    /** Runs after every answer to a registration or sign-in request. */
    static void onRequestFinished(RegistrationFragment fragment) {
        // Sets the flag back so the next attempt doesn't force a sign-in.
        fragment.loginFlag = "0";
    }

    /** Signed in after the seamless login: keeps the session and opens home. */
    static void saveLoginResponse(RegistrationFragment fragment, ModelLoginResponse response) {
        // The same session handling as the login page, shared through its static helpers.
        LoginFragment.keepSession(fragment.requireActivity(), response.getData());
        LoginFragment.openHome(fragment);
    }

    /**
     * Signed up. With a session the new member goes on to the new-user screen; without one (the
     * account waits for its e-mail confirmation) the message is shown and the page is left.
     */
    static void onRegisterSuccess(RegistrationFragment fragment, ModelLoginResponse response) {
        ModelLoginInfo info = response.getData();
        String message = !TextUtils.isEmpty(info.getMessage()) ? info.getMessage() : response.getMessage();
        // A null getValidation_params is what selects the path without a session.
        if (info.getValidation_params() == null) {
            new CommonSuccessCallbackDialog(fragment.getActivity(), message, new RegistrationSuccessOkListener(fragment)).show();
            return;
        }
        // The session is stored before ActivityNewUser starts, and the new task replaces the
        // sign-in screens.
        LoginFragment.keepSession(fragment.requireActivity(), info);
        Intent intent = new Intent(fragment.getActivity(), ActivityNewUser.class);
        intent.putExtra(ActivityNewUser.EXTRA_MESSAGE, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        fragment.requireActivity().finish();
    }

    static void showResendInvite(RegistrationFragment fragment) {
        ModelLoginInfo.ModelResendInvitaionSection section = fragment.resendInviteSection;
        // The message is used when it is non-empty, otherwise the title.
        String message = !TextUtils.isEmpty(section.getMessage()) ? section.getMessage() : section.getTitle();
        new CommonErrorDialog(fragment.getActivity(), message, new ResendInviteOkListener(fragment)).show();
    }

    static void resendVerificationEmail(RegistrationFragment fragment, String email) {
        ApiRequests.resendVerificationEmail(fragment.getActivity(), email, new ResendVerificationRequestListener(fragment));
    }

    /** Marks each password rule met or not as the password is typed. */
    final class PasswordRulesWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no rules loaded there is nothing to mark.
            if (rulesAdapter.rules == null) {
                return;
            }
            for (PasswordRule rule : rulesAdapter.rules) {
                // Every rule's regex is run against the whole text on each edit, and setValid
                // stores the result that passwordFollowsRules reads on submit.
                rule.setValid(CommonUtils.matchesRegex(s.toString(), rule.getRule()));
            }
            // Redraws every row, since any rule may have changed state.
            rulesAdapter.notifyDataSetChanged();
        }
    }
}
