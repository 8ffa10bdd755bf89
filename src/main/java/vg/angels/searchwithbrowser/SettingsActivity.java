/*
 * Hosts the settings screen: a toolbar, a menu with an about entry and a store search, and
 * SettingsFragment in a container view. The fragment inflates the preference screen from XML. It
 * then fills the "browser" list with every installed app that handles web searches or browsable
 * https links, one per package. The list shows each app's label and stores its package name. A
 * saved choice is kept only while that package still appears.
 */
package vg.angels.searchwithbrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131492991);
      // The fragment is added only on first creation; after recreation the fragment manager
      // restores it.
      if (savedInstanceState == null) {
         FragmentManager fragmentManager = this.getSupportFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.replace(2131296626, new SettingsFragment());
         transaction.commit();
      }

      Toolbar toolbar = (Toolbar)this.findViewById(2131296696);
      this.setSupportActionBar(toolbar);
      toolbar.setLogo(2131689474);
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(2131623936, menu);
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      Intent intent;
      // The about item opens AboutActivity, and the other item opens a store search.
      if (item.getItemId() == 2131296304) {
         intent = new Intent(this, AboutActivity.class);
         intent.addFlags(1048576);
         this.startActivity(intent);
      } else if (item.getItemId() == 2131296321) {
         // Tries the store app first by its package; if no activity handles that, the same search
         // opens as an https link.
         try {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:sample+publisher&c=apps"));
            intent.setPackage("com.android.vending");
            this.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:sample+publisher&c=apps"));
            this.startActivity(intent);
         }
      }

      // Handled items also fall through, and super's result is returned.
      return super.onOptionsItemSelected(item);
   }

   public static class SettingsFragment extends PreferenceFragmentCompat {
      @Override
      public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         PreferenceManager preferenceManager = this.getPreferenceManager();
         // getPreferenceManager is null until the fragment's own onCreate has set it up.
         if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
         }

         Context context = this.requireContext();
         PreferenceGroup group = preferenceManager.inflateFromResource(context, 2132017152, null);

         PreferenceScreen screen = (PreferenceScreen)group;
         Preference preference = screen;
         // A null rootKey shows the whole inflated screen; otherwise the key must name a nested
         // PreferenceScreen, or an IllegalArgumentException is thrown.
         if (rootKey != null) {
            preference = screen.findPreference(rootKey);
            if (!(preference instanceof PreferenceScreen)) {
               throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
         }

         PreferenceScreen rootScreen = (PreferenceScreen)preference;
         this.setPreferenceScreen(rootScreen);

         PreferenceManager currentManager = this.getPreferenceManager();
         Preference found = null;
         if (currentManager != null) {
            PreferenceGroup shownScreen = currentManager.getPreferenceScreen();
            if (shownScreen != null) {
               found = shownScreen.findPreference("browser");
            }
         }

         ListPreference browserList = (ListPreference)found;
         // The saved value is read before the entries are replaced, so it can be restored below.
         String selected = browserList.getValue();
         Context appContext = this.requireContext();
         int flags;
         if (Build.VERSION.SDK_INT >= 23) {
            flags = 131072;
         } else {
            flags = 65536;
         }

         // Collect every app that handles web searches or browsable https links.
         Intent searchIntent = (new Intent("android.intent.action.WEB_SEARCH")).putExtra("query", "text");
         PackageManager packageManager = appContext.getPackageManager();
         List<ResolveInfo> searchActivities = packageManager.queryIntentActivities(searchIntent, flags);
         ArrayList intents = new ArrayList(0);
         ArrayList packages = new ArrayList(0);
         Iterator<ResolveInfo> searchIterator = searchActivities.iterator();

         while(searchIterator.hasNext()) {
            ResolveInfo info = searchIterator.next();
            String packageName = info.activityInfo.packageName;
            // One entry per package; a package found by both queries keeps its WEB_SEARCH entry.
            if (!packages.contains(packageName)) {
               intents.add((new Intent("android.intent.action.WEB_SEARCH")).putExtra("query", "text").setPackage(packageName).setClassName(packageName, info.activityInfo.name));
               packages.add(packageName);
            }
         }

         Iterator<ResolveInfo> browserIterator = packageManager.queryIntentActivities((new Intent("android.intent.action.VIEW", Uri.parse("https:"))).addCategory("android.intent.category.BROWSABLE"), flags).iterator();

         while(browserIterator.hasNext()) {
            ResolveInfo info = browserIterator.next();
            String packageName = info.activityInfo.packageName;
            if (!packages.contains(packageName)) {
               intents.add((new Intent("android.intent.action.VIEW", Uri.parse("https:"))).addCategory("android.intent.category.BROWSABLE").setPackage(packageName).setClassName(packageName, info.activityInfo.name));
               packages.add(packageName);
            }
         }

         ArrayList packageNames = new ArrayList();
         ArrayList labels = new ArrayList();
         Iterator intentIterator = intents.iterator();

         while(intentIterator.hasNext()) {
            // Each stored intent names its package and class, so querying it again resolves to
            // that activity, whose first result gives the package name and the shown label.
            ResolveInfo info = (ResolveInfo)packageManager.queryIntentActivities((Intent)intentIterator.next(), flags).get(0);
            packageNames.add(info.activityInfo.packageName);
            labels.add(info.loadLabel(packageManager).toString());
         }

         // Both lists are filled in the same order, so label i belongs to package i.
         browserList.setEntries((CharSequence[])labels.toArray(new String[0]));
         browserList.setEntryValues((CharSequence[])packageNames.toArray(new String[0]));
         // A saved package that is no longer among the handlers is cleared, not kept as a value
         // with no entry.
         if (packageNames.contains(selected)) {
            browserList.setValue(selected);
         } else {
            browserList.setValue(null);
         }
      }
   }
}
