/*
 * Robolectric tests of StartActivity's layout and buttons. setUp builds the activity. click finds
 * buttons by label and returns the activity they start, which each test checks by class, action,
 * data or extras. The last tests make unresolvable intents fail so the error paths run.
 */
package com.dorlerix.fullbatterychargedalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Clicks the layout's button with the given label and returns the activity it started. */
    private Intent click(int label) {
        // The first child of the content view is the root of the inflated layout, whose direct
        // children are the buttons.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Matches on the label's string resource and clicks every match. assertTrue holds only
            // if a click listener handled the click.
            if (child instanceof Button && ((Button) child).getText().equals(activity.getString(label))) {
                assertTrue(child.performClick());
            }
        }
        // null when the click started no activity, as when starting fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithAButtonPerHandlerAndAHiddenBanner() {
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        // The banner container holds one child, and its parent is the same layout that holds the
        // six labelled buttons.
        assertEquals(1, activity.bannerContainer.getChildCount());
        ViewGroup root = (ViewGroup) activity.bannerContainer.getParent();
        int buttons = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                buttons++;
                assertFalse(((Button) root.getChildAt(i)).getText().toString().isEmpty());
            }
        }
        assertEquals(6, buttons);
    }

    @Test
    public void startOpensTheChargerAlertScreen() {
        assertEquals(ChargerAlertActivity.class.getName(),
                click(R.string.start).getComponent().getClassName());
    }

    private void assertOpens(int label, String page) {
        Intent intent = click(label);
        // Every link button is expected to send ACTION_VIEW with the page as its data string.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(page, intent.getDataString());
    }

    @Test
    public void rateUsOpensTheStorePageOfThisPackage() {
        assertOpens(R.string.rate_us, "market://details?id=com.dorlerix.fullbatterychargedalarm");
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        assertOpens(R.string.more_apps, "https://play.google.com/store/apps/developer?id=Example+Developer");
    }

    @Test
    public void privacyPolicyOpensThePolicy() {
        assertOpens(R.string.privacy_policy, "https://privacy-policy.example/full-battery-charged-alarm");
    }

    @Test
    public void contactSendsAMailWithTheDeviceInItsBody() {
        // The mail intent comes wrapped in a chooser and is read back from EXTRA_INTENT.
        Intent chooser = click(R.string.contact_developer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@developer.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback/Contact Developer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must name this device's manufacturer and model, and must hold no "$", so no
        // unfilled placeholder is left.
        assertTrue(body, body.contains(Build.MANUFACTURER) && body.contains(Build.MODEL));
        assertFalse(body, body.contains("$"));
    }

    @Test
    public void withNoAppToTakeTheIntentContactToastsAndPolicyDoesNotThrow() {
        // With activity checking on, starting an intent that no installed activity handles fails.
        // Contact is expected to show a toast, and the policy button must not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.string.privacy_policy));
        assertNull(click(R.string.contact_developer));
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheShareText() {
        Intent chooser = click(R.string.share);
        assertEquals("Share app to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is expected to begin with the app's name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Full Battery Charger Alarm"));
    }
}
