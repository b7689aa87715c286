/*
 * Shows a child's recent locations on a map above a list, and lets the user save a named place
 * with a radius from a selected point. onCreate reads the child from the intent, adds two
 * fragments to one container (history shown, save hidden), grows the map view from the rectangle
 * the caller passed, requests the map asynchronously, fetches locations and schedules a repeating
 * refresh. Picking a point in the list or tapping its marker sets mSelectedPoint, which the save
 * fragment, the accuracy circle and the camera all use. setFragment swaps the two fragments and
 * sets mShouldAllowBack, so back returns to the list before the exit fade closes the screen.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildLocationsActivityRequest;
import com.ixrania.surfie.comm.requests.SetLocationNameRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsActivityResponse;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.LocationBaseFragment;
import com.ixrania.surfie.fragments.LocationHistoryFragment;
import com.ixrania.surfie.fragments.SaveLocationFragment;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.interfaces.IOnMapAnimation;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.ExpandingRoundMapView;
import com.ixrania.surfie.views.LocationHistoryPointView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LocationHistoryActivity extends BaseActivity
		implements IOnLocationFragmentSelected, IOnLocationPointSelected, IOnRadiusChange, GoogleMap.OnMarkerClickListener, IOnMapAnimation, IChildDataHolder, OnMapReadyCallback {

	/**
	 * Camera tilt in degrees and zoom level applied each time the camera moves to a selected
	 * point.
	 */
	private final float TILT = 10;
	private final float ZOOM = 16;
	/**
	 * Fraction of the border colour's alpha used for the circle fill; see initMapColors.
	 */
	private final float RADUIS_FILL_ALPHA = (float) 0.2;
	private final float RADIUS_STROKE_WIDTH = 4;
	/**
	 * Milliseconds for the fragment area, top image and title to fade in after the map has grown;
	 * EXIT_ANIM_DURATION is the fade-out that runs before finish.
	 */
	private final int FRAGMENT_ALPHA_DURATION = 500;
	private final int EXIT_ANIM_DURATION = 1000;
	/**
	 * Set before a fetch started from onResume or the refresh timer, and cleared by the next good
	 * response, which then passes the locations to the fragment a second time.
	 */
	private boolean resumeFlag = false;
	
	/**
	 * Time-of-day pattern used for the marker snippet.
	 */
	private final String POINT_VIEW_DATE_FORMAT = "HH:mm";
	
	private TextView mActionBarTitle;
	/**
	 * Point whose data feeds the save fragment and accuracy circle; set from a list selection or a
	 * marker tap, null until then and again after finish.
	 */
	private volatile LocationHistoryPointView mSelectedPoint;
	private ChildDataResponseEntity mChildData;
	private FrameLayout mFrameContentLayout;
	private ImageView mBlackTopImageView;
	
	/**
	 * True while the history list is showing and false while the save form is, so back swaps to
	 * the list instead of closing.
	 */
	private boolean mShouldAllowBack  =  true;
	private LocationHistoryFragment mLocationHistoryFragment;
	private SaveLocationFragment mSaveLocationFragment;
	private ExpandingRoundMapView mMapView;
	private GoogleMap mGoogleMap;
	private Circle mRadiusCircle;
	private ProgressBar mProgressBar;
	
	/**
	 * Every added marker is kept so finish can remove them; the map links each marker to its list
	 * point for marker taps, and its values are checked so a point gets at most one marker.
	 */
	private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
	private HashMap<Marker, LocationHistoryPointView> mMarkerHashMap = new HashMap<Marker, LocationHistoryPointView>();
	
	/**
	 * Derived in initMapColors once the map is ready; zero until then.
	 */
	private int RADIUS_FILL_COLOR;
	private int RADIUS_STROKE_COLOR;
	Timer mLocationTimer = new Timer();
	
	/**
	 * Runs on the main thread, posted through myHandler, because the fetch touches views.
	 */
	final Runnable myRunnable = new Runnable() {
	    @Override
		public void run() {
			resumeFlag = true;
			getChildLocations();
	    }
	};
	/**
	 * Created without a looper argument, so it posts to the thread that builds the activity, the
	 * main thread.
	 */
	final Handler myHandler = new Handler();
	/**
	 * Runs on the Timer's background thread, so it only posts myRunnable instead of fetching
	 * itself.
	 */
	TimerTask timeTask = new TimerTask() {
	    @Override
	    public void run() {
	      myHandler.post(myRunnable);
	    }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_history_activity);
		
		Intent intentExtra =  getIntent();
		
		// Must run first: the title, the history fragment's profile id and every fetch read
		// mChildData.
		setChildData(intentExtra);
		initActionBar();
		initFragment();
		mBlackTopImageView	=	(ImageView)findViewById(R.id.location_history_top_black_ImageView);
		mBlackTopImageView.setAlpha(0f);
		
		mProgressBar = (ProgressBar)findViewById(R.id.location_history_progressbar);
		
		mMapView = (ExpandingRoundMapView)findViewById(R.id.location_history_MapView);
		// The map view gets this activity's create, resume, pause and destroy calls forwarded to
		// it.
		mMapView.onCreate(savedInstanceState);
		
		initMapGraphics(intentExtra);
		// The map arrives in onMapReady; until then mGoogleMap is null and the map steps of point
		// selection and radius changes are skipped.
		mMapView.getMapAsync(this);
		getChildLocations();
		// Refresh interval in minutes from a string resource; a non-numeric value leaves 0, which
		// schedules no timer. Example: 5 gives a first delay and period of 5*60*1000 = 300000 ms.
		int refresh_time = 0;
		try{
			refresh_time = Integer.parseInt(getString(R.string.refresh_time_interval));
		}catch(NumberFormatException e){
			Logger.d("LocationHistoryActivity","refresh timeout conversion failed");
		}
		if(refresh_time != 0){
			mLocationTimer.schedule(timeTask, refresh_time*60*1000, refresh_time*60*1000);
		}
	}

	private void initActionBar() {
		// Finds the platform's own action bar title view by resource name so it can be faded; it
		// stays invisible until onMapIncreased.
		final int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		mActionBarTitle = (TextView) findViewById(titleId);
		mActionBarTitle.setAlpha(0);
		
		if(mChildData != null){
			// Picks the gender-specific title template and fills its placeholder with the child's
			// name.
			String	 title	=	CustomString.byGender(R.array.location_history_actionbar_title, mChildData.getGender(), getApplicationContext());
			getActionBar().setTitle(String.format(title, mChildData.getName()));
		}
		
		
	}
	
	/**
	 * Reads the centre and size passed by the launching screen, each 0 when absent, and gives them
	 * to the map view so it can expand from that rectangle.
	 */
	private void initMapGraphics(Intent intentExtra) {
		if (intentExtra != null) {
			final int yCenter = intentExtra.getIntExtra("com.aldelor.ixrania.map.intent.Y_CENTER", 0);
			final int xCenter = intentExtra.getIntExtra("com.aldelor.ixrania.map.intent.X_CENTER", 0);
			final int width = intentExtra.getIntExtra("com.aldelor.ixrania.map.intent.WIDTH", 0);
			final int height = intentExtra.getIntExtra("com.aldelor.ixrania.map.intent.HEIGHT", 0);
			
			// start the fade-in once the map view is about to be drawn
			mMapView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					
					// Removed on the first call so the fade starts once, not on every redraw.
					mMapView.getViewTreeObserver().removeOnPreDrawListener(this);
					startMapAnimation();
					// Returning true lets this frame draw.
					return true;
				}
				
			});
			
			mMapView.initMap(xCenter, yCenter, width, height);

		}
	}
	
	/**
	 * Fades the map view in over 250 ms, then starts the view's own expand animation, which
	 * reports back through onMapIncreased.
	 */
	private void startMapAnimation() {
		float mapAlpha = (float)0.0;
		ObjectAnimator mapAlphaAnimator = ObjectAnimator.ofFloat(mMapView, "alpha", mapAlpha, 1);
		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				mMapView.startAnimation();
			}
		};
		mapAlphaAnimator.setDuration(250).addListener(listener);
		mapAlphaAnimator.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads locations whenever the screen comes to the foreground, including right after
		// onCreate's own fetch.
		resumeFlag = true;
		getChildLocations();
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The refresh timer's thread would keep the activity alive and polling.
		mLocationTimer.cancel();
	}
	
	/**
	 * Restarts the map view's expand animation; the View argument is not read.
	 */
	public void startAnimation(View view) {
		
		mMapView.startAnimation();
	}
	
	@Override
	public void onBackPressed() {

		// While the save form is showing, back returns to the list; otherwise the exit fade runs
		// and then finishes.
		if (mShouldAllowBack == false)	{
			setFragment(mLocationHistoryFragment);
		}
		else	{
			runExitAnimation();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button acts exactly like back.
		if(item.getItemId()==android.R.id.home){
			onBackPressed();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Fades map, fragment area, top image and title to zero together, then finishes; finish turns
	 * off the window transition, so this fade is the whole visible exit.
	 */
	private void runExitAnimation() {
		
		float zeroAlpha = 0;
		
		ObjectAnimator mapAlphaAnimator = ObjectAnimator.ofFloat(mMapView, "alpha", zeroAlpha);
		ObjectAnimator fragmentContentLayoutAlphaAnimator = ObjectAnimator.ofFloat(mFrameContentLayout, "alpha", zeroAlpha);
		ObjectAnimator blackTopAlphaAnimator = ObjectAnimator.ofFloat(mBlackTopImageView, "alpha", zeroAlpha);
		ObjectAnimator actionBarTitleAlphaAnimator = ObjectAnimator.ofFloat(mActionBarTitle, "alpha", zeroAlpha);
		
		AnimatorSet set = new AnimatorSet();
		set.play(blackTopAlphaAnimator).with(fragmentContentLayoutAlphaAnimator).with(mapAlphaAnimator).with(actionBarTitleAlphaAnimator);
		set.setDuration(EXIT_ANIM_DURATION).addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				
				finish();
			}
		});
		set.start();
		
	}
	
	/**
	 * Both fragments are added once to the same container with the save form hidden; setFragment
	 * later only hides and shows them, so each keeps its state across swaps.
	 */
	private void initFragment() {
		mFrameContentLayout = (FrameLayout) findViewById(R.id.location_history_fragment_content);
		// Starts transparent and fades in with the top image and title in onMapIncreased.
		mFrameContentLayout.setAlpha(0);
		
		mLocationHistoryFragment = new LocationHistoryFragment();
		mLocationHistoryFragment.addOnLocationPointSelectedListener(this);
		mLocationHistoryFragment.setOnLocationFragmentSelectedListener(this);
		mLocationHistoryFragment.setNewProfId(mChildData.getProfileId());
		
		mSaveLocationFragment = new SaveLocationFragment();
		mSaveLocationFragment.setOnLocationFragmentSelectedListener(this);
		mSaveLocationFragment.setOnRadiusChangeListener(this);
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		transaction.add(R.id.location_history_fragment_content, mSaveLocationFragment);
		transaction.hide(mSaveLocationFragment);
		
		transaction.add(R.id.location_history_fragment_content, mLocationHistoryFragment);
		transaction.commit();
	}
	
	/**
	 * Leaves mChildData null when the intent has no extras or no parcel under the key.
	 */
	private void setChildData(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mChildData = extras.getParcelable("com.aldelor.ixrania.CHILD_DATA");
			}
		}
	}

	/**
	 * Called from onMapReady: registers for the map view's grow and shrink callbacks and turns off
	 * the zoom, my-location and compass controls.
	 */
	private void initMap() {
		
		MapsInitializer.initialize(this);
		
		mMapView.setOnMapAnimationListener(this);
		
		if (mGoogleMap != null) {
			mGoogleMap.setBuildingsEnabled(true);
			UiSettings uiSettings = mGoogleMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setCompassEnabled(false);
		}
		
		initMapColors();

	}
	
	/**
	 * Keeps the border's RGB and scales its alpha by RADUIS_FILL_ALPHA. Example: an opaque border,
	 * alpha 255, gives round(255*0.2) = 51 for the fill.
	 */
	private void initMapColors() {
		RADIUS_STROKE_COLOR = getResources().getColor(R.color.save_location_radius_border);
		final float opacity = RADUIS_FILL_ALPHA;
		final float alpha = Math.round(Color.alpha(RADIUS_STROKE_COLOR) * opacity);
		final int red = Color.red(RADIUS_STROKE_COLOR);
		final int green = Color.green(RADIUS_STROKE_COLOR);
		final int blue = Color.blue(RADIUS_STROKE_COLOR);
		RADIUS_FILL_COLOR = Color.argb((int)alpha, red, green, blue);
	}

	/**
	 * Shows the spinner and queues a request for up to getLocationLimit() locations from the last
	 * getHoursBack() hours of this child; every listener path hides the spinner again.
	 */
	private void getChildLocations() {
		mProgressBar.setVisibility(View.VISIBLE);

		Class<ChildLocationsActivityResponse> responseClass = ChildLocationsActivityResponse.class;

		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this)	{
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// The super call shows the error dialog; the fragment then receives null instead
				// of a list.
				super.onErrorResponse(error);

				mProgressBar.setVisibility(View.GONE);
				if (mLocationHistoryFragment != null) {
					mLocationHistoryFragment.setLocations(null);
				}

			}
		};

		ResponseListener<ChildLocationsActivityResponse> responseListener = new ResponseListener<ChildLocationsActivityResponse>()	{

			@SuppressWarnings("deprecation")
			@Override
			public void onGoodResponse(final ChildLocationsActivityResponse response) {
				mProgressBar.setVisibility(View.GONE);

				// The list reaches the fragment only when the history fragment still exists, which
				// finish ends by nulling it.
				if (response != null && mLocationHistoryFragment != null) {

					mLocationHistoryFragment.setLocations(response.getChildLocations().getLocations());
					if(resumeFlag){
						resumeFlag = false;
						mLocationHistoryFragment.setLocations(response.getChildLocations().getLocations());
					}
				}

			}
			@Override
			public void onBadResponse(StatusResponseEntity statusResponseEntity) {

				mProgressBar.setVisibility(View.GONE);

				// A non-OK status from the server is shown as its own message in a dialog.
				DialogCreator.showErrorDialog(LocationHistoryActivity.this, statusResponseEntity.getString(LocationHistoryActivity.this));
			}
		};

		GetChildLocationsActivityRequest<ChildLocationsActivityResponse> request = new GetChildLocationsActivityRequest<>(responseClass, responseListener, errorListener, getApplicationContext(),
				BaseRequest.UrlPrefix.DEV);

		IxraNiaApplication ixraNiaApplication = getIxraNiaApplication();
		
		// Sends product, account, profile, this device, the child's device, image size, the
		// 24-hour window and the 10-item limit, tagged with the activity's request tag.
		request.setData(ixraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), mChildData.getProfileId(),
					ixraNiaApplication.getDeviceIdentifier(), mChildData.getPsDeviceId(), ixraNiaApplication.getImageSize(), getHoursBack(),
					getLocationLimit(), ErrorCodes.OK.key()).setTag(getVolleyTag());
		
		Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
	}

	/**
	 * Sets mShouldAllowBack by fragment type, then hides the other of the two fragments from
	 * initFragment and shows this one with slide animations; any fragment other than the history
	 * list hides the list.
	 */
	private void setFragment(LocationBaseFragment fragment) {
		
		if(fragment instanceof LocationHistoryFragment)	{
			mShouldAllowBack = true;
		}
		else	{
			mShouldAllowBack = false;
		}
		fragment.setOnLocationFragmentSelectedListener(this);
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		transaction.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_out_down, R.animator.slide_in_up, R.animator.slide_out_down);
		transaction.hide(fragment == mLocationHistoryFragment ? mSaveLocationFragment : mLocationHistoryFragment);
		transaction.show(fragment);
		transaction.commit();
	}
	
	@Override
	public void onLocationFragmentSelected(LocationActionTypes actionType) {
		// Routes the fragments' button actions: abort returns to the list, save location opens the
		// form for the selected point, save changes sends the form.
		switch (actionType)	{
		
		case ABORT:
			abort();
			break;

		case SAVE_LOCATION:
			saveLocation();
			break;
			
		case SAVE_CHANGES:
			savePoint();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onLocationPointSelected(LocationHistoryPointView point) {
		initiateGoogleMap(mGoogleMap, point);
		switchSelectedPoint(point);
		mSaveLocationFragment.getNameSuggestions(point);
		if(getString(R.string.show_accuracy_radius).equals("1")){
			onRadiusChange(mSaveLocationFragment.getRadius());
		}
	}
	
	private void switchSelectedPoint(LocationHistoryPointView point) {
		
		mSelectedPoint = point;
	}
	
	
  	/**
  	 * A marker is added only when the point carries location data and has no marker yet; the
  	 * camera moves to the point either way.
  	 */
  	private void initiateGoogleMap(GoogleMap map, LocationHistoryPointView point) {
		if (map == null) {
			return;
		}
  		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
  		
  		LatLng latlng = point.getLatLng();
  		ChildLocationResponseEntity data = (ChildLocationResponseEntity)point.getTag();
  		if (data != null)	{
	  		if(!mMarkerHashMap.containsValue(point)){
		  		Marker marker = map.addMarker(new MarkerOptions()
	  			.position(latlng)
	  			.title("\u200e" + data.getName())
				.icon(BitmapDescriptorFactory.fromResource(CucumberFactory.getCucumberResourceNoAnim(mChildData)))
	  			.snippet(TimeUtil.getDateString(data.getDate(), POINT_VIEW_DATE_FORMAT)));
		  		marker.showInfoWindow();
		  		
		  		map.setOnMarkerClickListener(this);
		  		mMarkerHashMap.put(marker, point);
		  		mMarkerList.add(marker);
	  		}
  		}
  		
  		CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng).zoom(ZOOM).tilt(TILT).build();
  		
  		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
  	
  	@Override
  	public void finish() {
  		super.finish();
  		for(Marker elem: mMarkerList){
  			if(elem != null){
  				elem.remove();
  			}
  		}
  		if(mGoogleMap != null){
  			mGoogleMap.clear();
  		}
  		
  		mSelectedPoint = null;
  		mGoogleMap = null;
  		mLocationHistoryFragment = null;
  		mSaveLocationFragment = null;
  		overridePendingTransition(0, 0);
  	}

	@Override
	public void onRadiusChange(int newRadius) {
		//map circle radius according to speceficc point
  		if(mGoogleMap != null)	{
  			clearRaduis();
  			CircleOptions circleOptions = new CircleOptions();
  			circleOptions.center(mSelectedPoint.getLatLng())
  					.radius(mSelectedPoint.getAccuracy())
  					.strokeColor(RADIUS_STROKE_COLOR)
  					.strokeWidth(RADIUS_STROKE_WIDTH)
  					.fillColor(RADIUS_FILL_COLOR);
  			mRadiusCircle = mGoogleMap.addCircle(circleOptions);
  		}
	}
	
	private void clearRaduis() {
		if(mRadiusCircle != null)	{
			mRadiusCircle.remove();
		}
		
	}

	private void abort() {
		setFragment(mLocationHistoryFragment);
	}

	/**
	 * Sends the form's name, address, position and radius; a good response reloads the locations
	 * and returns to the list, a bad status shows its message and keeps the form open.
	 */
	private void savePoint() {
		mProgressBar.setVisibility(View.VISIBLE);
		
		Class<BaseResponse> responseClass = BaseResponse.class;
		
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this);
		
		ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {

			@Override
			public void onBadResponse(StatusResponseEntity statusResponseEntity) {
				mProgressBar.setVisibility(View.GONE);
				
				DialogCreator.showErrorDialog(LocationHistoryActivity.this, statusResponseEntity.getString(LocationHistoryActivity.this));
			}

			@Override
			public void onGoodResponse(BaseResponse response) {
				mProgressBar.setVisibility(View.GONE);
				getChildLocations();
				setFragment(mLocationHistoryFragment);
			}
		};
		
		SetLocationNameRequest<BaseResponse> request = new SetLocationNameRequest<>(responseClass, responseListener, errorListener, getApplicationContext(),
				BaseRequest.UrlPrefix.DEV);
		
		IxraNiaApplication ixraNiaApplication = getIxraNiaApplication();
		String nameEncoded= null;
		String addressEncoded= null;
		// Name and address are sent as UTF-8 bytes in Base64 without line breaks; for example
		// "Home" becomes "SG9tZQ==". The default-charset branch runs only if UTF-8 encoding
		// throws.
		try {
			addressEncoded = Base64.encodeToString(mSaveLocationFragment.getAddress().getBytes("utf-8"), Base64.NO_WRAP);
			nameEncoded = Base64.encodeToString(mSaveLocationFragment.getLocationName().getBytes("utf-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			Logger.e(getClass().getSimpleName(), e.toString());
			addressEncoded = Base64.encodeToString(mSaveLocationFragment.getAddress().getBytes(Charset.defaultCharset()), Base64.NO_WRAP);
			nameEncoded = Base64.encodeToString(mSaveLocationFragment.getLocationName().getBytes(Charset.defaultCharset()), Base64.NO_WRAP);
		}
		LatLng pos = mSaveLocationFragment.getLocation();
		
		request.setData(ixraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), pos.latitude,
				pos.longitude, addressEncoded, nameEncoded, mSaveLocationFragment.getRadius(), ErrorCodes.OK.key()).setTag(getVolleyTag());
		
		Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
	}

	/**
	 * Does nothing until a point is selected; otherwise loads that point's data into the form and
	 * shows it.
	 */
	private void saveLocation() {
		if (mSelectedPoint != null) {
			ChildLocationResponseEntity data = (ChildLocationResponseEntity)mSelectedPoint.getTag();
			mSaveLocationFragment.setData(data);
			mSaveLocationFragment.setOnRadiusChangeListener(this);
			setFragment(mSaveLocationFragment);
			if(getString(R.string.show_accuracy_radius).equals("1")){
				onRadiusChange(mSaveLocationFragment.getRadius());
			}
		}
		
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		LocationHistoryPointView locationPoint = mMarkerHashMap.get(marker);
		if(locationPoint != null){
			if(locationPoint != mSelectedPoint){
				switchSelectedPoint(locationPoint);
				mSelectedPoint.performClick();
				
				if (mRadiusCircle != null) {
					mRadiusCircle.remove();
				}
				ChildLocationResponseEntity data = (ChildLocationResponseEntity) mSelectedPoint.getTag();
				mSaveLocationFragment.setData(data);
				if(getString(R.string.show_accuracy_radius).equals("1")){
					onRadiusChange(mSaveLocationFragment.getRadius());
				}
			}
		}
    	return true;
	}


	@Override
	public void onMapIncreased() {
		mFrameContentLayout.animate().alpha(1).setDuration(FRAGMENT_ALPHA_DURATION).start();
		mBlackTopImageView.animate().alpha(1).setDuration(FRAGMENT_ALPHA_DURATION).start();
		mActionBarTitle.animate().alpha(1).setDuration(FRAGMENT_ALPHA_DURATION).start();
		
	}

	
	@Override
	public void onMapDecreased() {
		finish();
	}

	@Override
	public String getChildName() {
		return mChildData.getName();
	}

	@Override
	public String getChildProfileId() {
		return mChildData.getProfileId();
	}

	@Override
	public Gender getChildGender() {
		return mChildData.getGender();
	}

	@Override
	protected String getActionBarTitle() {
		return null;
	}
	
	
	/**
	 * Loads a stored entry keyed by "getChildLocations" plus the profile id, whose name field
	 * holds the response JSON, and shows its locations; a read error logs and returns without
	 * changing the list.
	 */
	protected void setCachedData(){
		Gson gson = cacheUtils.getGsonObject();
		Entry entry;
		try {
			entry = (Entry) InternalStorage.readObject(LocationHistoryActivity.this, "getChildLocations" + mChildData.getProfileId());
		} catch (IOException e) {
			Log.e("getChildLocationsEGeneral",e.getMessage());
			return;
		} catch (ClassNotFoundException e) {
			Log.e("getChildLocationsENotfound",e.getMessage());
			return;
		}
		ChildLocationsActivityResponse response = gson.fromJson(entry.getName(), ChildLocationsActivityResponse.class);
		mLocationHistoryFragment.setLocations(response.getChildLocations().getLocations());
	}
	
	/**
	 * Fixed request sizes: at most 10 locations from the last 24 hours.
	 */
	private int getLocationLimit() {
		return 10;
	}

	private int getHoursBack() {
		
		return 24;
	}

	@Override
	protected String getScreenName() {
		return "Child location screen";
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		initMap();
	}

}
