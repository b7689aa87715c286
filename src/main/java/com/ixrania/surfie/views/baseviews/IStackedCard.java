package com.ixrania.surfie.views.baseviews;

/**
 * A card of a stack (see StackedCardsView): its size, how far each card behind it is shifted, and
 * how it looks when it is not on top.
 */
public interface IStackedCard {
    /** @return the card width in pixels */
    int getCardWidth();

    /** @return the card height in pixels */
    int getCardHeight();

    /** @return how far down each card behind this one is shifted, in pixels */
    int getCardOffset();

    /**
     * @param shade 1 for the top card, down towards 0 for the cards behind it
     */
    void setShade(float shade);

    /** Only the top card responds to clicks. */
    void respondToClicks(boolean respond);

    /** @return how many cards of the stack are drawn at once */
    int getMaxVisibleCards();
}
