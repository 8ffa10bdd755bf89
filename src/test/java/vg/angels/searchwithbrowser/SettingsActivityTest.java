/*
 * Checks SettingsActivity under Robolectric. Its preference fragment in R.id.settings offers a
 * browser list built from installed search apps and browsers, and it removes a saved package that
 * is no longer installed. Its menu opens AboutActivity or the store's listing of the publisher's
 * apps. Preferences are read from the same default file that MainActivity uses.
 */
package vg.angels.searchwithbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
   private static SharedPreferences preferences() {
      return RuntimeEnvironment.getApplication().getSharedPreferences("vg.angels.searchwithbrowser_preferences", 0);
   }

   private static ListPreference browserList(SettingsActivity activity) {
      // Idling first lets the fragment transaction commit, so findFragmentById can find the
      // preference fragment.
      shadowOf(Looper.getMainLooper()).idle();
      PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
      return fragment.findPreference("browser");
   }

   @Test
   public void browserListHoldsSearchAppsThenBrowsersOncePerPackage() {
      // Search apps come first (a.search, c.both), then browsers not already listed (b.browser),
      // so c.both, which matches both queries, appears only once.
      InstalledApps.install("a.search", "Search", true, false);
      InstalledApps.install("c.both", "Both", true, true);
      InstalledApps.install("b.browser", "Browser", false, true);
      preferences().edit().putString("browser", "b.browser").commit();
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
      assertNotNull(activity.getSupportActionBar());
      assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getLogo());

      ListPreference list = browserList(activity);
      // Entry values are package names and entries are the matching labels, in the same order.
      assertArrayEquals(new CharSequence[] {"a.search", "c.both", "b.browser"}, list.getEntryValues());
      assertArrayEquals(new CharSequence[] {"Search", "Both", "Browser"}, list.getEntries());
      // The saved value is kept because that package is installed.
      assertEquals("b.browser", list.getValue());
      assertNotNull(((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings))
            .findPreference("always"));
   }

   @Test
   public void savedBrowserNoLongerInstalledIsCleared() {
      InstalledApps.install("b.browser", "Browser", false, true);
      preferences().edit().putString("browser", "gone.browser").commit();
      ListPreference list = browserList(Robolectric.buildActivity(SettingsActivity.class).setup().get());
      // A saved package with no installed app is removed from the preferences file, not just left
      // unselected.
      assertNull(list.getValue());
      assertFalse(preferences().contains("browser"));
   }

   @Test
   public void menuOpensAboutAndTheStore() {
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
      shadowOf(activity).clickMenuItem(R.id.about);
      assertEquals(new ComponentName(activity, AboutActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());

      // No store app: the web store page opens instead.
      shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
      InstalledApps.install("b.browser", "Browser", false, true);
      shadowOf(activity).clickMenuItem(R.id.more_apps);
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals("https://play.google.com/store/search?q=pub:sample+publisher&c=apps", intent.getDataString());

      ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
      shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
      IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      filter.addDataScheme("market");
      // An activity under the store package that takes the market scheme makes the market link
      // resolvable.
      shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
      shadowOf(activity).clickMenuItem(R.id.more_apps);
      intent = shadowOf(activity).getNextStartedActivity();
      assertEquals("market://search?q=pub:sample+publisher&c=apps", intent.getDataString());
      // Once a handler exists, the intent uses the market scheme and is pinned to the store
      // package.
      assertEquals("com.android.vending", intent.getPackage());
   }
}
