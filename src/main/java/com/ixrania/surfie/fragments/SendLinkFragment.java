/*
 * Screen for sending an install link through the host activity's ISendLinkMediator: either to a
 * typed email address for a PC, or to a profile for a tablet or Android device. Instances should
 * come from getInstance, because onCreate reads the arguments bundle without a null check. The
 * child-flow and PC flags decide both the layout and the button's action: only a non-child flow
 * with the PC flag set takes the email path.
 */
package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.interfaces.ISendLinkMediator;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

public class SendLinkFragment extends Fragment {

    public static class Keys {
        public static final String IS_CHILD_FLOW = "SEND_LINK_FRAGMENT_IS_CHILD_FLOW";
        public static final String IS_PC = "SEND_LINK_FRAGMENT_IS_PC";
        public static final String PROFILE_ID = "PROFILE_ID";
        public static final String CHILD_NAME = "SEND_LINK_FRAGMENT_CHILD_NAME";
        public static final String CHILD_GENDER = "SEND_LINK_FRAGMENT_CHILD_GENDER";
    }

    /**
     * Profile id used when the host activity does not implement IChildNameHolder.
     */
    private static final String DEFAULT_PROFILE_ID = "0";
    private boolean mChildFlow;
    private boolean mIsPC;
    private String mChildName;
    private Gender mGender;
    private ISendLinkMediator mMediator;


    /**
     * gender must be non-null, since its key is stored in the bundle.
     */
    public static final SendLinkFragment getInstance(boolean isChildFlow, boolean isPc, String childName, Gender gender) {
        SendLinkFragment fragment = new SendLinkFragment();
        Bundle b = new Bundle();
        b.putBoolean(Keys.IS_CHILD_FLOW, isChildFlow);
        b.putBoolean(Keys.IS_PC, isPc);
        b.putString(Keys.CHILD_NAME, childName);
        b.putInt(Keys.CHILD_GENDER, gender.key());
        fragment.setArguments(b);
        return fragment;
    }

    public SendLinkFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Flags default to true when the key is missing, which selects the Android layout and the
        // tablet path.
        mChildFlow = args.getBoolean(Keys.IS_CHILD_FLOW, true);
        mIsPC = args.getBoolean(Keys.IS_PC, true);
        mChildName = args.getString(Keys.CHILD_NAME, null);
        // A missing gender falls back to Gender.fromKey(0).
        mGender= Gender.fromKey(args.getInt(Keys.CHILD_GENDER, 0));
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mMediator = (ISendLinkMediator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ISendLinkMediator");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(layout(), container, false);
        View activateButton = v.findViewById(R.id.send_link_button);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLink();
            }
        });

        TextView title = (TextView)v.findViewById(R.id.send_link_title);
        // A title variant is picked by gender from the string array, then used as a format pattern
        // with the child name as its only argument.
        String titleString = CustomString.byGender(R.array.send_link_title, mGender, getActivity().getApplicationContext());
        titleString = String.format(titleString, mChildName);

        title.setText(titleString);
        return v;
    }

    /**
     * The child flow always uses the Android layout. The non-child flow uses the PC layout only
     * when mIsPC is true, and the Android layout otherwise.
     */
    private int layout() {
        if(mChildFlow) {
            return R.layout.add_protection_android_send_link;
        } else {
            if(mIsPC) {
                return R.layout.add_protection_pc_send_link;
            } else {
                return R.layout.add_protection_android_send_link;
            }
        }
    }

    private void sendLink() {
        if(!mChildFlow && mIsPC) {
            // This branch runs exactly when layout() chose the PC layout, which is where the email
            // field is looked up.
            EditText email = ((EditText)getView().findViewById(R.id.send_link_email));
            String emailText = email.getText().toString();
            if(isValidEmail(emailText)) {
                mMediator.sendComputerLink(emailText);
            } else {
                Toast.makeText(getActivity(), R.string.error_send_link_invalid_email_format, Toast.LENGTH_SHORT).show();

            }
        } else {
            String profileId;
            try {
                // IChildNameHolder is optional on the activity. Without it, the id falls back to
                // "0" and the cast failure is logged.
                profileId = ((IChildNameHolder)getActivity()).getSendLinkProfileId();
            } catch (ClassCastException cce) {
                Logger.e(getClass().getSimpleName(), cce.toString());
                profileId = DEFAULT_PROFILE_ID;
            }
            mMediator.sendTabletLink(profileId);
        }
    }

    /**
     * Null or empty input fails before the regex. Otherwise the whole string must match Android's
     * EMAIL_ADDRESS pattern, because matches() is used rather than find().
     */
    private static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
