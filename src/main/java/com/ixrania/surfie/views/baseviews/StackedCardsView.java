package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A deck of cards (views that are IStackedCards). The current card is on top and the next ones
 * show behind it, each shifted down and shaded. Swiping the top card to the left shows the next
 * card, to the right the previous one; the deck wraps around.
 */
public abstract class StackedCardsView extends FrameLayout implements StackedCardTouchListener.IStackedCardEventListener {

	private static final float SCALE_STEP = 0.04f;

	private final List<View> mCards = new ArrayList<View>();
	private int mCurrent;

	public StackedCardsView(Context context) {
		super(context);
		setClipChildren(false);
	}

	/**
	 * @param cards the cards, each a View implementing IStackedCard
	 * @param current the index of the card to show on top
	 */
	protected void setCards(List<? extends View> cards, int current) {
		mCards.clear();
		mCards.addAll(cards);
		mCurrent = cards.isEmpty() ? 0 : Math.max(0, Math.min(current, cards.size() - 1));
		layoutCards();
	}

	private void layoutCards() {
		removeAllViews();
		if (mCards.isEmpty()) {
			return;
		}
		IStackedCard top = (IStackedCard) mCards.get(mCurrent);
		int visible = Math.min(top.getMaxVisibleCards(), mCards.size());
		// The cards behind are added first, so the current card is drawn last, on top.
		for (int depth = visible - 1; depth >= 0; depth--) {
			View view = mCards.get((mCurrent + depth) % mCards.size());
			IStackedCard card = (IStackedCard) view;
			LayoutParams params = new LayoutParams(card.getCardWidth(), card.getCardHeight(), Gravity.CENTER_HORIZONTAL);
			params.topMargin = depth * card.getCardOffset();
			view.setTranslationX(0);
			view.setTranslationY(0);
			view.setRotation(0);
			view.setAlpha(1);
			view.setScaleX(1 - depth * SCALE_STEP);
			card.setShade(1 - (float) depth / visible);
			card.respondToClicks(depth == 0);
			addView(view, params);
		}
	}

	@Override
	public void onCardSwiped(IStackedCard card, boolean toRight) {
		mCurrent = (mCurrent + (toRight ? mCards.size() - 1 : 1)) % mCards.size();
		layoutCards();
	}
}
