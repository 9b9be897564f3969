/*
 * A dialog that collects a hotel booking enquiry, pre-fills it from the user's stored profile and
 * the outlet, and posts it to the hotel enquiry endpoint. Pickers and date dialogs are wired
 * through small listener classes in the same package that write straight into this dialog's
 * package-private fields, which submit later reads. While the constructor runs, a country list is
 * loaded, and a background thread matches the resident and billing country codes against it. That
 * thread then posts a message to the Handler, whose callback fills the country fields. submit
 * checks every required field, the child ages and the date order before sending, and shows the
 * server's answer in a new dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmefen.connect.adapters.CountryPopupAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.HotelBookingRequestResponse;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.CountriesLoader;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own key, click and list-item listener; onClick tells the sources apart by comparing
 * the clicked view with the stored references.
 */
public final class BookingRequestDialog extends Dialog implements android.content.DialogInterface.OnKeyListener, android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{

	Context context;

	/**
	 * Set by CheckInDateListener and CheckOutDateListener to midnight of the picked day; null
	 * until a day is picked, and read by checkInDateString, checkOutDateString and
	 * isDateRangeValid.
	 */
	Calendar checkInCalendar = null;
	Calendar checkOutCalendar = null;
	private ImageView cancelImage;
	private TextView countryText;
	/**
	 * Indexed by zero-based Calendar month; the date listeners use it to build the shown text.
	 */
	String[] monthNames;
	/**
	 * Resolved from billingCountryCode on the loader thread and copied into hotelCountryEdit by
	 * CountryLoadCallback; stays null when there is no code or no match.
	 */
	private String billingCountryName = null;
	private EditText firstNameEdit;
	private EditText lastNameEdit;
	private EditText emailEdit;
	private EditText mobileEdit;
	private EditText cityEdit;
	private EditText hotelNameEdit;
	private EditText hotelLocationEdit;
	private EditText hotelAreaEdit;
	private EditText requestDetailEdit;
	private EditText hotelCountryEdit;
	private EditText hotelCityEdit;
	private Button submitButton;
	private LoadingDialog progressDialog;
	private Dialog countryDialog;
	private CountryPopupAdapter countryAdapter;
	private ArrayList<CountryItemModel> countries;
	private ListView countryListView;
	private Button countryCancelButton;
	private Button countryDoneButton;
	/**
	 * Index into countries of the chosen country, -1 when none; written by the loader thread, list
	 * taps and the country Cancel button, and read by the Done button and selectedCountryName.
	 */
	private int selectedCountryIndex = -1;
	/**
	 * Bound to the Looper of the thread that builds the dialog, so CountryLoadCallback runs there
	 * and can touch views even though the matching runs on a worker thread.
	 */
	private Handler handler;
	private String billingCountryCode = null;
	ModelOutletItem outlet;
	private ModelMerchant merchant;
	TextView salutationText;
	TextView checkInText;
	TextView checkOutText;
	TextView roomsText;
	TextView adultsText;
	TextView childrenText;
	TextView guestRoomsText;
	TextView callText;
	/**
	 * Rebuilt on each tap of the call text and kept here so CallDialogCancelListener and
	 * CallNumberClickListener can dismiss it.
	 */
	Dialog callDialog;
	/**
	 * Holds one inflated row per child; its child count is the number of ages submit expects.
	 */
	LinearLayout childAgesContainer;
	LayoutInflater layoutInflater;
	/**
	 * Age choices for the child rows, built by ChildrenPickerListener.
	 */
	String[] childAgeOptions;
	TextView specifyChildText;
	/**
	 * Empty rather than null, so analytics calls get a category even when the merchant has none.
	 */
	private String analyticsCategory = "";
	private String merchantCategory;

