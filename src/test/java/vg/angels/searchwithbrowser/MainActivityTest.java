/*
 * Checks how MainActivity handles shared plain text. It starts the single app that takes
 * WEB_SEARCH or https links directly, lists several matches in a chooser dialog, or shows a toast
 * and finishes when there is no text or no target. Preferences choose the engine for browser URLs
 * and can pin one browser package. Each test installs fake apps, shares text through share(), then
 * reads the next started intent.
 */
package vg.angels.searchwithbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   private static SharedPreferences preferences() {
      // The package name with _preferences and mode 0 is the file used by default shared
      // preferences, so values written here are what the activity reads.
      return RuntimeEnvironment.getApplication().getSharedPreferences("vg.angels.searchwithbrowser_preferences", 0);
   }

   private static MainActivity share(String text) {
      Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
      MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
      // Idling the main looper runs any work posted during setup before the test looks at the
      // result.
      shadowOf(Looper.getMainLooper()).idle();
      return activity;
   }

   private static Intent started(MainActivity activity) {
      // Returns null when nothing was started, and each call removes the intent it returns from
      // the queue.
      return shadowOf(activity).getNextStartedActivity();
   }

   @Test
   public void oneSearchAppIsStartedWithTheQuery() {
      ComponentName search = InstalledApps.install("a.search", "Search", true, false);
      MainActivity activity = share("hello world");
      Intent intent = started(activity);
      assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
      assertEquals(search, intent.getComponent());
      // The shared text goes into the query extra unchanged, space included.
      assertEquals("hello world", intent.getStringExtra("query"));
      assertTrue(activity.isFinishing());
   }

   @Test
   public void severalAppsAreListedByLabelAndThePickedOneStarts() {
      InstalledApps.install("a.search", "Search", true, false);
      ComponentName browser = InstalledApps.install("b.browser", "Browser", false, true);
      MainActivity activity = share("hello");
      // With two candidates nothing starts until a pick is made. The dialog is found by the tag
      // dialog and shows the search app before the browser.
      assertNull(started(activity));
      DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
      ListView list = ((AlertDialog) chooser.getDialog()).getListView();
      assertEquals(2, list.getCount());
      assertEquals("Search", list.getItemAtPosition(0).toString());
      assertEquals("Browser", list.getItemAtPosition(1).toString());

      // Clicking position 1 picks the browser; idling lets the click handler run before the
      // started intent is read.
      list.performItemClick(null, 1, 1);
      shadowOf(Looper.getMainLooper()).idle();
      Intent intent = started(activity);
      assertEquals(browser, intent.getComponent());
      // No engine preference is set, so the browser gets a VIEW intent with the default engine's
      // search URL.
      assertEquals("https://google.com/search?q=hello", intent.getDataString());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void browserGetsTheSearchUrlOfTheEngine() {
      InstalledApps.install("b.browser", "Browser", false, true);
      preferences().edit().putString("search_engine", "duckduckgo").commit();
      Intent intent = started(share("a b&c"));
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      // The space becomes + and & becomes %26, so the query is form-encoded into the URL.
      assertEquals("https://duckduckgo.com/?q=a+b%26c", intent.getDataString());

      preferences().edit().putString("search_engine", "unknown").commit();
      // An unrecognised engine value falls back to the same URL used when none is set.
      assertEquals("https://google.com/search?q=a+b%26c", started(share("a b&c")).getDataString());
   }

   @Test
   public void textFragmentLinkSearchesTheQuotedText() {
      InstalledApps.install("a.search", "Search", true, false);
      // For a shared text-fragment link, the query is only the quoted words, without the quotation
      // marks or the link.
      Intent intent = started(share("\"quoted words\" https://example.com/#:~:text=quoted%20words"));
      assertEquals("quoted words", intent.getStringExtra("query"));
   }

   @Test
   public void emptyTextToastsAndFinishes() {
      InstalledApps.install("a.search", "Search", true, false);
      MainActivity activity = share("");
      assertEquals(activity.getString(R.string.no_text), ShadowToast.getTextOfLatestToast());
      assertNull(started(activity));
      assertTrue(activity.isFinishing());
   }

   @Test
   public void alwaysUsesOnlyTheSavedBrowser() {
      InstalledApps.install("a.search", "Search", true, false);
      ComponentName browser = InstalledApps.install("b.browser", "Browser", false, true);
      // With always on and a browser package saved, only that browser starts, even though a search
      // app is also installed.
      preferences().edit().putBoolean("always", true).putString("browser", "b.browser").commit();
      MainActivity activity = share("hello");
      assertEquals(browser, started(activity).getComponent());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void noTargetToastsAndWithAlwaysOpensSettings() {
      // No apps are installed, so the no_app toast shows and nothing starts.
      MainActivity activity = share("hello");
      assertEquals(activity.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
      assertNull(started(activity));
      assertTrue(activity.isFinishing());

      InstalledApps.install("b.browser", "Browser", false, true);
      // The saved browser package is not installed, so with always set the activity opens
      // SettingsActivity instead of falling back to the installed browser.
      preferences().edit().putBoolean("always", true).putString("browser", "gone.browser").commit();
      activity = share("hello");
      assertEquals(activity.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
      assertEquals(new ComponentName(activity, SettingsActivity.class), started(activity).getComponent());
      assertTrue(activity.isFinishing());
   }
}
