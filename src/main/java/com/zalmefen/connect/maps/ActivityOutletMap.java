/*
 * Shows one outlet on a map screen that is started through a(), which passes the outlet and
 * merchant as Parcelable extras. onCreate reads them, fills the text views, attaches a
 * SupportMapFragment and asks for the map. When the map is ready, OutletMapReadyCallback stores it
 * in googleMap and calls setUpMap. setUpMap loads the logo, and each outcome of that load leads to
 * onImageLoaded. onImageLoaded adds the pin, moves the camera and starts the fade after which the
 * detail panel appears. The static helpers work only through the fields that onCreate and the map
 * callback set on the activity.
 */
package com.zalmefen.connect.maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.R;

/**
 * One outlet on the map: a pin (the merchant's logo once loaded) and a panel with the merchant and
 * the outlet.
 */
public class ActivityOutletMap extends AppCompatActivity {
    /**
     * Extra keys shared by a() and onCreate; both sides must use the same strings.
     */
    static final String EXTRA_OUTLET = "outlet";
    static final String EXTRA_MERCHANT = "merchant";

    GoogleMap googleMap;
    View detailView;
    ModelOutletItem outlet;
    ModelMerchant merchant;
    private ImageView logoView;

    /**
     * Starts the screen. A null outlet makes the new screen finish at once, while a null merchant
     * is allowed.
     */
    public static void a(Activity activity, ModelOutletItem outlet, ModelMerchant merchant) {
        Intent intent = new Intent(activity, ActivityOutletMap.class);
        intent.putExtra(EXTRA_OUTLET, outlet);
        intent.putExtra(EXTRA_MERCHANT, merchant);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_map);
        outlet = getIntent().getParcelableExtra(EXTRA_OUTLET);
        merchant = getIntent().getParcelableExtra(EXTRA_MERCHANT);
        // Everything below reads outlet, so without one the screen closes before any view or map
        // is set up. A missing merchant falls back to the outlet's name.
        if (outlet == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_map_back).setOnClickListener(new MapBackClickListener(this));
        // These views must be found before the map is requested, because the later callbacks use
        // them.
        detailView = findViewById(R.id.ll_outlet_map_detail);
        logoView = findViewById(R.id.iv_outlet_map_logo);
        ((TextView) findViewById(R.id.tv_outlet_map_merchant)).setText(merchant != null ? merchant.getName() : outlet.getName());
        ((TextView) findViewById(R.id.tv_outlet_map_outlet)).setText(outlet.getHuman_location() != null ? outlet.getName() + ", " + outlet.getHuman_location() : outlet.getName());
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitNow runs the transaction at once instead of queueing it, so the fragment is in
        // place before getMapAsync is called.
        getSupportFragmentManager().beginTransaction().replace(R.id.outlet_map_container, mapFragment).commitNow();
        mapFragment.getMapAsync(new OutletMapReadyCallback(this));
    }

    /** The map is ready: the merchant's logo is loaded for the pin, which onImageLoaded places. */
    static void setUpMap(ActivityOutletMap activity) {
        // The small logo is preferred. The full logo is used only when the small URL is null, not
        // when it is an empty string.
        String logo = null;
        if (activity.merchant != null) {
            logo = activity.merchant.getLogo_small_url() != null ? activity.merchant.getLogo_small_url() : activity.merchant.getLogo_url();
        }
        // With no usable URL the plain pin is placed straight away, so the panel still appears.
        if (logo == null || logo.isEmpty()) {
            onImageLoaded(activity, null);
            return;
        }
        try {
            ImageLoader.getInstance().loadImage(logo, new LogoImageLoadingListener(activity));
        } catch (Exception e) {
            // If loading cannot even start, the pin is still placed, without a logo.
            e.printStackTrace();
            onImageLoaded(activity, null);
        }
    }

    /** Places the outlet's pin (the logo, or the plain pin without one), centres on it and brings up the panel. */
    static void onImageLoaded(ActivityOutletMap activity, Bitmap logo) {
        // The image callback can arrive after the screen has closed, and this guard skips the
        // marker work then. googleMap is set before setUpMap runs, so it is null here only without
        // a ready map.
        if (activity.googleMap == null || activity.isFinishing()) {
            return;
        }
        LatLng position = new LatLng(activity.outlet.getLat(), activity.outlet.getLng());
        MarkerOptions marker = new MarkerOptions().position(position).title(activity.outlet.getName());
        if (logo != null) {
            marker.icon(BitmapDescriptorFactory.fromBitmap(logo));
            activity.logoView.setImageBitmap(logo);
        }
        activity.googleMap.addMarker(marker);
        // Zoom 15 shows the outlet at street level, centred on the pin.
        activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
        // The map fades in on its pin; the panel comes up when it has.
        activity.findViewById(R.id.outlet_map_container).animate().alpha(1f).setDuration(300).setListener(new DetailViewRevealListener(activity));
    }
}