	public BookingRequestDialog(Context context, ModelOutletItem outlet, ModelMerchant merchant)
	{
		// setContentView must come before the findViewById calls, which search this content view.
		super(context, R.style.dialog_style_animation);
		setContentView(R.layout.booking_request_form);
		setCanceledOnTouchOutside(true);
		monthNames = context.getResources().getStringArray(R.array.months_name_array);
		handler = new Handler(new CountryLoadCallback());
		countries = new ArrayList<CountryItemModel>();
		this.outlet = outlet;
		this.context = context;
		this.merchant = merchant;
		cancelImage = (ImageView) findViewById(R.id.tv_header_cancel);
		cancelImage.setOnClickListener(this);
		firstNameEdit = (EditText) findViewById(R.id.etfname_text);
		cityEdit = (EditText) findViewById(R.id.etcity_text);
		countryText = (TextView) findViewById(R.id.tvcountry_text);
		countryText.setOnClickListener(this);
		emailEdit = (EditText) findViewById(R.id.etemail_text);
		lastNameEdit = (EditText) findViewById(R.id.etlast_name_text);
		mobileEdit = (EditText) findViewById(R.id.etmobile_text);
		callText = (TextView) findViewById(R.id.tv_booking_call);
		callText.setOnClickListener(this);
		hotelNameEdit = (EditText) findViewById(R.id.ethotal_name_text);
		hotelLocationEdit = (EditText) findViewById(R.id.ethotal_location_text);
		hotelAreaEdit = (EditText) findViewById(R.id.ethotal_area_text);
		findViewById(R.id.etroom_type);
		hotelCountryEdit = (EditText) findViewById(R.id.ethotal_country_text);
		hotelCityEdit = (EditText) findViewById(R.id.ethotal_city_text);
		checkInText = (TextView) findViewById(R.id.tvhotal_check_in_text);
		checkInText.setOnClickListener(this);
		checkOutText = (TextView) findViewById(R.id.tvhotal_check_out_text);
		checkOutText.setOnClickListener(this);
		roomsText = (TextView) findViewById(R.id.tvno_of_room_text);
		roomsText.setOnClickListener(this);
		adultsText = (TextView) findViewById(R.id.tvno_of_guest_adults_text);
		adultsText.setOnClickListener(this);
		childrenText = (TextView) findViewById(R.id.tvno_of_guest_children_text);
		childrenText.setOnClickListener(this);
		guestRoomsText = (TextView) findViewById(R.id.tvguest_rooms_text);
		guestRoomsText.setOnClickListener(this);
		requestDetailEdit = (EditText) findViewById(R.id.etrequest_detail_text);
		salutationText = (TextView) findViewById(R.id.tv_salutions);
		salutationText.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		childAgesContainer = (LinearLayout) findViewById(R.id.ll_ages_container);
		specifyChildText = (TextView) findViewById(R.id.tv_specify_child_text);
		// Add values
		try
		{
			// The stored resident country value is shown as is; the loader thread matches the same
			// value against country short names, and CountryLoadCallback replaces it with the full
			// name when one matches.
			String countryName = UserPrefs.getCountryOfResident(context);
			countryText.setText(countryName);
			emailEdit.setText(UserPrefs.getEmail(context));
			firstNameEdit.setText(UserPrefs.getFirstName(context));
			lastNameEdit.setText(UserPrefs.getLastName(context));
			mobileEdit.setText(UserPrefs.getMobileNo(context));
		} catch (Exception e)
		{
		}
		try
		{
			if (outlet != null)
			{
				if (outlet.getHotel() != null)
				{
					hotelNameEdit.setText(outlet.getHotel());
				}

				if (outlet.getHuman_location() != null)
				{
					hotelLocationEdit.setText(outlet.getHuman_location());
				}

				if (outlet.getNeighborhood() != null)
				{
					hotelAreaEdit.setText(outlet.getNeighborhood());
				}

				// Kept as a code here; the name shown in hotelCountryEdit is resolved after the
				// countries load.
				if (outlet.getBillingcountry() != null) billingCountryCode = outlet.getBillingcountry();
			}
		} catch (Exception e)
		{
		}

		setOnKeyListener(this);

		// countries was created empty a few lines above, so the loader is started on every
		// construction.
		if (countries == null || countries.size() == 0)
		{
			// load the countries, then resolve the selected and billing countries
			new CountriesLoader(context, new CountriesLoader.CountriesCallback()
			{
				@Override
				public void onCountriesLoaded(List<CountryItemModel> countries)
				{
					// The parameter shadows the field, hence the explicit
					// BookingRequestDialog.this; the loaded items are copied into the dialog's own
					// list, which the country popup later shows.
					if (countries != null) BookingRequestDialog.this.countries.addAll(countries);
					// Matching runs on a separate thread; its results reach the views only through
					// the handler message.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								String countryCode = UserPrefs.getCountryOfResident(getContext());
								if (BookingRequestDialog.this.countries != null)
								{
									int i;
									for (i = 0; i < BookingRequestDialog.this.countries.size(); i++)
									{
										// The first country whose short name equals the stored
										// value wins; with no match selectedCountryIndex stays as
										// it was.
										if (BookingRequestDialog.this.countries.get(i).getShortname().equals(countryCode))
										{
											selectedCountryIndex = i;
											break;
										}
									}

									if (billingCountryCode != null)
									{
										for (i = 0; i < BookingRequestDialog.this.countries.size(); i++)
										{
											if (BookingRequestDialog.this.countries.get(i).getShortname().equals(billingCountryCode))
											{
												billingCountryName = BookingRequestDialog.this.countries.get(i).getName();
												break;
											}
										}
									}
								}
								// Sent whether or not a match was found. With no match the handler
								// leaves the country field unchanged.
								handler.sendEmptyMessage(0);
							} catch (Exception e)
							{
							}
						}
					}).start();
				}
			});

		}

		// With a merchant the category comes from it and an Open event is logged; without one the
		// category falls back to the outlet's merchant and no event is logged.
		if (merchant != null)
		{
			merchantCategory = merchant.getCategory();
			if (merchantCategory != null)
			{
				analyticsCategory = merchantCategory;
			}
			// The payload is JSON built by concatenation, for example {"merchant_id":"42"} for
			// merchant id 42.
			AnalyticsEventJsonHandler.logEvent(context, "BookingForm", "Open", "{\"merchant_id\":\"" + merchant.getId() + "\"}", true, analyticsCategory, merchant.getCategoriesAnalytics());
		}
		else
		{
			if (outlet!=null && outlet.getMerchant()!=null)
			{
				merchantCategory = outlet.getMerchant().getCategory();
				if (merchantCategory != null)
				{
					analyticsCategory = merchantCategory;
				}	
			}
			
		}
	}

	/**
	 * Returning false leaves every key, back included, to the default dialog handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{

		return false;
	}

	@Override
	public void show()
	{

		super.show();

	}

	@Override
	public void onClick(View v)
	{

		// The country popup's Cancel and Done buttons also arrive here, because the popup
		// registers this dialog as their click listener.
		if (v == cancelImage)
		{
			try
			{
				// Hides the keyboard tied to the form's window before the dialog is cancelled; a
				// failure here does not stop the cancel.
				InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(firstNameEdit.getWindowToken(), 0);
			} catch (Exception e)
			{
				e.getStackTrace();
			}
			if (merchant != null)
			{
				AnalyticsEventJsonHandler.logEvent(context, "BookingForm", "Close", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false, analyticsCategory, merchant.getCategoriesAnalytics());
			}
			cancel();
		}
		else if (v == countryText)
		{
			try
			{
				// Until the loader has filled countries the popup is not built, and a please-wait
				// error is shown instead.
				if (countries == null || countries.size() == 0)
				{
					new CommonErrorDialog(getContext(), getContext().getResources().getString(R.string.please_wait_countries)).show();
				}
				else
				{
					// The popup is built once and reused; later opens only refresh its list and
					// the highlighted row.
					if (countryDialog == null)
					{
						countryDialog = new Dialog(getContext(), R.style.dialog_style_animation);
						countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						countryDialog.setContentView(R.layout.layout_countries_popup);
						countryAdapter = new CountryPopupAdapter(getContext());
						countryListView = (ListView) countryDialog.findViewById(R.id.listview_countries);
						countryListView.setAdapter(countryAdapter);
						countryCancelButton = (Button) countryDialog.findViewById(R.id.btn_cancal);
						countryCancelButton.setOnClickListener(this);
						countryDoneButton = (Button) countryDialog.findViewById(R.id.btn_done);
						countryDoneButton.setOnClickListener(this);
						countryListView.setOnItemClickListener(this);
					}
					countryAdapter.setCountries(countries);
					highlightSelectedCountry();
					countryDialog.show();
				}
			} catch (Exception e)
			{
			}
		}
		else if (v == countryCancelButton)
		{
			// Discards a list tap by restoring the resident country's index; countryText was not
			// changed by the tap, so it needs no reset.
			selectedCountryIndex = findCountryIndexFromLocale();
			countryDialog.dismiss();
		}
		else if (v == countryDoneButton)
		{
			countryDialog.dismiss();
			try
			{
				// With no index chosen, get(-1) throws and the text stays as it was.
				countryText.setText(countries.get(selectedCountryIndex).getName());
			} catch (Exception e)
			{
			}

		}
		else if (v == checkInText)
		{
			// The picker opens on today's date.
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, new CheckInDateListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			if (android.os.Build.VERSION.SDK_INT >= 11)
			{
				// The minimum date is the start of today, so past check-in days cannot be picked
				// (a later time of day makes the picker's calendar throw). setMinDate needs API 11.
				datePickerDialog.getDatePicker().setMinDate(startOfToday());
			}
			datePickerDialog.show();

		}
		else if (v == checkOutText)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
			DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, new CheckOutDateListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			if (android.os.Build.VERSION.SDK_INT >= 11)
			{
				// Check-out gets the same minimum as check-in; the order of the two days is
				// checked only in submit.
				datePickerDialog.getDatePicker().setMinDate(startOfToday());
			}
			datePickerDialog.show();
		}
		else if (v == roomsText)
		{

			// Each picker receives a title, an options array and the field's current text, plus a
			// listener class that writes the chosen item back into that field.
			new ItemSelectionDialog(context, context.getResources().getString(R.string.no_of_room_text_title), context.getResources().getStringArray(R.array.no_of_rooms_array), roomsText.getText().toString(), new RoomsPickerListener(this)).show();
		}
		else if (v == adultsText)
		{

			new ItemSelectionDialog(context, context.getResources().getString(R.string.no_of_guest_adults_text_title), context.getResources().getStringArray(R.array.no_guests_audits_array), adultsText.getText().toString(), new AdultsPickerListener(this)).show();
		}
		else if (v == guestRoomsText)
		{

			new ItemSelectionDialog(context, context.getResources().getString(R.string.guest_rooms), context.getResources().getStringArray(R.array.no_guests_rooms_array), guestRoomsText.getText().toString(), new GuestRoomsPickerListener(this)).show();
		}
		else if (v == childrenText)
		{

			new ItemSelectionDialog(context, context.getResources().getString(R.string.no_of_guest_children_text_title), context.getResources().getStringArray(R.array.no_guests_childerns_array), childrenText.getText().toString(), new ChildrenPickerListener(this)).show();
		}
		else if (v == salutationText)
		{
			new ItemSelectionDialog(context, context.getResources().getString(R.string.salutions_text_title), context.getResources().getStringArray(R.array.salutation_array), salutationText.getText().toString(), new SalutationPickerListener(this)).show();
		}
		else if (v == callText)
		{
			// A fresh call dialog is built on each tap and replaces the reference to any earlier
			// one.
			callDialog = new Dialog(context, R.style.dialog_style_simple);
			callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			callDialog.setContentView(R.layout.layout_call_dialog);
			((TextView) callDialog.findViewById(R.id.textview_call_no)).setText(AppUtils.supportPhoneNumber);

			View button = callDialog.findViewById(R.id.textview_cancel);
			button.setOnClickListener(new CallDialogCancelListener(this));

			button = callDialog.findViewById(R.id.textview_call);
			button.setOnClickListener(new CallNumberClickListener(this));
			callDialog.show();
		}
		else if (v == submitButton)
		{
			// Both analytics calls run before validation, so a submit event is logged even when
			// the form is then rejected.
			if (merchant != null)
			{
				AnalyticsEventJsonHandler.logEvent(context, "BookingForm", "submit", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false, analyticsCategory, merchant.getCategoriesAnalytics());
			}
			if (merchant != null && merchant.getCategory() != null && merchant.getName() != null)
			{
				// For location L, category C and name N the page name is "L - C - N -
				// travel_booking_form".
				String pageURL = UserPrefs.getLocationName(context) + " - " + merchant.getCategory() + " - " + merchant.getName() + " - travel_booking_form";
				TagManagerHelper.pushScreenEvent(pageURL, "booking_form_submit");
			}
			submit();
		}
	}

	
	/**
	 * Validates the form, then builds the request fields and queues the enquiry; a failed check
	 * shows an error dialog and returns without sending.
	 */
	private void submit(){
		try
		{
			// Clears earlier error marks first; fields still empty are marked again below with
			// setSelected(true).
			firstNameEdit.setSelected(false);
			lastNameEdit.setSelected(false);
			mobileEdit.setSelected(false);
			emailEdit.setSelected(false);
			
			checkInText.setSelected(false);
			checkOutText.setSelected(false);
			roomsText.setSelected(false);
			Boolean formValid = true;
			// Without a network nothing is validated and only a connection-down error appears.
			if (NetworkUtils.isNetworkAvailable(context))
			{
				// Every check runs before the decision, so all empty fields are marked at once
				// rather than only the first.
				if (firstNameEdit.getText().toString().trim().equals(""))
				{
					formValid = false;
					firstNameEdit.setSelected(true);
				}
				if (lastNameEdit.getText().toString().trim().equals(""))
				{
					formValid = false;
					lastNameEdit.setSelected(true);
				}
				if (mobileEdit.getText().toString().trim().equals(""))
				{
					formValid = false;
					mobileEdit.setSelected(true);
				}
				if (emailEdit.getText().toString().trim().equals(""))
				{
					formValid = false;
					emailEdit.setSelected(true);
				}

				if (checkInText.getText().toString().trim().equals(""))
				{
					formValid = false;
					checkInText.setSelected(true);
				}
				if (checkOutText.getText().toString().trim().equals(""))
				{
					formValid = false;
					checkOutText.setSelected(true);
				}
				if (roomsText.getText().toString().trim().equals(""))
				{
					formValid = false;
					roomsText.setSelected(true);
				}
				if (adultsText.getText().toString().trim().equals(""))
				{
					formValid = false;
					adultsText.setSelected(true);
				}
				if (childrenText.getText().toString().trim().equals(""))
				{
					formValid = false;
					childrenText.setSelected(true);
				}

				List<String> ages = null;
				// Ages are collected whenever the count is not exactly "0". The form fails if any
				// age field is left blank.
				if (!childrenText.getText().toString().trim().equals("0"))
				{
					// collectChildAges skips blank rows, so a list shorter than the row count
					// means an age is missing; an empty list fails even when there are no rows.
					ages = collectChildAges();
					if (ages.size() == 0 || ages.size() < childAgesContainer.getChildCount()) formValid = false;
				}

				if (!formValid)
				{
					new CommonErrorDialog(context,
							context.getResources().getString(R.string.please_fill_required_fields)).show();
					return;
				}

				// Reached only when both date fields have text, and the date listeners set a
				// calendar whenever they set that text.
				if (!isDateRangeValid())
				{
					new CommonErrorDialog(context,
							context.getResources().getString(R.string.check_out_date_greater)).show();
					checkOutText.setSelected(true);
					return;
				}

				submitButton.setBackgroundColor(context.getResources().getColor(
						R.color.color_blue_dark));

				AppFlyerAnalyticHandler.trackEvent(context, "booking_form_submit");

				try
				{
					// Keys are the field names the enquiry endpoint receives; values are the
					// trimmed text of the form fields.
					Map<String, String> loginCredentials = new HashMap<String, String>();
					loginCredentials.put("salutation",
							salutationText.getText().toString().trim().replace(".", ""));
					loginCredentials.put("first_name",
							firstNameEdit.getText().toString().trim());
					loginCredentials.put("family_name",
							lastNameEdit.getText().toString().trim());
					loginCredentials.put("email", emailEdit.getText()
							.toString().trim());
					loginCredentials.put("mobile", mobileEdit.getText()
							.toString().trim());

					loginCredentials.put("city", cityEdit.getText()
							.toString().trim());
					// Taken from selectedCountryIndex, not from countryText's text; empty when no
					// index is set.
					loginCredentials.put("country", selectedCountryName());
					loginCredentials.put("merchant_id",
							merchant.getId() + "");
					loginCredentials.put("outlet_id",
							outlet.getId() + "");
					loginCredentials.put("check_in_date",
							checkInDateString());
					loginCredentials.put("check_out_date",
							checkOutDateString());
					loginCredentials.put("number_of_rooms", roomsText.getText()
							.toString().trim());
					loginCredentials.put("number_of_guests", adultsText.getText()
							.toString().trim());
					loginCredentials.put("number_of_children", childrenText
							.getText().toString().trim());
					loginCredentials.put("additional_details", requestDetailEdit
							.getText().toString().trim());

					// Add age children
					if (ages != null)
					{
						for (int i = 0; i < ages.size(); i++)
						{
							// Sent as indexed keys children_ages[0], children_ages[1] and so on,
							// in row order.
							loginCredentials.put("children_ages[" + i + "]", ages.get(i));
						}
					}

					// Language fields are added to the same map before it is queued.
					ApiRequests.addLanguageFields(context, loginCredentials);

					// Queues the request; the listener below drives the loading dialog and turns
					// the response into a result dialog.
					ApiRequests2.enqueueTaggedRequest(Integer.valueOf(11),
							ApiUrls.getBaseUrl()
									+ "/hotel/enquiry",
							loginCredentials,
							new RequestListener()
							{
								@Override
								public void requestStarted()
								{
									super.requestStarted();
									// The loading dialog is created on the first request and
									// reused for later ones.
									if (progressDialog != null)
									{
										progressDialog.show();
									}
									else
									{
										progressDialog = new LoadingDialog(context);
										progressDialog.show();
									}
								}

								@Override
								public void requestCompleted(String response, Object rawData)
								{
									super.requestCompleted(response, rawData);
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}
									if (merchant != null)
									{
										AnalyticsEventJsonHandler.logEvent(context, "BookingForm", "Successfully Sent", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false, analyticsCategory, merchant.getCategoriesAnalytics());
									}

									// The form closes on any completed response before the body is
									// read, so the result dialogs are built on context rather than
									// on this dialog.
									dismiss();
									if (response != null)
									{
										if (response != null)
										{
											Gson gson = new GsonBuilder().create();
											// Gson maps the JSON body onto
											// HotelBookingRequestResponse; a null result shows
											// nothing.
											HotelBookingRequestResponse hotelBooking = gson.fromJson(response, HotelBookingRequestResponse.class);
											if (hotelBooking != null)
											{
												// Success needs both the flag and a message equal to
												// "success" ignoring case; the data's saved flag
												// then picks the success or the error dialog, each
												// showing the data's message.
												if (hotelBooking.isSuccess()
														&& hotelBooking.getMessage()
																.equalsIgnoreCase("success"))
												{
													if (hotelBooking.getData()
															.isIsEnquirySaved())
													{
														new CommonSuccessCallbackDialog(
																context,
																hotelBooking.getData()
																		.getMessage(),
																"").show();
													}
													else
													{
														new CommonErrorDialog(
																context,
																hotelBooking.getData()
																		.getMessage()
																		.toString()).show();
													}
												}
												else
												{
													// Any other outcome shows the top-level message as
													// an error.
													new CommonErrorDialog(
															context,
															hotelBooking.getMessage().toString())
															.show();
												}
											}
										}

									}

								}

								@Override
								public void requestEndedWithErrorResponce(ModelErrorResponce errorResponnce)
								{
									// On an error response the form stays open, so the user can
									// correct it and send again.
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}
									try
									{
										// The server message is shown only when its success flag
										// is not true.
										if (errorResponnce != null
												&& errorResponnce.getSuccess() != true)
										{
											new CommonErrorDialog(getContext(),
													errorResponnce.getMessage()).show();
										}

									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Reached when no network is available; the form stays open and unchanged.
				new CommonErrorDialog(context, context.getResources().getString(R.string.connection_down)).show();
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	
		
	}
	/**
	 * Reads one age per child row, finding each row's age TextView by the view id stored in the
	 * row's tag. Blank ages are marked and left out, so the result can be shorter than the row
	 * count, and a row that throws is also skipped.
	 */
	private List<String> collectChildAges()
	{
		List<String> ages = new ArrayList<String>();
		int number = childAgesContainer.getChildCount();
		for (int i = 0; i < number; i++)
		{
			try
			{
				View child = childAgesContainer.getChildAt(i);
				TextView text = (TextView) child.findViewById((Integer.valueOf(child.getTag().toString())));
				if (text.getText().toString().trim().equals(""))
				{
					text.setSelected(true);
				}
				else
				{
					ages.add(text.getText().toString().trim());
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return ages;
	}

	/**
	 * Returns the name at selectedCountryIndex, or "" when no index is set or the lookup fails.
	 */
	private String selectedCountryName()
	{
		try
		{
			if (selectedCountryIndex != -1) return countries.get(selectedCountryIndex).getName();
		} catch (Exception e)
		{
		}
		return "";
	}

	/**
	 * Formats as day/month/year with zero padding, shifting the zero-based month: day 7 of
	 * Calendar month 2 gives "07/03/" followed by the four-digit year. Returns "" when no day was
	 * picked.
	 */
	private String checkInDateString()
	{
		try
		{
			if (checkInCalendar != null)
			{
				return String.format(Locale.ENGLISH, "%02d/%02d/%04d", checkInCalendar.get(Calendar.DAY_OF_MONTH), checkInCalendar.get(Calendar.MONTH) + 1, checkInCalendar.get(Calendar.YEAR));
			}
		} catch (Exception e)
		{
		}
		return "";
	}

	/**
	 * Same format and empty-string fallback as checkInDateString, applied to the check-out
	 * calendar.
	 */
	private String checkOutDateString()
	{
		try
		{
			if (checkOutCalendar != null)
			{
				return String.format(Locale.ENGLISH, "%02d/%02d/%04d", checkOutCalendar.get(Calendar.DAY_OF_MONTH), checkOutCalendar.get(Calendar.MONTH) + 1, checkOutCalendar.get(Calendar.YEAR));
			}
		} catch (Exception e)
		{
		}
		return "";
	}

	/**
	 * Midnight at the start of the current local day, in epoch milliseconds, used as the minimum
	 * date of both pickers.
	 */
	private static long startOfToday()
	{
		Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTimeInMillis();
	}

	/**
	 * Compares whole days by formatting each calendar as year/month/day and parsing it back, which
	 * drops the time of day. Check-out on the same day as check-in passes and a day earlier fails;
	 * a null calendar or a parse error returns false.
	 */
	private boolean isDateRangeValid()
	{
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
			// Calendar months are zero-based, the pattern's months are not
			Date checkIn = dateFormat.parse(checkInCalendar.get(Calendar.YEAR) + "/" + (checkInCalendar.get(Calendar.MONTH) + 1) + "/" + checkInCalendar.get(Calendar.DAY_OF_MONTH));
			Date checkOut = dateFormat.parse(checkOutCalendar.get(Calendar.YEAR) + "/" + (checkOutCalendar.get(Calendar.MONTH) + 1) + "/" + checkOutCalendar.get(Calendar.DAY_OF_MONTH));

			if (checkOut.getTime() >= checkIn.getTime()) return true;
		} catch (Exception e)
		{
			return false;
		}
		return false;
	}

	/**
	 * Runs on the handler's thread once the loader thread has finished matching, and copies its
	 * results into the views.
	 */
	final class CountryLoadCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				if (selectedCountryIndex != -1)
				{
					countryText.setText(((CountryItemModel) countries.get(selectedCountryIndex)).getName());
				}
				if (billingCountryName != null)
				{
					hotelCountryEdit.setText(billingCountryName);
				}
				if (outlet != null)
				{
					// The hotel city field is filled from the outlet's neighborhood, the same
					// value the constructor puts in the area field.
					hotelCityEdit.setText(outlet.getNeighborhood());
				}
				// The adapter exists only after the country popup has been opened once.
				if (countryAdapter != null)
				{
					countryAdapter.setCountries(countries);
				}
				// Re-highlights from countryText, which the line above may just have changed.
				highlightSelectedCountry();
			} catch (Exception e)
			{
			}
			return true;
		}

	}

	/**
	 * Matches the stored resident country value against short names, as the loader thread does;
	 * with no match the current selectedCountryIndex is kept and returned.
	 */
	private int findCountryIndexFromLocale()
	{
		try
		{
			String countryCode = UserPrefs.getCountryOfResident(getContext());
			for (int i = 0; i < countries.size(); i++)
			{
				if (countries.get(i).getShortname().equals(countryCode))
				{
					selectedCountryIndex = i;
					break;
				}
			}
		} catch (Exception e)
		{
		}
		return selectedCountryIndex;
	}

	/**
	 * Selects in the adapter and list the country whose name equals countryText's text; with no
	 * match nothing changes, and the list call has effect only once the popup's list exists.
	 */
	private void highlightSelectedCountry()
	{
		try
		{
			CharSequence selectedCountry = countryText.getText();
			for (int i = 0; i < countries.size(); i++)
			{
				if (selectedCountry.toString().equals(countries.get(i).getName()))
				{
					if (countryAdapter != null)
					{
						countryAdapter.setSelectedPosition(i);
					}
					countryListView.setSelection(i);
					break;
				}
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * A tap only records and highlights the index; countryText changes when Done is pressed, and
	 * Cancel restores the resident country's index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (parent == countryListView)
		{
			selectedCountryIndex = position;
			if (countryAdapter != null)
			{
				countryAdapter.setSelectedPosition(position);
			}
		}

	}
}
