/*
 * Renders one flagged social-media message as a card: the message text with its profanities, an
 * avatar, a sender-to-recipient line with styled names, a risk badge and, in the dialog form, a
 * timestamp. The constructor fixes the form once through mDialogVersion. That flag picks the
 * layout and the rounded popup background, and decides whether a StackedCardTouchListener is
 * attached. setData then fills the child views from one ViolationResponseEntity. Card size, offset
 * and corner radius are read from dimension resources up front and served through the IStackedCard
 * getters.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ViolationParticipantsResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.RoundRectRelativeLayout;
import com.ixrania.surfie.views.baseviews.IStackedCard;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;
import com.ixrania.surfie.views.basic.ProfanityTextView;

public final class SocialViolationView extends RoundRectRelativeLayout implements IViolationView, IStackedCard {
    /**
     * Set once in the constructor and read by setData and setTime; true means the popup layout,
     * which also shows the time and takes touch gestures on its scroll area.
     */
    private final boolean mDialogVersion;
    private StackedCardTouchListener mProfanityTouchListener;
    /**
     * Pixel sizes loaded once by getDimensions; mRadius is applied only in the dialog form.
     */
    private int mCardWidth, mCardHeight, mCardOffset, mRadius;

    private static final int MAX_VISIBLE_CARDS = 10;

    public SocialViolationView(Context context, boolean dialogVersion, StackedCardTouchListener.IStackedCardEventListener listener) {
        super(context);
        mDialogVersion = dialogVersion;
        // Must run before setRadius below, which needs mRadius already loaded.
        getDimensions();
        if (mDialogVersion) {
            setRadius(mRadius);
            setBackgroundResource(R.drawable.popup_back);
        }
        inflate(context, dialogVersion ? R.layout.social_violation_dialog_view : R.layout.social_violation_view, this);

        // The listener gets this view as its card and is bound to the scroll area holding the
        // message, so gestures there go to the card logic; in the plain form
        // mProfanityTouchListener stays null.
        if(dialogVersion) {
            mProfanityTouchListener = new StackedCardTouchListener(getContext(), listener, this, true);
            findViewById(R.id.profanity_scroll).setOnTouchListener(mProfanityTouchListener);
        }
    }

    private void getDimensions() {
        Resources res = getResources();
        mRadius = res.getDimensionPixelSize(R.dimen.social_violation_dialog_radius);
        mCardWidth = res.getDimensionPixelSize(R.dimen.social_violation_dialog_width_size);
        mCardHeight = res.getDimensionPixelSize(R.dimen.social_violation_dialog_height_size);
        mCardOffset = res.getDimensionPixelSize(R.dimen.social_violation_dialog_card_offset);
    }

    public SocialViolationView(Context context) {
        // Plain, non-dialog form; passing a null event listener is fine here because no touch
        // listener is created in this form.
        this(context, false, null);
    }

    @Override
    public void setData(ViolationResponseEntity data) {
        // A null entity leaves whatever the child views already show.
        if(data == null) {
            return;
        }
        ((ProfanityTextView) findViewById(R.id.profanity)).setText(data.getText(), data.getProfanities(), !mDialogVersion);
        setImage(data);
        setDirectionText(data.getParticipants(), data.getDirection());
        setRiskLevel(data.getRisk());
        setTime(data.getTime());
    }

    private void setTime(long time) {
        // Only the dialog form gets a time; the plain form returns at once.
        if(!mDialogVersion) {
            return;
        }
        // A zero or negative time writes a single space instead of a formatted date.
        String timeString = time > 0 ? TimeUtil.getDateString(time, getContext().getString(R.string.notification_list_item_time_format)) : " ";
        ((TextView) findViewById(R.id.time)).setText(timeString);
    }

    private void setImage(ViolationResponseEntity data) {
        NetworkImageView img = (NetworkImageView) findViewById(R.id.picture);
        // Placeholder and error images are set before the null check, so a card without
        // participants still shows the default avatar.
        img.setDefaultImageResId(R.drawable.avatar_fb);
        img.setErrorImageResId(R.drawable.avatar_fb);
        if (data.getParticipants() == null) return;
        String url;
        // OUTGOING shows the first recipient's picture and any other direction shows the sender's,
        // matching the non-child name chosen in setDirectionText.
        switch (data.getDirection()) {
            case OUTGOING:
                url = data.getParticipants().getTo()[0].getImage();
                break;
            default:
                url = data.getParticipants().getFrom().getImage();
        }
        img.setImageUrl(url, Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    }

    private void setDirectionText(ViolationParticipantsResponseEntity participants, ViolationDirection direction) {
        if (participants == null) {
            return;
        }
        String sender, recipient;
        // sender fills the first format argument and recipient the second. For OUTGOING the child
        // comes first and the first recipient second. Otherwise the sender comes first and the
        // child second.
        switch (direction) {
            case OUTGOING:
                sender = getChildName();
                recipient = participants.getTo()[0].getName();
                break;
            default:
                sender = participants.getFrom().getName();
                recipient = getChildName();
        }

        // Null or empty names are swapped for the no_name string before formatting, so each name
        // passed to String.format has text for indexOf to look for below.
        String text = getResources().getString(R.string.social_violation_direction);
        String noName = getResources().getString(R.string.no_name);
        if (sender == null || sender.isEmpty()) {
            sender = noName;
        }
        if (recipient == null || recipient.isEmpty()) {
            recipient = noName;
        }
        text = String.format(text, sender, recipient);

        // Each name is found in the formatted text with indexOf and given the names style; if a
        // name is not found, indexOf gives -1, setSpan throws, and the catch shows the same text
        // without styling.
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            int senderPosition = text.indexOf(sender);
            int recipientPosition = text.indexOf(recipient);
            ssb.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText), senderPosition, senderPosition + sender.length(), 0);
            ssb.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText), recipientPosition, recipientPosition + recipient.length(), 0);
            ((TextView) findViewById(R.id.direction_text)).setText(ssb);
        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) findViewById(R.id.direction_text)).setText(text);
        }
    }

    private String getChildName() {
        String name;
        try {
            // The hosting Context must implement IChildDataHolder; if not, the cast fails, the
            // mismatch is logged, and a default child label for Gender.UNKNOWN is taken from a
            // string array.
            name = ((IChildDataHolder) getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
            name = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }
        return name;
    }

    private void setRiskLevel(RiskLevel level) {
        TextView riskLevel = (TextView) findViewById(R.id.risk_level);
        SpannableString text = new SpannableString(level.getString(getContext()));

        // HIGH_RISK alone gets a colored label and the high-risk border; MEDIUM_RISK, LOW_RISK and
        // UNKNOWN share the plain border with uncolored text, and any other value hides the badge.
        switch (level) {
            case HIGH_RISK:
                text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.profanity)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                riskLevel.setText(text);
                riskLevel.setBackgroundResource(R.drawable.risk_border_high_risk);
                break;
            case MEDIUM_RISK:
            case LOW_RISK:
            case UNKNOWN:
                riskLevel.setText(text);
                riskLevel.setBackgroundResource(R.drawable.risk_border);
                break;
            default:
                riskLevel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The three size getters return values fixed by getDimensions at construction.
     */
    @Override
    public int getCardWidth() {
        return mCardWidth;
    }

    @Override
    public int getCardHeight() {
        return mCardHeight;
    }

    @Override
    public int getCardOffset() {
        return mCardOffset;
    }

    @Override
    public void setShade(float progress) {
        // The progress value is used directly as alpha, so 0 makes the card fully transparent and
        // 1 fully opaque.
        setAlpha(progress);
    }

    @Override
    public void respondToClicks(boolean enabled) {

    }

    @Override
    public int getMaxVisibleCards() {
        return MAX_VISIBLE_CARDS;
    }
}
