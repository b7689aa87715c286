/*
 * Shows a policy summary (title, footer and one row per policy item) in an inflated layout, and
 * passes clicks on the activate button to the host activity. onAttach requires the activity to
 * implement IAddProtectionMediator and keeps it as the mediator. The data must be set through
 * setData before the view is created. updateToData runs only from onCreateView, and setData just
 * stores the reference without redrawing.
 */
package com.ixrania.surfie.fragments;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.PolicySummaryResponseEntity;
import com.ixrania.surfie.interfaces.IAddProtectionMediator;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.protection.PresetItemView;

public class PresetOverviewFragment extends Fragment {

    private LinearLayout mList;
    private FontedTextView mFooter;
    private PolicySummaryResponseEntity mData;
    private FontedTextView mTitle;
    private IAddProtectionMediator mMediator;

    public PresetOverviewFragment() {
        super();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mMediator = (IAddProtectionMediator) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the interface the host activity is missing, so a
            // wrong host fails as soon as the fragment attaches.
            throw new ClassCastException(activity.toString()
                    + " must implement IAddProtectionMediator");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_protection_preset_overview, container, false);
        View activateButton = v.findViewById(R.id.preset_activate_button);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediator.presetOverviewActivate();
            }
        });
        mFooter = (FontedTextView)v.findViewById(R.id.preset_footer);
        mList = (LinearLayout)v.findViewById(R.id.preset_list);
        // LayoutTransition.CHANGING and the enable/disable calls need API 16, so older devices get
        // no list animation. Only size changes of existing children are animated; rows appearing
        // or disappearing are not.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition childrenResizingAnimation = new LayoutTransition();

            childrenResizingAnimation.enableTransitionType(LayoutTransition.CHANGING);
            childrenResizingAnimation.disableTransitionType(LayoutTransition.APPEARING);
            childrenResizingAnimation.disableTransitionType(LayoutTransition.DISAPPEARING);
            childrenResizingAnimation.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            childrenResizingAnimation.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

            mList.setLayoutTransition(childrenResizingAnimation);
        }
        mTitle = (FontedTextView)v.findViewById(R.id.preset_title);
        // Fills the freshly inflated views from mData if setData was already called, and does
        // nothing otherwise.
        updateToData();
        return v;
    }

    private void updateToData() {
        if(mData == null){
            return;
        }
        mFooter.setText(mData.getFooter());

        // Each row goes in at index 1, ahead of the rows added before it, so items A, B, C end up
        // as first child, C, B, A. This needs the list to already hold at least one child from the
        // layout, or addView throws.
        for(PolicyItemResponseEntity policyItem : mData.getPolicyItems()) {
            PresetItemView newItem = new PresetItemView(getActivity());
            newItem.setData(policyItem);
            mList.addView(newItem, 1);

        }

        mTitle.setText(mData.getTitle());
    }

    /**
     * Only stores the data; it appears when the view is next created.
     */
    public void setData(PolicySummaryResponseEntity data) {
        mData = data;
    }

}
