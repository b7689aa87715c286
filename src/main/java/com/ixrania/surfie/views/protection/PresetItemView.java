/*
 * Shows one protection preset as an icon and a title, with collapsible details and footer texts.
 * setData fills the texts, inserting the child's name taken from the hosting context, and records
 * whether details or a footer exist. Taps on the arrow or the title call toggleDetails, which
 * flips both texts together and swaps the arrow icon. Height changes animate through a
 * LayoutTransition limited to CHANGING, and two language ids right-align the texts.
 */
package com.ixrania.surfie.views.protection;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

public class PresetItemView extends RelativeLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mDetails;
    private final TextView mFooter;
    private final ImageButton mArrow;

    /**
     * Both "no" flags start true, so toggling does nothing until setData finds a non-empty
     * description or footer.
     */
    private boolean mDetailsVisible = false;
    private boolean mNoDetails = true;
    private boolean mNoFooter = true;


    public PresetItemView(Context context) {
        super(context);

        inflate(context, R.layout.preset_item_view, this);
        setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.preset_item_bottom_margin));

        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        mDetails = findViewById(R.id.details);
        mArrow = findViewById(R.id.arrow);
        mFooter = findViewById(R.id.footer);

        // One listener serves both the arrow and the title, so a tap on either expands or
        // collapses the item.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDetails();
            }
        };

        mArrow.setOnClickListener(listener);
        mTitle.setOnClickListener(listener);

        // Only CHANGING stays enabled, so the container's own resize is animated when the texts
        // show or hide, while the children appear and disappear without a fade. The setup runs
        // only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            setLayoutTransition(transition);
        }

        // Right-align texts for language ids 13 and 1
        String id = getContext().getString(R.string.language_id);
        if (id.equals("13") || id.equals("1")) {
            mTitle.setGravity(Gravity.RIGHT);
            mDetails.setGravity(Gravity.RIGHT);
            mFooter.setGravity(Gravity.RIGHT);
        }

    }

    private void toggleDetails() {
        // With neither a description nor a footer there is nothing to expand, so the arrow state
        // is not changed.
        if (mNoDetails && mNoFooter) {
            return;
        }
        mDetailsVisible = !mDetailsVisible;
        mArrow.setImageResource(mDetailsVisible ? R.drawable.preset_arrow_up : R.drawable.preset_arrow_down);

        // Details and footer are shown or hidden together, whichever of them has content.
        mDetails.setVisibility(mDetailsVisible ? VISIBLE : GONE);
        mFooter.setVisibility(mDetailsVisible ? VISIBLE : GONE);
    }

    public void setData(PolicyItemResponseEntity data) {

        mTitle.setText(data.getTitle());

        String description = data.getDescription();
        if (description == null || description.isEmpty()) {
            // The arrow is hidden when the description is empty, but a footer still makes the item
            // expandable through the title.
            mArrow.setVisibility(GONE);
            mNoDetails = true;
        }
        else {
            // The child's name is placed into the server text by CustomString.insertChildName
            // before display.
            String cooked = CustomString.insertChildName(description, getChildName());
            mDetails.setText(cooked);
            mNoDetails = false;
        }

        String footer = data.getFooter();
        if (footer == null || footer.isEmpty()) {
            mFooter.setVisibility(GONE);
            mNoFooter = true;
        }
        else {
            String cooked = CustomString.insertChildName(footer, getChildName());
            mFooter.setText(cooked);
            mNoFooter = false;
        }

        // The icon comes from the preset id's own drawable mapping.
        mIcon.setImageResource(data.getId().presetDrawableId());
    }

    private String getChildName() {
        String childName;
        try {
            // The hosting context must implement IChildNameHolder. Otherwise the cast fails, an
            // error is logged and a default name for Gender.UNKNOWN is used.
            childName = ((IChildNameHolder) getContext()).getChildName();
        }
        catch (ClassCastException ccex) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildNameHolder");
            childName = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }
        return childName;
    }
}
