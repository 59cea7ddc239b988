/*
 * Checks that a fresh install, with the host prepared but no setup recorded, opens the setup
 * wizard as the activity's current dialog, showing its language page.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.SetupDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // Each test starts with fresh storage, all-files access not granted and an empty key
        // store.
        TestHost.prepare();
    }

    @Test
    public void freshInstallOpensTheSetupWizardOnItsLanguagePage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest declares no launcher activity for this package.
        assertNotNull(launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs posted work so a wizard shown from a posted task already counts as current.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wizard = activity.currentDialog;
        assertNotNull("the wizard is the current dialog", wizard);
        assertTrue(wizard.isShowing());
        TextView title = wizard.findViewById(R.id.wizard_subtitle);
        assertEquals(activity.getString(R.string.setup_language_subtitle), title.getText().toString());
    }
}
