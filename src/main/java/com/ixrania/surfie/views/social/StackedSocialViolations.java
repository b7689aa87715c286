package com.ixrania.surfie.views.social;

import android.content.Context;

import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The social violations of one direction as a deck of dialog cards.
 */
public class StackedSocialViolations extends StackedCardsView {

    public StackedSocialViolations(Context context) {
        super(context);
    }

    /**
     * @param violations the violations, in the order the tab listed them
     * @param selectedIndex the index of the card to show first, counted among the violations of
     *            the direction only (as the tab's item tags count)
     * @param direction the direction to show; UNKNOWN shows all
     */
    public void setData(ViolationResponseEntity[] violations, int selectedIndex, ViolationDirection direction) {
        List<SocialViolationView> cards = new ArrayList<SocialViolationView>();
        for (ViolationResponseEntity violation : violations) {
            if (direction == ViolationDirection.UNKNOWN || violation.getDirection() == direction) {
                SocialViolationView card = new SocialViolationView(getContext(), true, this);
                card.setData(violation);
                cards.add(card);
            }
        }
        setCards(cards, selectedIndex);
    }
}
