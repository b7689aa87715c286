/*
 * Shows an editable form for saving a map location: an address label, a name field, and a seek bar
 * that sets a radius and shows it as a number plus a unit string. Clicks on abort and save are
 * both routed through onClick to one IOnLocationFragmentSelected listener, while radius changes go
 * to IOnRadiusChange and the extra options button goes to IOnSuggestNames. Each listener is
 * optional and is skipped while null. The coordinates are only stored for the caller and never
 * displayed.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.maps.model.LatLng;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.interfaces.IOnSuggestNames;
import com.ixrania.surfie.views.basic.FontedTextView;

public class SaveLocationView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * A field initializer runs after the superclass constructor, so resources are already
     * available here; this value becomes the seek bar maximum, so the radius ranges from 0 to it.
     */
    private final int MAXIMUM_RADIUS = getResources().getInteger(R.integer.save_location_max_radius_meters);

    private IOnLocationFragmentSelected mOnLocationFragmentSelected;

    private IOnRadiusChange mOnRadiusChangeListener;

    private FontedTextView mAddressNameTextView;
    private EditText mLocationNameEditText;
    private SeekBar mLocationBordersRadiusSeekBar;
    private FontedTextView mDistanceTextView;
    private FontedTextView mAbortTextView;
    private FontedTextView mSaveChangesTextView;

    /**
     * Unit suffix appended after the number in the distance label.
     */
    private final String DISTANCE_SCALE;
    private ImageButton mMoreOptionsImageButton;

    private LatLng mSelectedLocation;

    private IOnSuggestNames mOnSuggestNamesListener;

    public SaveLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.location_history_set_alarm, this);

        mAddressNameTextView = (FontedTextView) findViewById(R.id.save_location_address_name_TextView);
        mLocationNameEditText = (EditText) findViewById(R.id.save_location_location_name_EditText);
        mLocationBordersRadiusSeekBar = (SeekBar) findViewById(R.id.save_location_location_borders_SeekBar);
        mDistanceTextView = (FontedTextView) findViewById(R.id.save_location_distance_TextView);
        mAbortTextView = (FontedTextView) findViewById(R.id.save_location_abort_TextView);
        // Abort and save share this view as listener; onClick tells them apart by identity.
        mAbortTextView.setOnClickListener(this);
        mSaveChangesTextView = (FontedTextView) findViewById(R.id.save_location_save_changes_TextView);
        mSaveChangesTextView.setOnClickListener(this);

        DISTANCE_SCALE = getResources().getString(R.string.save_location_distance_scale);


        mMoreOptionsImageButton = (ImageButton) findViewById(R.id.save_location_more_options_ImageButton);
        mMoreOptionsImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSuggestNamesListener != null)
                {
                    mOnSuggestNamesListener.onSuggestNames();
                }
            }
        });

        // Must run after DISTANCE_SCALE is assigned, because initSeekBar appends it to the initial
        // label.
        initSeekBar();
    }

    public void setNameSuggestion(String name)
    {
        mLocationNameEditText.setText(name);
    }

    public void setOnSuggestNamesListener(IOnSuggestNames onSuggestNamesListener)
    {
        mOnSuggestNamesListener = onSuggestNamesListener;
    }

    private void initSeekBar() {
        mLocationBordersRadiusSeekBar.setMax(MAXIMUM_RADIUS);
        mLocationBordersRadiusSeekBar.setOnSeekBarChangeListener(this);
        // Sets only the label to zero; no radius listener call happens here.
        String initDistanceValue = 0 + DISTANCE_SCALE;
        mDistanceTextView.setText(initDistanceValue);
    }

    /**
     * Clicks from any other view are ignored.
     */
    @Override
    public void onClick(final View v) {
        if (v == mAbortTextView) {
            abort();
        } else if (v == mSaveChangesTextView) {
            saveChanges();
        }
    }

    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected listener) {
        mOnLocationFragmentSelected = listener;
    }

    public void setOnRadiusChange(IOnRadiusChange listener) {
        mOnRadiusChangeListener = listener;
    }

    private void saveChanges() {
        switchFragment(LocationActionTypes.SAVE_CHANGES);
    }

    private void abort() {
        switchFragment(LocationActionTypes.ABORT);
    }

    /**
     * With no listener set, abort and save do nothing.
     */
    private void switchFragment(LocationActionTypes actionType) {
        if (mOnLocationFragmentSelected != null)
            mOnLocationFragmentSelected.onLocationFragmentSelected(actionType);
    }

    public void setAddress(String address) {
        mAddressNameTextView.setText(address);
    }

    public String getAddress()
    {
        return mAddressNameTextView.getText().toString();
    }

    /**
     * Sets the name of the place
     * @param name the name for the place
     */
    public void setLocationName(String name) {
        mLocationNameEditText.setText(name);
    }

    public String getLocationName() {
        return mLocationNameEditText.getText().toString();
    }

    /**
     * Only stored for the caller; getLocation returns null until this is called.
     */
    public void setLocation(LatLng selectedLocation) {
        mSelectedLocation = selectedLocation;
    }

    public LatLng getLocation() {
        return mSelectedLocation;
    }

    /**
     * Fires for user drags and for programmatic progress changes alike; progress 250 shows "250"
     * followed by the unit string and passes 250 to the listener.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        String distanceText = String.valueOf(progress) + DISTANCE_SCALE;
        mDistanceTextView.setText(distanceText);

        if(mOnRadiusChangeListener !=null)
        {
            mOnRadiusChangeListener.onRadiusChange(progress);
        }
    }

    /**
     * Read straight from the seek bar, so it matches the last value sent to onRadiusChange.
     */
    public int getRadius()
    {
        return mLocationBordersRadiusSeekBar.getProgress();
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; touch start and stop need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
