/*
 * Collects date of birth, nationality, country of residence and gender during signup and posts
 * them to the user profile endpoint. Each field view opens its own picker, and small listener
 * classes in this package write the picks back into the package-private fields here. Two loaders
 * fill the residence and nationality lists in the background, and the nationality loader also
 * preselects the stored nationality. Confirm validates the required fields and the network, then
 * submitDemographics sends the request with a SubmitCallback that handles progress, errors and the
 * final dismissal.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ActionCallback;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CountriesLoader;
import com.zalmefen.connect.utils.CountryLoader;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SignupDemographicsDialog extends Dialog implements View.OnClickListener {

	/**
	 * These stay -1 until a date is known; birthMonth is zero-based, like Calendar.MONTH and
	 * DatePicker.
	 */
	int birthYear = -1;
	int birthDay = -1;
	int birthMonth = -1;

	Context context;
	ActionCallback callback;
	TextView nationalityView;
	TextView residenceView;
	TextView genderView;
	/**
	 * Created and shown by SubmitCallback, and dismissed by it or by SuccessDismissCallback.
	 */
	LoadingDialog progressDialog;
	/**
	 * Submit value from the gender picker, null until one is chosen; genderView holds the label
	 * shown.
	 */
	String gender;
	TextView dobView;

	/**
	 * Filled asynchronously by the loaders; while a list is empty, its field shows a please-wait
	 * dialog instead of a picker.
	 */
	private ArrayList<CountryItemModel> residenceCountries;
	private ArrayList<CountryItemModel> nationalityCountries;
	/**
	 * The nationality: the stored one once the list loads, else the nationality picker's choice.
	 * It is what that picker preselects and what is submitted as nationality.
	 */
	CountryItemModel selectedCountry;
	CountryItemModel residenceCountry;

	/**
	 * Holds whichever country picker was opened last, so dismiss can close it.
	 */
	private CountryPickerDialog countryDialog;
	private DateOfBirthPickerDialog datePickerDialog;

	public SignupDemographicsDialog(Context context, ActionCallback callback) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.dialog_signup_success_info_v2);
		this.context = context;
		this.callback = callback;
		residenceCountries = new ArrayList<>();
		nationalityCountries = new ArrayList<>();
		View skipView = findViewById(R.id.iv_close);
		View processView = findViewById(R.id.btn_process);
		processView.setOnClickListener(this);

		// When the form is not cancelable, the close icon is hidden, but its click listener is
		// still set.
		if(!AppUtils.isDemographicsFormCancelable()){
			skipView.setVisibility(View.GONE);
		}
		skipView.setOnClickListener(this);
		this.dobView = (TextView) findViewById(R.id.tv_dob);
		dobView.setOnClickListener(this);

		this.nationalityView = (TextView) findViewById(R.id.tv_nationality);
		nationalityView.setOnClickListener(this);

		this.residenceView = (TextView) findViewById(R.id.tv_country_of_res);
		residenceView.setOnClickListener(this);

		this.genderView = (TextView) findViewById(R.id.tv_gender);
		genderView.setOnClickListener(this);

		String dobString = UserPrefs.getDob(this.context);
		// The stored text is shown as it is and then parsed with the same dd/MM/yyyy shape that
		// BirthDateSetListener writes.
		if(dobString!=null && dobString.equals("")==false)
			this.dobView.setText(dobString);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

		// An empty or malformed string throws ParseException, leaving the birth fields at -1 so
		// the picker falls back to its default date; "05/01/Y" gives birthDay 5, birthMonth 0 and
		// birthYear Y.
		if(dobString!=null){
			try {
				Date date = sdf.parse(dobString);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				this.birthYear = calendar.get(Calendar.YEAR);
				this.birthMonth = calendar.get(Calendar.MONTH);
				this.birthDay = calendar.get(Calendar.DAY_OF_MONTH);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// To load Countries

		new CountriesLoader(SignupDemographicsDialog.this.context,
				new CountriesLoader.CountriesCallback() {

					@Override
					public void onCountriesLoaded(List<CountryItemModel> list) {

						if (list != null) {
							// The loader's list is appended; a null list leaves the residence list
							// empty.
							residenceCountries.addAll(list);
						}
					}
				});


		if(nationalityCountries==null || nationalityCountries.size()==0) {
			// To load Countries

			new CountryLoader(SignupDemographicsDialog.this.context, new CountryLoader.CountriesCallback() {

				@Override
				public void onCountriesLoaded(List<CountryItemModel> list) {

					if (list != null) {
						nationalityCountries.addAll(list);
					}

					try {
						// The stored nationality shortname is matched against the loaded list, and
						// the first hit becomes selectedCountry and fills the field; with no match
						// the field keeps its text.
						String nationalityString = UserPrefs.getNationality(getContext());

						if(nationalityCountries!=null){
							for(int i=0; i<nationalityCountries.size(); i++ ){
								CountryItemModel model = nationalityCountries.get(i);
								if(model.getShortname().equals(nationalityString)){
									selectedCountry = nationalityCountries.get(i);
									break;
								}

							}

							if(selectedCountry != null){
								nationalityView.setText(selectedCountry.getName());
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}




	}
	
	@Override
    public void dismiss() {

		// Logged on every dismiss, including the close button and a successful submit, since
		// Dialog.cancel ends in dismiss.
		AnalyticsEventJsonHandler.logEvent(AppClass.getAppContext(), "Demographics", "demographics_click", true);

		// Child pickers are closed first so none outlives this dialog.
		if(this.countryDialog!=null && countryDialog.isShowing()){
			countryDialog.dismiss();
		}

		if(this.datePickerDialog!=null && datePickerDialog.isShowing()){
			datePickerDialog.dismiss();

		}

        super.dismiss();
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_process) {
			// Checks run in the order date, nationality, gender, network, and only the first
			// failure is shown; residence is not required.
			if(this.dobView.getText().toString().trim().equals("")){
				new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.please_fill_required_fields)).show();
			} else if(this.nationalityView.getText().toString().trim().equals("")){
				new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.please_fill_required_fields)).show();
			} else if(this.genderView.getText().toString().trim().equals("")){
				new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.please_fill_required_fields)).show();
			} else if(!NetworkUtils.isNetworkAvailable(this.context)){
				new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.internet_connection_issue)).show();
			}
			else{

				AnalyticsEventJsonHandler.logEvent(AppClass.getAppContext(), "Demographics", "click_confirm", false);

					// These events fire only after validation has passed; ob_unlock is pushed
					// whatever the gender text is.
					if(dobView!=null && !dobView.getText().toString().trim().equalsIgnoreCase("")){
						TagManagerHelper.pushScreenEvent("ob_demographics","ob_dob");
					}
					if(selectedCountry!=null && !selectedCountry.getShortname().equalsIgnoreCase("")){
						TagManagerHelper.pushScreenEvent("ob_demographics","ob_nationality");
					}
					if(genderView!=null){
						if(!TextUtils.isEmpty(genderView.getText().toString().trim())){
							TagManagerHelper.pushScreenEvent("ob_demographics","ob_gender");
						}
						TagManagerHelper.pushScreenEvent("ob_demographics","ob_unlock");
					}

				// Nationality and residence are sent as shortnames or null, the date as the text
				// shown in dobView, and the currency from UserPrefs.
				submitDemographics(context, selectedCountry!=null ? selectedCountry.getShortname() : null, residenceCountry!=null ? residenceCountry.getShortname() : null, UserPrefs.getCurrencyCode(context), dobView.getText().toString().trim(), gender, new SubmitCallback(this));
			}
		}else if(v.getId()==R.id.tv_dob){

			// With no known date, the picker opens on today's day and month 13 years back, which
			// is also the latest date allowed below.
			if(birthYear==-1){
				Calendar calendar = Calendar.getInstance();
				birthYear = calendar.get(Calendar.YEAR)-13;
				birthMonth = calendar.get(Calendar.MONTH);
				birthDay = calendar.get(Calendar.DATE);
			}

			datePickerDialog = new DateOfBirthPickerDialog(this.context, birthDay, birthMonth, birthYear, new BirthDateSetListener(this));
			Calendar maxDate = Calendar.getInstance();
			// Caps the picker at today minus 13 years, so later birth dates cannot be chosen.
			maxDate.add(Calendar.YEAR, -13);

			datePickerDialog.setMaxDate(maxDate);

			datePickerDialog.show();

		}else if(v.getId()==R.id.iv_close){

			// The callback learns of the close before the dialog is cancelled.
			if(callback!=null){
				callback.onClose();
			}

			AnalyticsEventJsonHandler.logEvent(AppClass.getAppContext(), "Demographics", "click_close", true);
			this.cancel();

		}else if(v.getId()==R.id.tv_nationality){
			// The list stays empty until the nationality loader has returned a non-null list.
			if(nationalityCountries.size() == 0){
				new CommonSuccessCallbackDialog(this.context, this.context.getResources().getString(R.string.please_wait_countries)).show();
			}else{
				String shortName = null;
				if(selectedCountry != null){
					shortName = selectedCountry.getShortname();
				}
				countryDialog = new CountryPickerDialog(this.context, this.context.getResources().getString(R.string.natinality_non_colon), nationalityCountries, shortName, new NationalitySelectListener(this));
			countryDialog.show();
			}
		}else if(v.getId()==R.id.tv_country_of_res){
			// The residence picker preselects the previous residence pick, which starts null, so
			// the first time it opens with nothing highlighted.
			if(residenceCountries.size() == 0){
				new CommonSuccessCallbackDialog(this.context, this.context.getResources().getString(R.string.please_wait_countries)).show();
			}else{
				String shortName = null;
				if(residenceCountry != null){
					shortName = residenceCountry.getShortname();
				}
				countryDialog = new CountryPickerDialog(this.context, this.context.getResources().getString(R.string.country_of_residence), residenceCountries, shortName,  new ResidenceSelectListener(this));
			countryDialog.show();
			}
		}else if(v.getId() == R.id.tv_gender){
			new GenderSelectionDialog(this.context, this.context.getResources().getString(R.string.gender), new GenderSelectListener(this)).show();

		}
	}

	/**
	 * Builds the profile POST body. nationality, country_of_residence, gender and date_of_birth are
	 * left out when null or empty. currency is always put, even when null.
	 */
	private static void submitDemographics(Context context, String nationality, String residence, String currency, String dob, String gender, RequestListener listener) {
		try {
			Map<String, String> map = new HashMap<>();
			// The shared default fields go in first, so any key put below with the same name
			// replaces them.
			ApiRequests.addDefaultFields(context, map);
			map.put("currency", currency);
			if(nationality!=null && !nationality.equals("")){
				map.put("nationality", nationality);
			}
			if(residence!=null && !residence.equals("")){
				map.put("country_of_residence", residence);
			}
			// customer_id and user_profile both carry the stored user id and are left out when it
			// is empty.
			if(!TextUtils.isEmpty(UserPrefs.getUserId(context))){
				map.put("customer_id", UserPrefs.getUserId(context));
				map.put("user_profile", UserPrefs.getUserId(context));
			}
			map.put("push_notifications", "1");
			// Only null is checked here; GenderSelectListener assigns only non-empty values to
			// gender.
			if(gender!=null){
				map.put("gender", gender);
			}
			if(!TextUtils.isEmpty(dob)){
				map.put("date_of_birth", dob);
			}

			// POSTs the map to the user URL, built from the user id plus a language query
			// parameter.
			ApiRequests2.enqueueRetryingRequest(Request.Method.POST,
					ApiUrls.getUserUrl(UserPrefs.getUserId(context) + "?language=" + AppPrefs.getLanguage(context)),
					map, true, listener);

			new StringBuilder("Url : ")
					.append(ApiUrls.getUserUrl(UserPrefs.getUserId(context) + "?language=" + AppPrefs.getLanguage(context)))
					.append(" Params:").append(map.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
