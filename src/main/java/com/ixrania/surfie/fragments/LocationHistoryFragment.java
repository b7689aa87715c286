/*
 * Shows a child's location history as point views inside LocationHistoryView. The points are
 * filled at view creation from a stored JSON entry keyed "getChildLocations" plus the profile id,
 * and later through setLocations. Selecting a point, the first one automatically or any other by
 * tap, shows its address and notifies every registered IOnLocationPointSelected observer. The
 * history view subscribes itself in each onCreateView and is removed in onDestroyView.
 * setNewProfId must be called before onCreateView for the cache lookup to use that profile.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responses.ChildLocationsActivityResponse;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.ixrania.surfie.views.LocationHistoryView;

import java.io.IOException;
import java.util.ArrayList;

public class LocationHistoryFragment extends LocationBaseFragment implements IOnLocationPointSelected, View.OnClickListener {

	/**
	 * Created by the first add; null entries may be added and are skipped when observers are
	 * informed.
	 */
	private ArrayList<IOnLocationPointSelected> mOnLocationPointSelectedObservers;
	private ChildLocationResponseEntity mLocationPoints[];
	private LocationHistoryView mLocationHistoryView;
	private LocationHistoryPointView mSelectedPoint;
	/**
	 * Compared with differences of SystemClock.elapsedRealtime, so changes to the wall clock do
	 * not affect the check.
	 */
	private final int PREVENT_MULTIPLE_CLICK_THRESHOLD = 1000; // milliseconds
	private long mLastClickTime = 0;
	/**
	 * When empty, the cache key is just "getChildLocations".
	 */
	private String profId = "";
	
	public LocationHistoryFragment(){
		super();
	}
	
	public void setNewProfId(String newId){
		profId = newId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.location_history_fragment, container, false);

		mLocationHistoryView = (LocationHistoryView) v.findViewById(R.id.location_history_fragment);
		mLocationHistoryView.setOnLocationFragmentSelectedListener(mOnLocationFragmentSelected);
		
		// Each onCreateView adds the new history view, and onDestroyView removes it again, so only
		// the current view is notified.
		addOnLocationPointSelectedListener(mLocationHistoryView);
		
		// If the stored entry cannot be read, the view is left without points and no error is
		// shown.
		setCachedData();
		
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next onCreateView subscribes its own history view, so this one leaves.
		mOnLocationPointSelectedObservers.remove(mLocationHistoryView);
	}

	/**
	 * A null or empty array disables location saving and shows the empty state; otherwise the old
	 * point views are removed and rebuilt in array order.
	 */
	public void setLocations(ChildLocationResponseEntity[] locationPoints) {
		mLocationPoints = locationPoints;
		if (locationPoints != null && locationPoints.length > 0) {
			putLocationsInUI();
		} else {
			putNoLocationsInUI();
		}
	}

	/**
	 * Removes from storage all latent LocationPoint views to allow for new
	 * ones.
	 */
	private void removePointViews() {
		mLocationHistoryView.removePoints();
	}

	private void putNoLocationsInUI() {
		mLocationHistoryView.setLocationSaveEnabled(false);
		mLocationHistoryView.setNoLocations();
	}

	private void putLocationsInUI() {
		mLocationHistoryView.setLocationSaveEnabled(true);

		removePointViews();

		boolean isFirst = true;
		LocationHistoryPointView firstPoint = null;
		for (ChildLocationResponseEntity point : mLocationPoints) {
			LocationHistoryPointView locationPoint = new LocationHistoryPointView(getActivity(), null);

			locationPoint.setPlaceName(point.getName());
			locationPoint.setHour(TimeUtil.getDateString(point.getDate(), "HH:mm"));
			locationPoint.setLatLng(new LatLng(point.getLat(), point.getLon()));
			locationPoint.setAccuracy(point.getAccuracy());
			// The tag holds the entity, so updateAddress can later get the address from the view
			// alone.
			locationPoint.setTag(point);
			mLocationHistoryView.addPoint(locationPoint);

			if (isFirst) {
				// The first point goes through the same selection path as a tap, so its address is
				// shown and the observers hear of it before the remaining points are added.
				onLocationPointSelected(locationPoint);

				firstPoint = locationPoint;
				isFirst = false;
			}
			// Every point, the first included, sends its taps to onClick.
			locationPoint.setOnClickListener(this);
		}
		if (firstPoint != null) {
			firstPoint.animateSelectedTrue();
			mSelectedPoint = firstPoint;
			// mSelectedPoint must be set here, because onClick calls animateSelectedFalse on it
			// when another point is tapped.
			mLocationHistoryView.initFirstPoint(mSelectedPoint);
		}
	}

	public void addOnLocationPointSelectedListener(IOnLocationPointSelected listener) {
		if (mOnLocationPointSelectedObservers == null) {
			mOnLocationPointSelectedObservers = new ArrayList<IOnLocationPointSelected>();
		}
		mOnLocationPointSelectedObservers.add(listener);
	}

	@Override
	public synchronized void onLocationPointSelected(LocationHistoryPointView point) {
		updateAddress(point);
		informObservers(point);
	}

	private void informObservers(LocationHistoryPointView point) {
		if (mOnLocationPointSelectedObservers != null) {
			for (IOnLocationPointSelected observer : mOnLocationPointSelectedObservers) {
				if (observer != null) {
					observer.onLocationPointSelected(point);
				}
			}
		}
	}

	private void updateAddress(LocationHistoryPointView point) {
		ChildLocationResponseEntity data = (ChildLocationResponseEntity) point.getTag();
		mLocationHistoryView.setAddressString(data.getAddress());
	}

	@Override
	public void onClick(View v) {
		// mLastClickTime changes only on accepted taps. With taps at 5000 ms, 5600 ms and 6100 ms,
		// the second is ignored (600 < 1000) and the third is accepted (1100).
		if (SystemClock.elapsedRealtime() - mLastClickTime < PREVENT_MULTIPLE_CLICK_THRESHOLD){
            return;
        }
		mLastClickTime = SystemClock.elapsedRealtime();
		
		LocationHistoryPointView point = (LocationHistoryPointView) v;
		// Tapping the point that is already selected skips the animations but still refreshes the
		// address and notifies the observers.
		if (point != mSelectedPoint) {
			mSelectedPoint.animateSelectedFalse();
			point.animateSelectedTrue();
			mSelectedPoint = point;
		}

		onLocationPointSelected(point);
	}
	
	public void setCachedData(){
		Gson gson = cacheUtils.getGsonObject();
		String getChildLocationsJSONString = null;
		try {
			// The stored object is cast to Entry, whose name holds the JSON text; read or class
			// errors are logged and the method returns without changing the view.
			Entry entry = (Entry) InternalStorage.readObject( this.getActivity().getApplicationContext(), "getChildLocations"+profId );
			getChildLocationsJSONString = entry.getName();
		} catch (IOException e) {
			Log.e( "getChildLocationsEGeneral", e.getMessage() );
			return;
		} catch (ClassNotFoundException e) {
			Log.e( "getChildLocationsENotfound", e.getMessage() );
			return;
		}
		ChildLocationsActivityResponse result = gson.fromJson(getChildLocationsJSONString, ChildLocationsActivityResponse.class);		
		
		// Cached locations go through the same setLocations path as fresh data.
		setLocations(result.getChildLocations().getLocations());
	}
}
