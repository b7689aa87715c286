package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of a list as a deck of app dialog cards, all closed by the same dialog.
 */
public class MobileAppsDialogStackView extends StackedCardsView {

    private final List<MobileAppDialogView> mCards = new ArrayList<MobileAppDialogView>();
    private Dialog mDialog;

    public MobileAppsDialogStackView(Context context) {
        super(context);
    }

    public void setData(MobileWebItemResponseEntity[] apps) {
        mCards.clear();
        for (MobileWebItemResponseEntity app : apps) {
            MobileAppDialogView card = new MobileAppDialogView(getContext());
            card.setData(app);
            card.setDialog(mDialog);
            card.setOnTouchListener(new StackedCardTouchListener(getContext(), this, card, true));
            mCards.add(card);
        }
        setCards(mCards, 0);
    }

    /**
     * @param index the index of the app whose card shows on top
     */
    public void setCurrentCard(int index) {
        setCards(mCards, index);
    }

    /**
     * @param dialog the dialog that shows this stack; the cards' X buttons dismiss it
     */
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
        for (MobileAppDialogView card : mCards) {
            card.setDialog(dialog);
        }
    }
}
