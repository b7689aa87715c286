package com.ixrania.surfie.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date picker dialog that opens on today and allows no later date. The picked date goes to the
 * listener set with {@link #setListener}.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener mListener;

    /**
     * Sets the listener told of the picked date. It is not kept when the dialog is recreated.
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar today = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), mListener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());

        return dialog;
    }
}
