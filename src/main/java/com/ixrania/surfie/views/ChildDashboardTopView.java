/*
 * Shows the top block of a child's dashboard: photo, name, status line, an arrow and a rounded map
 * with the child's location, all of which shrink as a slide offset grows. setData stores the child
 * data, fills the texts, picks the fallback picture by gender and loads the photo through Glide.
 * The map marker comes from setMapPosition, which needs both the GoogleMap delivered to onMapReady
 * and the stored child data, so whichever of setData and onMapReady runs second draws it.
 * updateUserInterface turns a slide offset into a 0..1 factor that drives alpha, scale and
 * translation. Taps on the photo, name, status or arrow all report the SUMMARY screen.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.CucumberFactory;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChildDashboardTopView extends RelativeLayout implements OnMapReadyCallback {

	/**
	 * Camera tilt in degrees and zoom level used each time setMapPosition moves the camera.
	 */
	private static final int MAP_TILT = 10;
	private static final int MAP_ZOOM = 14;

	private CircleImageView mUserPhotoImageView;
	private TextView mUserNameTextView;
	private TextView mUserStatusTextView;
	private ImageView mRightArrowImageView;
	private View mPivotView;
	private IOnDrawerDashboardTabClicked mTabClickedListener;
	private RelativeLayout mLocationLayout;
	private RoundMapView mMapView;
	private GoogleMap mGoogleMap;

	/**
	 * Kept so setMapPosition can still place the marker when the map becomes ready after setData.
	 */
	private ChildDataResponseEntity mChildData;
	
	/**
	 * Drawable id used as Glide's placeholder and error image; it is zero until setChildGender has
	 * run.
	 */
	private int fallbackImage;

	public ChildDashboardTopView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.child_dashboard_top_view, this);

		mUserPhotoImageView = (CircleImageView) findViewById(R.id.dashboard_top_user_photo);
		mUserNameTextView = (TextView) findViewById(R.id.dashboard_top_user_name);
		mRightArrowImageView = (ImageView) findViewById(R.id.dashboard_top_arrow_right);
		mUserStatusTextView = (TextView) findViewById(R.id.dashboard_top_user_status);
		mLocationLayout = (RelativeLayout) findViewById(R.id.dashboard_top_locationLayout);
		// The pivot X needs a measured width, so it is set on the first global layout pass and the
		// listener then removes itself; a centred pivot makes updateUserInterface shrink the map
		// toward its horizontal middle.
		ViewTreeObserver viewTreeObserver = mLocationLayout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				removeGlobalLayout(getViewTreeObserver(), this);
				mLocationLayout.setPivotX(mLocationLayout.getWidth() * 0.5f);
			}
		});

		mPivotView = findViewById(R.id.dashboard_top_pivot_View);

		// The map view is only looked up at runtime, not in the layout editor's preview.
		if (!isInEditMode()) {
			mMapView = (RoundMapView) findViewById(R.id.dashboard_top_map);
		}

		// One listener shared by the photo, name, status and arrow views.
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional; without one, taps do nothing.
				if (mTabClickedListener == null) {
					return;
				}
				mTabClickedListener.onDrawerTabClicked(ChildContentScreen.SUMMARY);
			}
		};

		mUserPhotoImageView.setOnClickListener(clickListener);
		mUserNameTextView.setOnClickListener(clickListener);
		mUserStatusTextView.setOnClickListener(clickListener);
		mRightArrowImageView.setOnClickListener(clickListener);
		// The map arrives later in onMapReady; until then mGoogleMap is null and setMapPosition
		// returns early.
		mMapView.getMapAsync(this);
	}

	public void setTabClickedListener(IOnDrawerDashboardTabClicked l) {
		mTabClickedListener = l;
	}

	/**
	 * Returns the Y scale last set by updateUserInterface: 1 when fully shown, 0 when collapsed.
	 */
	public float getMapScale() {
		return mLocationLayout.getScaleY();
	}

	/**
	 * INVISIBLE keeps the layout's space, unlike GONE, so surrounding views do not move.
	 */
	public void setMapEnabled(boolean enabled) {
		if (enabled) {
			mLocationLayout.setVisibility(VISIBLE);
		}
		else {
			mLocationLayout.setVisibility(INVISIBLE);
		}
	}

	private void removeGlobalLayout(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// removeGlobalOnLayoutListener is deprecated from JELLY_BEAN on, so pick the call by API level
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			viewTreeObserver.removeGlobalOnLayoutListener(listener);
		}
		else {
			viewTreeObserver.removeOnGlobalLayoutListener(listener);
		}
	}

	public RoundMapView getMapView() {
		return mMapView;
	}

	public void setName(String userName) {
		mUserNameTextView.setText(userName);
	}

	public void setStatus(String status) {
		mUserStatusTextView.setText(status);
	}

	/**
	 * Bottom edge of the pivot view relative to its parent; updateUserInterface uses it as the
	 * map's Y pivot.
	 */
	public int getYPivotPoint() {
		return mPivotView.getBottom();
	}

	private static final float UI_ANIMATION_SCALE_INCREAMENT = 2f;

	public void updateUserInterface(float slideOffset) {
		float yPivotPoint = getYPivotPoint();

		// doubling the offset makes the UI fully collapse at 50 percent of the slide
		float time = 1.0f - UI_ANIMATION_SCALE_INCREAMENT * slideOffset;

		// Worked values: offset 0.25 gives 0.5 and offset 0.5 gives 0; offsets above 0.5 or below
		// 0 are clamped to the range 0..1.
		if (time < 0) {
			time = 0;
		}
		else if (time > 1) {
			time = 1.0f;
		}

		// A quarter of the photo height, scaled by how far the collapse has gone; the division is
		// integer, so a 130 px photo at time 0.5 gives 32 * 0.5 = 16 px.
		float translationY = (mUserPhotoImageView.getBottom() - mUserPhotoImageView.getTop()) / 4 * (1.0f - time);

		mUserNameTextView.setAlpha(time);
		mUserNameTextView.setTranslationY(translationY);

		mRightArrowImageView.setAlpha(time);
		mRightArrowImageView.setTranslationY(translationY);

		mUserPhotoImageView.setScaleX(time);
		mUserPhotoImageView.setScaleY(time);
		mUserPhotoImageView.setAlpha(time);

		mUserStatusTextView.setAlpha(time);
		// The status text moves the opposite way to the name and arrow, by the same distance.
		mUserStatusTextView.setTranslationY(-translationY);

		// The map scales about a centred X and the pivot view's bottom edge, so it shrinks toward
		// that point.
		mLocationLayout.setPivotY(yPivotPoint);
		mLocationLayout.setScaleY(time);
		mLocationLayout.setScaleX(time);
	}

	/**
	 * Unlike getYPivotPoint, this is the pivot view's top edge in screen coordinates.
	 */
	public int getYPivotLocationOnScreen() {
		int[] location = new int[2];
		mPivotView.getLocationOnScreen(location);
		return location[1];
	}

	public void setData(ChildDataResponseEntity childData) {
		// A null argument is ignored and the previous data stays in place.
		if (childData == null) {
			return;
		}

		mChildData = childData;
		setName(childData.getName());
		setStatus(childData.getChildActivityDescription());
		// If the map is not ready yet, setMapPosition returns early and onMapReady draws the
		// marker later.
		if (childData.getChildLocation() != null && childData.displayMobileAndLocation()) {
			setMapPosition();
		}
		// Gender goes first so fallbackImage is set before setChildPicture passes it to Glide.
		setChildGender(childData.getGender());
		setChildPicture(childData.getPicUrl());

	}

	public void setMapPosition() {
		if (mGoogleMap == null || mChildData == null || mChildData.getChildLocation() == null
				|| !mChildData.displayMobileAndLocation()) {
			// map or child location not available yet, or not to be shown
			return;
		}

		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		ChildLocationResponseEntity currentLocation = mChildData.getChildLocation();
		LatLng gps = new LatLng(currentLocation.getLat(), currentLocation.getLon());

		// The marker icon resource is chosen by CucumberFactory.getCucumberResourceNoAnim from the
		// child data.
		final MarkerOptions markerOptions = new MarkerOptions().position(gps).icon(BitmapDescriptorFactory
				.fromResource(CucumberFactory.getCucumberResourceNoAnim(mChildData)));

		// The marker of an earlier call goes, so only the current position shows.
		mGoogleMap.clear();
		mGoogleMap.addMarker(markerOptions);

		CameraPosition cameraPos = new CameraPosition.Builder().target(gps).zoom(MAP_ZOOM).tilt(MAP_TILT).build();
		final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPos);
		// animateCamera moves the camera smoothly to the target instead of jumping to it.
		mGoogleMap.animateCamera(cameraUpdate);

	}

	public void setChildPicture(String url) {
		Glide.with(getContext()).load(url).placeholder(fallbackImage)
				.error(fallbackImage).into(mUserPhotoImageView);
	}
	
	/**
	 * Drops the URL's bitmap from the Communicator cache, then does the same Glide load as
	 * setChildPicture.
	 */
	public void setChildPictureNoCache(String url) {
		Communicator.getInstance(getContext().getApplicationContext()).removeBitmapFromCache(url);
		Glide.with(getContext()).load(url).placeholder(fallbackImage)
				.error(fallbackImage).into(mUserPhotoImageView);
	}

	private void setChildGender(Gender gender) {

		// GIRL gets the girl picture, NA_AKA_IT and UNKNOWN get the family device picture, and
		// every other value, BOY included, gets the boy picture.
		switch (gender) {
		case GIRL:
			fallbackImage = R.drawable.add_picture_girl;
			break;
		case NA_AKA_IT:
		case UNKNOWN:
			fallbackImage = R.drawable.family_device;
			break;
		default:
			fallbackImage = R.drawable.add_picture_boy;
			break;
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Stores the map, then places the marker in case setData already ran.
		mGoogleMap = map;
		setMapPosition();
	}

}
