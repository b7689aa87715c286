package com.ixrania.surfie.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * The app's entry from the home launcher and from a tapped notification. It shows nothing: it hands
 * itself to the app flow manager, which picks the first screen, and closes. Its intent extras are
 * left as they came, so the screen the flow opens receives them.
 */
public class LauncherActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((IxraNiaApplication) getApplication()).getAppFlowManager().start(this);
        finish();
    }
}
