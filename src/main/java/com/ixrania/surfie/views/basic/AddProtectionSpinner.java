package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Spinner of the {@code android:entries} items that starts with nothing selected and shows its
 * {@code android:prompt} until an entry is picked. The listener gets the entry positions (first
 * entry 0), and -1 while nothing is selected.
 */
public class AddProtectionSpinner extends Spinner {

    private static final int HINT_POSITION = 0;
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public AddProtectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The hint goes in front of the entries, so position 0 is "nothing selected".
        List<CharSequence> items = new ArrayList<>();
        items.add(getPrompt() == null ? "" : getPrompt());
        SpinnerAdapter entries = getAdapter();
        for (int i = 0; entries != null && i < entries.getCount(); i++) {
            items.add((CharSequence) entries.getItem(i));
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {

        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }

        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * @return true when an entry, not the hint, is selected.
     */
    public boolean isAnythingSelected() {
        return getSelectedItemPosition() > HINT_POSITION;
    }

    /**
     * Goes back to the hint, with nothing selected.
     */
    public void setUnselected() {
        setSelection(HINT_POSITION);
    }

    /**
     * Reads the selected entry as an age range, such as "5-8".
     *
     * @return the first number of the selected entry, or -1 when there is none.
     */
    public int getMinimumAge() {

        if (!isAnythingSelected())
            return -1;

        Matcher matcher = NUMBER.matcher(getSelectedItem().toString());
        return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }
}
