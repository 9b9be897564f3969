/*
 * Shows nearby outlets as pins on a Google Map. They are loaded page by page from a nearby-outlets
 * request around a search center and radius, and reloaded when the camera drifts far enough or the
 * visible width changes enough. One shared instance comes from getInstance. attach wires the map,
 * info panel and progress bar, moves the camera to the stored selected location, then registers
 * for camera changes. Each page's outlets go into outletsById, and a TaskThread callback resolves
 * pin bitmaps and posts marker options through a Handler to be added to the map. loadGeneration is
 * bumped under the outletsById lock on every clear, so work and messages from an older load are
 * dropped.
 */
package com.zalmefen.connect.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.ModelCategoryItem;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class OffersMapController implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Created on the first getInstance call, which keeps that call's Context; clearInstance and
     * release null it so the next call builds a fresh controller.
     */
    private static OffersMapController instance;
    private Context context;
    public ModelOffersTab offersTab;
    public String category;

    public GoogleMap map;
    /**
     * Center of the current search, sent with each page request; onCameraChange moves it to the
     * camera target.
     */
    private double latitude;
    private double longitude;
    private ProgressBar progressBar;
    /**
     * pageSize is sent as the page length, while outletOffset counts outlets actually received and
     * is sent as the next page's offset.
     */
    private int pageSize = 20;
    private int outletOffset = 0;
    /**
     * Search radius in meters; it is sent truncated to an int and also used as the circle radius.
     */
    private double radius = 10000d;

    /**
     * Point that each outlet's distance is measured from, read in attach; the panel shows that
     * distance.
     */
    double userLatitude = 0, userLongitude = 0;
    /**
     * Passed to the request and checked in doWork before filling each outlet's distance.
     */
    boolean computeDistance = true;

    /**
     * Null after clearOutlets, because map.clear also removes the circle; updateRadiusCircle then
     * adds a new one.
     */
    private Circle radiusCircle;

    /**
     * Keyed by outlet id and guarded by synchronizing on itself, since doWork writes it while the
     * click handlers read it; a repeated id also tells doWork that the marker already exists.
     */
    LinkedHashMap<Long, ModelOutletItem> outletsById;
    TextView merchantNameView, outletNameView, distanceView;
    public List<ModelFilterOptionsItem> filterOptions;
    View infoView;
    ImageView logoView;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    /**
     * How many whole zoom steps below the base zoom of 12.3 the empty-result logic has stepped
     * out.
     */
    private float zoomOffset = 0;
    /**
     * Set when a page comes back empty; it stops the chain of page requests in requestCompleted.
     */
    private boolean exhausted;
    /**
     * Incremented on each clear; work that captured an older value stops adding markers.
     */
    private int loadGeneration;

    private OffersMapController(Context context){
        this.context = context;
        outletsById = new LinkedHashMap<>();
        filterOptions = new ArrayList<>();
        this.exhausted = false;
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static OffersMapController getInstance(Context context){
        if(instance==null){
            instance = new OffersMapController(context);
        }
        return instance;
    }

    public static void clearInstance(){
        instance = null;
    }

    /**
     * Picks one pin image for an outlet from its comma-separated category ids, trying them in
     * order and using the first with a URL. For example, for "12, 7" it tries "12" and then "7".
     * When top_offer_redeemability is "0" it looks up each category's invalid map pin URL in
     * categoriesById; otherwise it asks getCategoryPinUrl. The image is downloaded and scaled to
     * fit maxDim. The method returns null when no category yields a URL or any step throws.
     */
    static Bitmap loadPinIcon(String cats, String top_offer_redeemability, int maxDim){
        try {
            String categories[] = cats.split(",");
            if (top_offer_redeemability.equals("0")) {
                for (int i = 0; i < categories.length; i++) {
                    String categoryId = categories[i].trim();
                    String url = null;
                    AnalyticsCategoryHelper.loadCategories();

                    if (AnalyticsCategoryHelper.categoriesById != null) {
                        ModelCategoryItem item = AnalyticsCategoryHelper.categoriesById.get(categoryId);
                        if (item != null)
                            url = item.getMapPinInvalidUrl();
                    }
                    if (url != null) {
                        Bitmap bitmap = AppUtils.loadImageBitmap(url);
                        return scaleBitmap(bitmap, maxDim, maxDim);
                    }
                }
            } else {
                for (int i = 0; i < categories.length; i++) {
                    String url = AnalyticsCategoryHelper.getCategoryPinUrl(categories[i].trim());
                    if (url != null) {
                        Bitmap bitmap = AppUtils.loadImageBitmap(url);
                        return scaleBitmap(bitmap, maxDim, maxDim);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales while keeping the aspect ratio. With a wide bound it keeps the height; otherwise it
     * keeps the width, which is the case for the square bound from loadPinIcon. Example: a 100x50
     * bitmap with bounds 50x50 has ratio 2, so the height becomes 50/2 = 25 and the result is
     * 50x25. Non-positive bounds, or an out-of-memory or argument error, return the bitmap
     * unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        if(maxHeight>0 && maxWidth > 0){
            try {
                int width = bm.getWidth();
                int height = bm.getHeight();
                float ratio = width / (float) height;
                float maximumRatio = maxWidth / (float) maxHeight;

                if (maximumRatio > 1) {
                    maxWidth = (int) (maxHeight * ratio);
                } else {
                    maxHeight = (int) (maxWidth / ratio);
                }

                bm = Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
            }catch (OutOfMemoryError | IllegalArgumentException ignore){}
        }
        return bm;
    }

    /**
     * Marker titles and the panel tag carry the id as text; a non-numeric id or an unknown id
     * yields null.
     */
    private ModelOutletItem findOutletById(String outletId){
        ModelOutletItem result = null;
        try{
            long outletId_long = Long.valueOf(outletId).longValue();
            synchronized (outletsById) {
                result =  outletsById.get(outletId_long);
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * The panel is hidden because the outlet it shows may not survive the reload.
     */
    private void refreshOutlets(){
        if(infoView!=null)
            infoView.setVisibility(View.GONE);
        loadOutlets();
        updateRadiusCircle();
    }

    /**
     * Haversine distance on a 6371 km sphere in float precision, truncated to whole meters.
     * Example: one degree of latitude apart gives c ≈ 0.017453, and 0.017453 × 6371 ≈ 111.19 km,
     * about 111194 m. An exception returns 0, which the panel shows as an empty text.
     */
    static long distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        try {
            float R = 6371; //earth radius in km
            float dLat = (float) Math.toRadians(lat2 - lat1);
            float dLon = (float) Math.toRadians(lon2 - lon1);
            float a = (float) (Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2)
                    * Math.cos((float) Math.toRadians(lat1)) * Math.cos((float) Math.toRadians(lat2)));
            float c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
            return (long) (c * R * 1000);// converted to meters
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reloads for two reasons. First, the camera target has moved more than half the radius from
     * the search center, which re-centers the search. Second, the radius has changed, so the same
     * center is searched again. The candidate radius is a third of the visible width along the
     * near edge of the screen.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        try {
            float cameraDistances[] = new float[1];
            Location.distanceBetween(latitude, longitude, cameraPosition.target.latitude, cameraPosition.target.longitude, cameraDistances);
            boolean refresh = false;
            VisibleRegion vr = map.getProjection().getVisibleRegion();
            LatLng nearLeft = vr.nearLeft;
            LatLng nearRight = vr.nearRight;

            // width of the visible region in meters (earth radius in miles times meters per mile)
            double dLat = Math.toRadians(nearRight.latitude - nearLeft.latitude);
            double dLon = Math.toRadians(nearRight.longitude - nearLeft.longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(nearLeft.latitude)) * Math.cos(Math.toRadians(nearRight.latitude))
                    * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            Double distance = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2 * 3958.75 * 1609;
            // Example: a visible width of 30000 m gives 10000, equal to the default radius, so
            // nothing changes. A width of 45000 m gives 15000, which differs by 5000, so the
            // radius becomes 15000.
            distance = (double) (distance.floatValue() / 3);
            double radiusDiff = radius - distance;
            // Differences of 1000 m or less are ignored, so small zooms don't reload. At deep
            // zoom, where a third of the width is 1000 m or less, the radius keeps its last value.
            if (Math.abs(radiusDiff) > 1000 && distance > 1000) {
                radius = distance;
                refresh = true;
            }
            // Measured against the radius as just updated. Example: with radius 10000, a pan of
            // 6000 m exceeds 5000 and re-centers the search.
            if(cameraDistances[0] > radius/2){
                ApiRequests2.cancelRequests(OffersMapController.class.getName());
                latitude = cameraPosition.target.latitude;
                longitude = cameraPosition.target.longitude;
                // The reload starts from the first page around the new center, and a previous
                // empty page no longer blocks the chain.
                outletOffset = 0;
                exhausted = false;
                refreshOutlets();
                // Returning here keeps the radius branch below from starting a second reload.
                return;
            }
            if(refresh){
                ApiRequests2.cancelRequests(OffersMapController.class.getName());
                outletOffset = 0;
                exhausted = false;
                refreshOutlets();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the circle only when a map is attached and no circle exists; otherwise it moves and
     * resizes the existing one.
     */
    private void updateRadiusCircle(){
        if(map!=null && radiusCircle==null) {
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(latitude, longitude))
                    .radius(radius) // In meters
                    .strokeColor(0x66999999);
            radiusCircle = map.addCircle(circleOptions);
        }else if(radiusCircle!=null){
            radiusCircle.setCenter(new LatLng(latitude, longitude));
            radiusCircle.setRadius(radius);
        }
    }

    /**
     * Clears markers and reloads from the first page. Pages still on their way for the old tab or
     * filters are cancelled, so their pins don't join the new ones.
     */
    public final void reset(){
        ApiRequests2.cancelRequests(OffersMapController.class.getName());
        outletOffset = 0;
        exhausted = false;
        // Clearing bumps loadGeneration, so pin work still running for the old load stops before
        // the new load starts.
        clearOutlets();
        refreshOutlets();
    }

    /**
     * Requests one page at the current center, radius and offset. Each completed non-empty page
     * triggers the next request until a page comes back empty. Example: pages of 20, 20, 7 and 0
     * move the offset 0 → 20 → 40 → 47, and the empty page then sets exhausted and ends the chain.
     */
    private void loadOutlets(){
        ApiRequests.loadNearbyOutlets(computeDistance, latitude, longitude, category, filterOptions, offersTab, "" + pageSize,
                "" + outletOffset, ""+(int) radius, new RequestListener() {
                    @Override
                    public void requestStarted() {
                        if(progressBar!=null)
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void requestCompleted(Object response) {
                        if(progressBar!=null)
                            progressBar.setVisibility(View.GONE);

                        ModelOutletsApiResult result = (ModelOutletsApiResult) response;
                        final List<ModelOutletItem> outlets = result.getData().getOutlets();
                        if (outlets != null) {
                            // No outlets: zoom out unless already zoomed out too far
                            try {
                                // Nothing came back and nothing is shown, so the camera steps out
                                // one zoom level while the zoom stays above 3. The steps reach
                                // 11.3, 10.3 and so on down to 2.3 after ten steps. The new camera
                                // position then reaches onCameraChange, where a wider visible area
                                // can enlarge the radius and reload.
                                if (outlets.size() == 0 && (outletsById != null && outletsById.size() == 0)
                                        && (12.3f - zoomOffset > 3 && zoomOffset < 26)) {
                                    zoomOffset += 1f;
                                    CameraPosition position = new CameraPosition.Builder()
                                            .target(map.getCameraPosition().target)
                                            .zoom(12.3f - zoomOffset).build();
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
                                    map.animateCamera(cameraUpdate);
                                } else if (outlets.size() == 0) {
                                    exhausted = true;
                                    if (progressBar != null)
                                        progressBar.setVisibility(View.GONE);
                                }
                                // Old markers are cleared only when the first page of a new load
                                // arrives, so the previous pins stay visible until then; the
                                // circle is re-added because the clear removed it.
                                if (outletOffset == 0) {
                                    clearOutlets();
                                    updateRadiusCircle();
                                }
                                // Advances by the count actually received, not by pageSize, so a
                                // short page still yields the right next offset.
                                outletOffset += outlets.size();
                                // Captured after any clear above, so this page's work belongs to
                                // the current generation.
                                final int generation = loadGeneration;
                                new TaskThread(context, outlets, new TaskCallback() {
                                    @Override
                                    public void doWork(Context context, Object input, Handler handler) {
                                        List<ModelOutletItem> list = (List<ModelOutletItem>) input;
                                        // Pins are bounded by the d_25 dimension in pixels.
                                        int maxDim = AppClass.getAppContext().getResources().getDimensionPixelSize(R.dimen.d_25);
                                        for (int i = 0; i < list.size(); i++) {
                                            try {
                                                // Distance is measured from the user's location, not
                                                // from the search center.
                                                if (computeDistance) {
                                                    long meterDistance = distanceMeters(list.get(i).getLat(), list.get(i).getLng(), userLatitude, userLongitude);
                                                    list.get(i).setDistance(meterDistance);
                                                }

                                                ModelOutletItem ret;
                                                // Checking the generation and inserting under the
                                                // same lock that clearOutlets uses to bump it keeps
                                                // an outlet from an older load out of the cleared
                                                // map. The break abandons the rest of the list.
                                                synchronized (outletsById) {
                                                    if (generation != loadGeneration)
                                                        break;
                                                    ret = outletsById.put(list.get(i).getId(), list.get(i));
                                                }
                                                // put returns the previous entry for this id, so a
                                                // repeated outlet gets no second marker, though its
                                                // stored object is replaced.
                                                if (ret == null) {
                                                    // Convert url image to bitmap
                                                    ModelOutletItem outlet = list.get(i);
                                                    Bitmap pin = loadPinIcon(outlet.getMerchant().getCategory(), outlet.getTop_offer_redeemability(), maxDim);

                                                    MarkerOptions markerOptions;
                                                    // The title carries the outlet id so a marker click
                                                    // can find the outlet; without a pin bitmap the
                                                    // map's default marker icon is used.
                                                    if(pin!=null)
                                                        markerOptions = new MarkerOptions()
                                                                .position(new LatLng(outlet.getLat(), outlet.getLng()))
                                                                .icon(BitmapDescriptorFactory.fromBitmap(pin))
                                                                .title("" + outlet.getId());
                                                    else
                                                        markerOptions = new MarkerOptions()
                                                                .position(new LatLng(outlet.getLat(), outlet.getLng()))
                                                                .title("" + outlet.getId());
                                                    Message message = new Message();
                                                    message.obj = markerOptions;
                                                    message.what = 2;
                                                    handler.sendMessage(message);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        super.onPrepare(context);
                                    }

                                    @Override
                                    public void onHandleMessage(Context context, Message message) {
                                        MarkerOptions markerOptions = (MarkerOptions) message.obj;
                                        // Checked again on the handler side, because a clear can
                                        // run between posting and handling and would otherwise let
                                        // old pins reappear.
                                        if (map != null && markerOptions != null && generation == loadGeneration) {
                                            map.addMarker(markerOptions);
                                        }
                                        super.onHandleMessage(context, message);
                                    }

                                    @Override
                                    public void onPostExecute(Context context, Object output) {
                                        super.onPostExecute(context, output);
                                    }
                                }).start();
                            }catch (Exception ignore){
                                if(progressBar!=null)
                                    progressBar.setVisibility(View.GONE);
                            }
                        }else{
                            // With no outlet list, the offset is stepped back one page. For
                            // example, 40 becomes 20; at 0 it stays 0.
                            if(outletOffset > 0) {
                                outletOffset -= pageSize;
                                if (progressBar != null)
                                    progressBar.setVisibility(View.GONE);
                            }
                        }

                        // A first page that came back empty leaves the offset at 0, so no next
                        // page is requested and only the zoom-out path can lead to more loading.
                        if(outletOffset != 0 && outlets!=null && !exhausted){
                            loadOutlets();
                        }
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        if(progressBar!=null)
                            progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Incrementing loadGeneration under the lock invalidates running doWork loops and queued
     * marker messages; map.clear removes every marker and the circle.
     */
    private void clearOutlets(){
        if(outletsById!=null) {
            synchronized (outletsById) {
                loadGeneration++;
                outletsById.clear();
            }
        }
        if(map!=null)
            map.clear();

        radiusCircle = null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Zero shows nothing. Up to 1000 is shown in meters, and above that in whole kilometers by
     * integer division: 1000 gives "1000 m", 1999 gives "1 km". A null distance fails on unboxing
     * and also returns "".
     */
    private static String formatDistance(Long distance) {
        try {
            if (distance == 0) return "";
            if (distance <= 1000) return distance + " m";
            return distance / 1000 + " km";
        }catch (Exception e){
            return "";
        }
    }

    /**
     * infoView must be non-null, since its child views are looked up before any guarded block. A
     * null filter list keeps the previous filters, while a given list replaces them.
     */
    public final void attach(GoogleMap map, View infoView, ProgressBar bar, List<ModelFilterOptionsItem> filterOptions) {
        outletOffset = 0;

        if(filterOptions!=null){
            this.filterOptions.clear();
            this.filterOptions.addAll(filterOptions);
        }

        this.infoView = infoView;
        this.progressBar = bar;
        merchantNameView = (TextView) infoView.findViewById(R.id.textview_marchent_name_marker);
        outletNameView = (TextView) this.infoView.findViewById(R.id.textview_outlet_name_marker);
        distanceView = (TextView) this.infoView.findViewById(R.id.textview_outlet_distance);

        logoView = (ImageView) this.infoView.findViewById(R.id.imageview_marchent_logo);
        // The tag holds the outlet id set by the marker click. The context from getInstance must
        // be an Activity for the start call; otherwise the cast throws and is caught, and no event
        // is logged.
        this.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ActivityMerchentDetailContainer.start((Activity) context, findOutletById(view.getTag().toString()), category, offersTab);
                    JSONObject att = new JSONObject();
                    att.put("merchant_id", "" + findOutletById(view.getTag().toString()).getMerchant().getId());
                    att.put("outlet_id", "" + findOutletById(view.getTag().toString()).getId());
                    att.put("category_id", AppUtils.getLocalizedText(category));
                    AnalyticsEventJsonHandler.logEvent(context, "Offers Map", "select_merchant", att, true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        try {
            this.map = map;
            map.setOnInfoWindowClickListener(this);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    ModelOutletItem outlet = findOutletById(marker.getTitle());
                    try {
                        // Stored as a Long so that its toString gives the digits findOutletById
                        // parses.
                        OffersMapController.this.infoView.setTag(Long.valueOf(outlet.getId()));
                        logoView.setVisibility(View.VISIBLE);
                        merchantNameView.setText(outlet.getMerchant().getName());
                        outletNameView.setText(outlet.getName());
                        // Clearing the previous logo first keeps an outlet without a logo from
                        // showing the last one.
                        if (logoView != null)
                            logoView.setImageResource(0);

                        if (outlet.getMerchant().getLogo_small_url() != null
                                && !outlet.getMerchant().getLogo_small_url().equals("")) {
                            String mUrl = outlet.getMerchant().getLogo_small_url();
                            if (imageLoader == null) {
                                imageLoader = ImageLoader.getInstance();
                            }
                            // Built once and reused for every later marker click.
                            if (imageOptions == null) {
                                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                                builder.showImageOnFail(R.drawable.entertainer_smile);
                                builder.delayBeforeLoading(0);
                                builder = builder.cacheOnDisk(true);
                                builder.cacheInMemory(true);
                                builder.imageScaleType(ImageScaleType.NONE);
                                builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
                                builder.considerExifParams(true);
                                imageOptions = builder.build();
                            }
                            if (mUrl != null
                                    && !mUrl.equalsIgnoreCase("")) {
                                imageLoader.displayImage(mUrl, logoView, imageOptions);
                            }
                        }
                        // A zero distance shows an empty text.
                        distanceView.setText(formatDistance(outlet.getDistance()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    OffersMapController.this.infoView.setVisibility(View.VISIBLE);
                    // Returning true consumes the click, so the map's default marker handling does
                    // not run and the custom panel shows instead.
                    return true;
                }
            });
            this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    OffersMapController.this.infoView.setVisibility(View.GONE);
                }
            });

            map.getUiSettings().setMyLocationButtonEnabled(true);

            // The my-location layer is turned on only when either the fine or the coarse location
            // permission is granted.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                map.setMyLocationEnabled(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // The values are parsed as float and widened to double. A stored 0,0 is treated as
            // unknown and falls back to the selected location.
            userLatitude = Float.valueOf(AppPrefs.getLatitude(context));
            userLongitude = Float.valueOf(AppPrefs.getLongitude(context));
            if(userLatitude==0 && userLongitude==0){
                userLatitude = Float.valueOf(UserPrefs.getSelectedLocLat(context));
                userLongitude = Float.valueOf(UserPrefs.getSelectedLocLng(context));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // The search starts at the selected location at zoom 12.3, the same base zoom the
            // empty-result steps subtract from. The listener is registered after the move.
            latitude = Float.valueOf(UserPrefs.getSelectedLocLat(context));
            longitude = Float.valueOf(UserPrefs.getSelectedLocLng(context));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.3f);
            map.moveCamera(cameraUpdate);
            map.setOnCameraChangeListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // log open event
        AnalyticsEventJsonHandler.logEvent(context, "Offers Map", "Open", true);
    }

    /**
     * Nulls the shared instance so the next getInstance builds a new controller. Setting exhausted
     * stops the page chain if a response still arrives, and bumping the generation drops pin work
     * in progress.
     */
    public final void release(){
        try {
            instance = null;
            outletOffset = 0;
            exhausted = true;
            if(map!=null)
                map.clear();
            synchronized (outletsById) {
                loadGeneration++;
                this.outletsById.clear();
            }
            ApiRequests2.cancelRequests(OffersMapController.class.getName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
