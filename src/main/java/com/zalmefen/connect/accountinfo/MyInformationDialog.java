/*
 * Shows the signed-in user's account details in a dialog, lets the user change currency,
 * nationality, date of birth and four contact flags, and sends the changes to the user endpoint.
 * The constructor binds views, starts a profile sync, starts the country, nationality and currency
 * loaders, then fills the fields from UserPrefs. The sync callback and the list loader callbacks
 * each try to match the stored country and nationality, so the fields get filled whichever
 * finishes first. The update button starts disabled and is enabled by the checkbox listener, the
 * picker handlers, the date handler and the affiliate code watcher, which reach into the
 * package-private fields. UpdateRequestCallback handles the outcome of the update request.
 */
package com.zalmefen.connect.accountinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.credentials.UpdateMobileActivity;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.CountryPickerDialog;
import com.zalmefen.connect.dialogs.DateOfBirthPickerDialog;
import com.zalmefen.connect.dialogs.JsonCountryPickerDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.screentracking.EngagementTracker;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CountriesLoader;
import com.zalmefen.connect.utils.CountryLoader;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is itself the click listener for every registered view, so onClick tells the views
 * apart by identity.
 */
public final class MyInformationDialog extends Dialog implements View.OnClickListener {

    private TextView okButton;

    /**
     * Field initializers written further down, such as fragment = null and checkedChangeListener,
     * run after super() and before this body, so the assignments here are not overwritten by them.
     */
    public MyInformationDialog(Activity a, Fragment fragmentClick) {
        super(a, R.style.dialog_style_animation);
        // The layout must be set before any findViewById below, otherwise those lookups return
        // null.
        this.setContentView(R.layout.layout_my_info_dialog);
        fragment = fragmentClick;
        countries = new ArrayList<>();
        nationalities = new ArrayList<>();
        // Used in populateFields to parse the stored member expiry value. A value not matching
        // this pattern throws, and the outer catch there leaves the expiry text unset.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // formatDate indexes this array by Calendar.MONTH, where 0 is January and 11 is December.
        monthNames = a.getResources().getStringArray(R.array.months_name_array);
        this.setCanceledOnTouchOutside(true);
        this.activity = a;
        currencies = new ArrayList<>();
        okButton = findViewById(R.id.tv_popup_ok);
        okButton.setOnClickListener(this);
        updateButton = findViewById(R.id.btn_update_my_info);
        updateButton.setOnClickListener(this);
        countryText = findViewById(R.id.btn_country);
        currencyText = findViewById(R.id.btn_curecny);
        countryRow = findViewById(R.id.rlCountry);
        currencyRow = findViewById(R.id.rlCurrency);
        currencyRow.setOnClickListener(this);
        emailCheckBox = findViewById(R.id.checkbox_send_email);
        pushCheckBox = findViewById(R.id.checkbox_send_push_notifications);
        smsCheckBox = findViewById(R.id.checkbox_sms_promotions);
        thirdPartyEmailCheckBox = findViewById(R.id.checkbox_send_email_for_3rd_parties);
        // The checkbox listeners are attached in populateFields, after their first setChecked.
        mobileText = findViewById(R.id.edittexxt_mobile_no);
        firstNameText = findViewById(R.id.tv_first_name);
        lastNameText = findViewById(R.id.tv_last_name);
        emailText = findViewById(R.id.tv_email);
        expiryText = findViewById(R.id.tv_exipiry_valid_to_value);
        validityRow = findViewById(R.id.rl_container_validity);
        progressBar = findViewById(R.id.progressBar_lading_profile);
        progressBar.setVisibility(View.GONE);
        dobText = findViewById(R.id.tv_dob);
        // Setting a click listener makes the view clickable, so the setClickable(false) in
        // populateFields for a stored DOB has to come after this call to take effect.
        dobText.setOnClickListener(this);
        nationalityText = findViewById(R.id.tv_nationality);
        nationalityText.setOnClickListener(this);

        // The button is enabled only by a change: the checkbox listener, the picker and date
        // handlers, or a different affiliate code.
        updateButton.setEnabled(false);

        //Affiliated code views, hidden by default
        affiliateCodeLabel = findViewById(R.id.tv_has_shukran_code);
        affiliateCodeLabel.setVisibility(View.GONE);
        affiliateCodeEdit = findViewById(R.id.et_shukran_code);
        affiliateCodeEdit.setVisibility(View.GONE);
        scrollContainer = findViewById(R.id.scrollView_container);

        try {
            // Resizes the window when the keyboard opens, so lower fields in the scroll view can
            // still be reached.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loading latest profile data, then refreshing the fields.
        UserProfileSyncThread syncThread = new UserProfileSyncThread(getContext(), new TaskCallback() {
            @Override
            public void onStart(Context c) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                super.onStart(c);
            }

            @Override
            public void onEnd(Context c) {
                // populateFields re-reads UserPrefs, so values saved by the sync replace what the
                // constructor's earlier call showed.
                populateFields();
                try {
                    // The stored country is matched by shortname. If the country list has not
                    // loaded yet, the loop finds nothing and the CountriesLoader callback makes
                    // the match later.
                    String defaultCountryCode = UserPrefs.getCountryOfResident(getContext());
                    if (countries != null) {
                        for (int i = 0; i < countries.size(); i++) {
                            if (countries.get(i).getShortname().equals(defaultCountryCode)) {
                                selectedCountry = countries.get(i);
                                break;
                            }
                        }

                        if (selectedCountry != null)
                            countryText.setText(selectedCountry.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String defaultNationality = UserPrefs.getNationality(getContext());
                    if (nationalities != null) {
                        for (int i = 0; i < nationalities.size(); i++) {
                            if (nationalities.get(i).getShortname().equals(defaultNationality)) {
                                selectedNationality = nationalities.get(i);
                                break;
                            }
                        }

                        nationalityText.setText(selectedNationality.getName());
                        if (selectedNationality.getName() != null && selectedNationality.getName().length() > 0)
                            nationalityText.setHint("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                super.onEnd(c);
            }
        });
        // Started before the loaders and before the constructor's own populateFields call, so
        // onEnd may arrive before or after the lists are filled.
        syncThread.start();

        // countries was created empty above, so this loader always starts from the constructor.
        if (countries == null || countries.size() == 0) {
            //Load the country list
            CountriesLoader countriesLoader = new CountriesLoader(activity, new CountriesLoader.CountriesCallback() {
                @Override
                public void onCountriesLoaded(List<CountryItemModel> countriesList) {
                    // Entries are added only into an empty list, so a repeated callback does not
                    // duplicate countries.
                    if (countries == null || countries.size() == 0) {
                        if (countriesList != null)
                            countries.addAll(countriesList);
                    }

                    // Matching is skipped if the sync's onEnd already found the stored country.
                    if (selectedCountry == null) {
                        try {
                            String defaultCountryCode = UserPrefs.getCountryOfResident(getContext());
                            if (countries != null) {
                                for (int i = 0; i < countries.size(); i++) {
                                    if (countries.get(i).getShortname().equals(defaultCountryCode)) {
                                        selectedCountry = countries.get(i);
                                        break;
                                    }
                                }

                                if (selectedCountry != null)
                                    countryText.setText(selectedCountry.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The same pattern as the country list, but using CountryLoader and the stored
        // nationality.
        if (nationalities == null || nationalities.size() == 0) {
            //Load the nationality list
            CountryLoader countriesLoader = new CountryLoader(activity, new CountryLoader.CountriesCallback() {
                @Override
                public void onCountriesLoaded(List<CountryItemModel> countriesList) {
                    // Entries are added only into an empty list, so a repeated callback does not
                    // duplicate nationalities.
                    if (nationalities == null || nationalities.size() == 0) {
                        if (countriesList != null)
                            nationalities.addAll(countriesList);
                    }

                    // Matching is skipped when onEnd already set selectedNationality.
                    if (selectedNationality == null) {
                        try {
                            String defaultNationality = UserPrefs.getNationality(getContext());
                            if (nationalities != null) {
                                for (int i = 0; i < nationalities.size(); i++) {
                                    if (nationalities.get(i).getShortname().equals(defaultNationality)) {
                                        selectedNationality = nationalities.get(i);
                                        break;
                                    }
                                }

                                nationalityText.setText(selectedNationality.getName());
                                if (selectedNationality.getName() != null && selectedNationality.getName().length() > 0)
                                    nationalityText.setHint("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        loadCurrencies();
        // Shows whatever UserPrefs holds right now; the sync's onEnd runs this again with fresh
        // data.
        populateFields();

        AnalyticsEventJsonHandler.logEvent(a, "AccountInformation", "Open", true);

        EngagementTracker.sendCode("CUSTOMER_PROFILE");

        AppboyHelper.logEvent("CUSTOMER_PROFILE");
    }


    private Fragment fragment = null;
    Activity activity;
    private TextView countryText;
    TextView currencyText, dobText, nationalityText;
    private CheckBox emailCheckBox, pushCheckBox, smsCheckBox, thirdPartyEmailCheckBox;
    Button updateButton;
    LoadingDialog loadingDialog;

    /**
     * Shared by all four checkboxes. It only ever enables the button, so toggling a box back to
     * its first state still leaves update enabled.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    updateButton.setEnabled(true);
                }
            };

    private TextView
            firstNameText,
            lastNameText,
            emailText,
            expiryText;

    private TextView mobileText;
    private RelativeLayout validityRow;
    private ProgressBar progressBar;

    /**
     * Set by loadCurrencies to the stored currency and replaced by CurrencySelectedHandler.
     * getCurrencyCode and getTranslatedCurrency prefer it over UserPrefs.
     */
    JSONObject selectedCurrency;
    private CountryItemModel selectedCountry;
    /**
     * Set by matching the stored nationality or by NationalitySelectedHandler. Its shortname is
     * what onClick sends as nationality.
     */
    CountryItemModel selectedNationality;

    private RelativeLayout countryRow, currencyRow;
    /**
     * countries backs the country of residence, nationalities backs the nationality picker, and
     * currencies backs the currency picker. All three start empty and are filled by the loaders.
     */
    private ArrayList<CountryItemModel> countries;
    private ArrayList<CountryItemModel> nationalities;
    private ArrayList<JSONObject> currencies;

    private String[] monthNames = null;

    private SimpleDateFormat dateFormat;

    private ScrollView scrollContainer;


    //Affiliated code
    private TextView affiliateCodeLabel;
    private EditText affiliateCodeEdit;

    /**
     * Copies stored profile values from UserPrefs into the views; it is called from the
     * constructor and again from the sync's onEnd. The first exception inside the try skips every
     * field after it, while the mobile click listener and the affiliate watcher below are still
     * added.
     */
    private void populateFields() {
        try {
            // Shows the stored currency code. The picked currency's id replaces it later through
            // CurrencySelectedHandler.
            currencyText.setHint("");
            currencyText.setText(UserPrefs.getCurrencyCode(getContext()));

            firstNameText.setText(UserPrefs.getFirstName(getContext()));
            lastNameText.setText(UserPrefs.getLastName(getContext()));

            mobileText.setText(UserPrefs.getMobileNo(getContext()));
            emailText.setText(UserPrefs.getEmail(getContext()));

            // Each flag is checked only when its stored value is exactly "1"; null or any other
            // value unchecks it.
            if (UserPrefs.getThirdPartiesEmail(getContext()) != null
                    && UserPrefs.getThirdPartiesEmail(getContext()).equals("1"))
                thirdPartyEmailCheckBox.setChecked(true);
            else
                thirdPartyEmailCheckBox.setChecked(false);

            if (UserPrefs.getDontEmail(getContext()) != null
                    && UserPrefs.getDontEmail(getContext()).equals("1"))
                emailCheckBox.setChecked(true);
            else
                emailCheckBox.setChecked(false);

            // On the first call, listeners are attached after setChecked, so loading values does
            // not enable update. On a later call they are already attached, so a flag that flips
            // here does enable it.
            emailCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            thirdPartyEmailCheckBox.setOnCheckedChangeListener(checkedChangeListener);

            if (UserPrefs.getPushNotifications(getContext()) != null
                    && UserPrefs.getPushNotifications(getContext()).equals("1"))
                pushCheckBox.setChecked(true);
            else
                pushCheckBox.setChecked(false);

            pushCheckBox.setOnCheckedChangeListener(checkedChangeListener);

            if (UserPrefs.getSmsPromotions(getContext()) != null &&
                    UserPrefs.getSmsPromotions(getContext()).equals("1"))
                smsCheckBox.setChecked(true);
            else
                smsCheckBox.setChecked(false);

            smsCheckBox.setOnCheckedChangeListener(checkedChangeListener);

            // A stored nationality locks the field, because setClickable(false) stops onClick even
            // though the listener stays set. An empty one keeps the field tappable and strips its
            // compound drawables.
            if (UserPrefs.getNationality(getContext()) != null
                    && !UserPrefs.getNationality(getContext()).equals("")) {
                //If nationality is defined. Disable field
                nationalityText.setClickable(false);
            } else {
                nationalityText.setClickable(true);
                nationalityText.setCompoundDrawables(null, null, null, null);
            }

            // A stored DOB is shown as stored text and locks the field. Without one, the field
            // stays tappable and opens the date picker.
            if (UserPrefs.getDob(getContext()) != null
                    && !UserPrefs.getDob(getContext()).equals("")) {
                dobText.setText(UserPrefs.getDob(activity));
                //If date of birth is defined. Disable field
                dobText.setClickable(false);
                if (UserPrefs.getDob(activity) != null && UserPrefs.getDob(activity).length() > 0) {
                    dobText.setHint("");
                }
            } else {
                dobText.setClickable(true);
                dobText.setCompoundDrawables(null, null, null, null);
            }

            // The validity row is hidden for member types "3" and "1" and when no expiry is
            // stored. Otherwise the expiry is parsed with dateFormat and shown through formatDate.
            if (UserPrefs.getMemberType(activity).equals("3") ||
                    UserPrefs.getMemberType(activity).equals("1") ||
                    UserPrefs.getMemberExpiryDate(getContext()) == null ||
                    UserPrefs.getMemberExpiryDate(getContext()).equals("")) {
                validityRow.setVisibility(View.GONE);
            } else {
                // A value that fails to parse throws into the outer catch, leaving the expiry text
                // as the layout set it.
                Date dateformated = dateFormat.parse(UserPrefs.getMemberExpiryDate(getContext()));
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                cal.setTime(dateformated);

                expiryText.setText(formatDate(cal));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mobileText.setOnClickListener(this);


        // Enables update when the typed affiliate code differs from the one stored at login.
        affiliateCodeEdit.addTextChangedListener(new TextWatcher() {

            // Read from login prefs on the first change and then reused for every later keystroke.
            // It becomes "" when the prefs cannot be opened.
            private String cachedAffiliateCode = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the button is already enabled, the comparison is skipped.
                if (!updateButton.isEnabled()) {
                    //Save button is not enabled. Check if need to enable it when code change
                    if (cachedAffiliateCode == null) {
                        //Affiliated code not found in cache
                        Context context = getContext();
                        if (UserPrefs.loginPrefs == null)
                            UserPrefs.initLoginPrefs(context);
                        cachedAffiliateCode = UserPrefs.loginPrefs != null ?
                                UserPrefs.loginPrefs.getString("user_affiliated_code", "") : "";
                    }

                    // Typing the stored code back in does not disable the button; it only stays
                    // disabled if it never changed.
                    if (!s.toString().equals(cachedAffiliateCode)) {
                        //New affiliated code typed. Enable Save button.
                        updateButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Renders the member expiry by app language. With "cn" the order is year, year suffix, month
     * name, day, day suffix. Any other value, null included, gives day, month name, year, so day 7
     * with Calendar.MONTH 2 gives "7 " + monthNames[2] + " " + year.
     */
    private String formatDate(Calendar cal) {


        if (AppPrefs.getLanguage(activity) != null
                && AppPrefs.getLanguage(activity).equals("cn")) {
            //Chinese format date
            return String.format(Locale.getDefault(), "%s%s %s %s%s",
                    cal.get(Calendar.YEAR),
                    activity.getResources().getString(R.string.year_cn_title),
                    monthNames[cal.get(Calendar.MONTH)],
                    cal.get(Calendar.DAY_OF_MONTH),
                    activity.getResources().getString(R.string.day_cn_title));
        } else {
            return String.format(Locale.ENGLISH, "%d %s %d", cal.get(Calendar.DAY_OF_MONTH),
                    monthNames[cal.get(Calendar.MONTH)], cal.get(Calendar.YEAR));
        }
    }


    /**
     * Dispatches on which view was tapped. The update button builds and sends the profile request.
     * The currency row, DOB field and nationality field open pickers whose handlers write back
     * into this dialog. The mobile field opens the mobile update screen.
     */
    @Override
    public void onClick(View v) {
        // Closes the dialog without sending anything; unsent edits are dropped.
        if (v == okButton) {
            cancel();
            //Hide keyboard if opened
            AppUtils.hideKeyboard(getContext());

            AnalyticsEventJsonHandler.logEvent(getContext(), "My Information",
                    "click_cancel", true);
        } else if (v == updateButton) {
            // Country and nationality stay null when nothing is selected. Null or empty values are
            // then left out of the request.
            String country = null;
            if (selectedCountry != null)
                country = selectedCountry.getShortname();
            String nationality = null;
            if (selectedNationality != null)
                nationality = selectedNationality.getShortname();


            String inputAffiliatedCode = null;//Affiliated code

            if (affiliateCodeEdit.getVisibility() == View.VISIBLE) {
                //Send affiliated code only while the field is shown
                inputAffiliatedCode = affiliateCodeEdit.getText().toString();
            }

            String currencyCode = getCurrencyCode();
            String mobileNo = mobileText.getText().toString().trim();
            // Sent as displayed: either the stored DOB text, or the dd/MM/yyyy string written by
            // BirthDateSetHandler.
            String dateOfBirth = dobText.getText().toString().trim();
            boolean pushNotifications = pushCheckBox.isChecked();
            boolean doNotEmail = emailCheckBox.isChecked();
            boolean smsPromotions = smsCheckBox.isChecked();
            boolean thirdPartyDoNotEmail = thirdPartyEmailCheckBox.isChecked();
            UpdateRequestCallback requestCallback = new UpdateRequestCallback(this);
            try {
                Map<String, String> params = new HashMap<>();
                // Language fields go in first. If that call adds a key also put below, the later
                // put replaces it.
                ApiRequests.addLanguageFields(activity, params);
                params.put("currency", currencyCode);
                params.put("mobile_phone", mobileNo);
                // customer_id and user_profile both carry the user id; device_uid and device_key
                // both carry the Android id.
                params.put("customer_id", UserPrefs.getUserId(activity));
                params.put("user_profile", UserPrefs.getUserId(activity));
                params.put("device_os", "android");
                params.put("device_model", ApiRequests.getDeviceModel());
                params.put("device_uid", ApiRequests.getAndroidId(activity));
                params.put("device_key", ApiRequests.getAndroidId(activity));
                String installToken = UserPrefs.getDeviceInstallToken(activity);
                if (installToken != null)
                    params.put("device_install_token", installToken);
                if (country != null && !country.equals(""))
                    params.put("country_of_residence", country);
                if (dateOfBirth != null && !dateOfBirth.equals(""))
                    params.put("date_of_birth", dateOfBirth);
                if (nationality != null && !nationality.equals(""))
                    params.put("nationality", nationality);
                // The four flags are always sent as "1" or "0", the same strings populateFields
                // checks for.
                if (pushNotifications)
                    params.put("push_notifications", "1");
                else
                    params.put("push_notifications", "0");
                if (doNotEmail)
                    params.put("do_not_email", "1");
                else
                    params.put("do_not_email", "0");
                if (smsPromotions)
                    params.put("sms_promotions", "1");
                else
                    params.put("sms_promotions", "0");
                if (thirdPartyDoNotEmail)
                    params.put("third_do_not_email", "1");
                else
                    params.put("third_do_not_email", "0");
                if (inputAffiliatedCode != null && !inputAffiliatedCode.equals(""))
                    params.put("affiliate_code", inputAffiliatedCode);

                // The language query is appended to the user id before getUserUrl builds the URL,
                // so id 42 with language "en" passes "42?language=en". An exception while building
                // params skips sending, but the keyboard hide and the events below still run.
                ApiRequests2.enqueueRetryingRequest(1, ApiUrls.getUserUrl(UserPrefs.getUserId(activity)
                        + "?language=" + AppPrefs.getLanguage(activity)), params, true, requestCallback);
                new StringBuilder("Url : ")
                        .append(ApiUrls.getUserUrl(UserPrefs.getUserId(activity)
                        + "?language=" + AppPrefs.getLanguage(activity))).append(" Params:")
                        .append(params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Hide keyboard if opened
            AppUtils.hideKeyboard(getContext());

            AnalyticsEventJsonHandler.logEvent(getContext(), "My Information",
                    "click_update", true);

            AnalyticsEventJsonHandler.logEvent(getContext(), "AccountInformation",
                    "update_information_tap", false);
        } else if (v == currencyRow) {
            // While the currency list is empty, a loading notice is shown and the list is
            // reloaded; the picker opens on a later tap.
            if (currencies == null || currencies.size() == 0) {
                new CommonSuccessCallbackDialog(getContext(),
                        getContext().getResources().getString(R.string.loading)).show();
                loadCurrencies();
            } else {
                try {

                    if (currencies == null || currencies.size() == 0) {
                        //Currencies not loaded yet.
                        new CommonErrorDialog(getContext(),
                                getContext().getResources().getString(R.string.please_wait_currencies)).show();
                        return;
                    }
                    // The current id is passed both as the picker default and to the handler, so
                    // the handler can tell a real change from a re-pick.
                    String defaultCurrencyCode = selectedCurrency != null ?
                            selectedCurrency.getString("id") : null;
                    JsonCountryPickerDialog countryPickerDialog =
                            new JsonCountryPickerDialog(activity,
                                    activity.getResources().
                                            getString(R.string.currency_preference),
                                    currencies,
                                    defaultCurrencyCode,
                                    new CurrencySelectedHandler(this, defaultCurrencyCode));
                    countryPickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == dobText) {
            // A stored DOB makes the picker start at the fixed defaults 1990, month 0, day 1.
            // Without one, the picker starts at today.
            String dobStrValue = UserPrefs.getDob(this.activity);
            int selectedYear = 1990;
            int selectedMonth = 0;
            int selectedDay = 1;
            if (dobStrValue == null || dobStrValue.equals("")) {
                Calendar calendar = Calendar.getInstance();
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedYear = calendar.get(Calendar.YEAR);
            }
            DateOfBirthPickerDialog datePickerDialog = new DateOfBirthPickerDialog(activity,
                    selectedDay, selectedMonth, selectedYear, new BirthDateSetHandler(this));

            Calendar now = Calendar.getInstance();
            // The latest selectable date is today minus 13 years, so a picked birth date makes the
            // user at least 13.
            now.add(Calendar.YEAR, -13);
            datePickerDialog.setMaxDate(now);
            datePickerDialog.show();

        } else if (v == nationalityText) {

            AppUtils.hideKeyboard(getContext());

            // Until CountryLoader has delivered, a wait message is shown instead of the picker.
            if (nationalities == null || nationalities.size() == 0) {
                new CommonErrorDialog(getContext(),
                        getContext().getResources().getString(R.string.please_wait_countries)).show();
            } else {
                String defaultNationality = selectedNationality != null ?
                        selectedNationality.getShortname() : null;
                CountryPickerDialog countryPickerDialog = new CountryPickerDialog(activity,
                        activity.getResources().getString(R.string.natinality_non_colon),
                        nationalities, defaultNationality, new NationalitySelectedHandler(this));
                countryPickerDialog.show();
            }
        } else if (v == mobileText) {
            // Started for a result; the new number comes back through onMobileNumberResult.
            UpdateMobileActivity.startForResult(activity, fragment, UpdateMobileActivity.REQUEST_CODE, true);
        }
    }


    /**
     * Returns the picked currency's "id", else the stored code. It returns "" only when reading
     * "id" throws.
     */
    final String getCurrencyCode() {
        try {
            if (selectedCurrency != null)
                return selectedCurrency.getString("id");
            return UserPrefs.getCurrencyCode(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The picked currency's "translated_currency", else the stored currency name.
     */
    final String getTranslatedCurrency() {
        try {
            if (selectedCurrency != null) {
                return selectedCurrency.getString("translated_currency");
            }
            // The login prefs are opened on demand. If they stay null, or the picked currency
            // lacks "translated_currency", the result is "".
            if (UserPrefs.loginPrefs == null)
                UserPrefs.initLoginPrefs(getContext());
            return UserPrefs.loginPrefs != null ? UserPrefs.loginPrefs.getString("user_currency_name", "") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * onPrepare reads the bundled currencies resource. onPostExecute then replaces the list,
     * reselects the stored currency and saves its translated name. Runs from the constructor and
     * again from the currency row while the list is empty.
     */
    private void loadCurrencies() {
        TaskThread taskThread = new TaskThread(activity, null, new TaskCallback() {

            ArrayList<JSONObject> loadedCurrencies = null;

            @Override
            public void onPrepare(Context context) {

                BufferedReader reader = null;
                try {
                    //parse JSON
                    InputStream is = context.getResources().openRawResource(R.raw.currencies);
                    reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    // The resource must be an object whose "data" object holds a "currencies"
                    // array; any other shape throws and leaves loadedCurrencies null.
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    JSONArray dataArray = jsonObject.getJSONObject("data")
                            .getJSONArray("currencies");
                    loadedCurrencies = new ArrayList<>();
                    // A non-object element throws mid-loop, and the entries added before it are
                    // still used below.
                    for (int i = 0; i < dataArray.length(); i++)
                        loadedCurrencies.add(dataArray.getJSONObject(i));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                super.onPrepare(context);
            }

            @Override
            public void onPostExecute(Context context, Object result) {
                // A null list means parsing failed before the list was created; the existing
                // currencies are then kept.
                if (loadedCurrencies != null) {
                    //Add loaded data to current data
                    currencies.clear();
                    currencies.addAll(loadedCurrencies);
                }

                // The stored code replaces any earlier selection when it matches. If it matches
                // nothing, the previous selectedCurrency stays.
                String currentCodeCurrency = UserPrefs.getCurrencyCode(getContext());
                //Find the user's current currency.
                for (int j = 0; j < currencies.size(); j++) {
                    try {
                        if (currencies.get(j).getString("id")
                                .equals(currentCodeCurrency)) {
                            selectedCurrency = currencies.get(j);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The translated name is saved so it is in UserPrefs alongside the code.
                if (selectedCurrency != null) {
                    try {
                        UserPrefs.setCurrencyName(selectedCurrency.getString("translated_currency"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                super.onPostExecute(context, result);
            }
        });
        taskThread.start();
    }

    /**
     * Refreshes the mobile field after UpdateMobileActivity returns RESULT_OK for its
     * REQUEST_CODE. The number is read back from UserPrefs, not from the result. A null dialog,
     * another request code or another result does nothing.
     */
    public static void onMobileNumberResult(MyInformationDialog dialog, int requestCode, int resultCode) {
        if (dialog != null) {
            if (requestCode == UpdateMobileActivity.REQUEST_CODE
                    && (resultCode == Activity.RESULT_OK)) {
                try {
                    if (dialog.mobileText != null) {
                        dialog.mobileText.setText(UserPrefs.getMobileNo(dialog.getContext()));
                    }
                } catch (Exception e) {
                    //Ignore
                }
            }
        }
    }
}
