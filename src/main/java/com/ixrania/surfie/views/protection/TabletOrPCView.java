/*
 * Inflates two device choices and keeps the chosen FamilyDeviceType in mType. Clicks on either
 * choice go through one shared listener to setType, which also marks the matching choice as
 * selected. The choice survives instance-state saving because it is stored by the enum's ordinal
 * and restored from it.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;

/**
 * Lets the user choose whether a shared family device is a tablet or a computer. The chosen one is
 * shown selected.
 */
public class TabletOrPCView extends LinearLayout {

    /**
     * The kind of shared device; the key is sent to the server.
     */
    public enum FamilyDeviceType {
        /**
         * getKey returns -1, 0 or 1, but saved state uses the ordinal, which is 0, 1 or 2, so
         * reordering these constants changes which type a saved state restores.
         */
        UNSPECIFIED(-1), TABLET(0), PC(1);

        private final int mKey;

        FamilyDeviceType(int key) {
            mKey = key;
        }

        public int getKey() {
            return mKey;
        }
    }

    private static final String STATE_SUPER = "super";
    private static final String STATE_TYPE = "type";

    private final View mTablet;
    private final View mPc;
    private FamilyDeviceType mType = FamilyDeviceType.UNSPECIFIED;

    public TabletOrPCView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tablet_or_pc_view, this);

        mTablet = findViewById(R.id.tablet_device);
        mPc = findViewById(R.id.pc_device);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any clicked view that is not mPc counts as the tablet.
                setType(v == mPc ? FamilyDeviceType.PC : FamilyDeviceType.TABLET);
            }
        };
        mTablet.setOnClickListener(listener);
        mPc.setOnClickListener(listener);
    }

    /**
     * @return the chosen device type, UNSPECIFIED until the user picks one.
     */
    public FamilyDeviceType getType() {
        return mType;
    }

    private void setType(FamilyDeviceType type) {
        mType = type;
        // Both choices are set on each call, so UNSPECIFIED leaves neither selected.
        mTablet.setSelected(type == FamilyDeviceType.TABLET);
        mPc.setSelected(type == FamilyDeviceType.PC);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        // The ordinal is stored rather than the key so it can index values() on restore; PC is
        // saved as 2.
        state.putInt(STATE_TYPE, mType.ordinal());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state being the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        setType(FamilyDeviceType.values()[bundle.getInt(STATE_TYPE)]);
    }
}
