/*
 * DrawerLayout that leaves the back key to other handlers: for KEYCODE_BACK, key down and key up
 * return false at once, so the event is not consumed and DrawerLayout's own back handling is never
 * reached. Every other key goes to the superclass.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class IgnoreBackPressDrawerLayout extends DrawerLayout {

    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreBackPressDrawerLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // ignore the back key
            return false ;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // ignore the back key
            return false ;
        }
        return super.onKeyUp(keyCode, event);


    }
}
