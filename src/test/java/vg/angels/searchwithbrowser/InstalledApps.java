/*
 * Adds a fake activity named after the package plus .Main to Robolectric's shadow package manager
 * and attaches intent filters so that the app's intent queries find it. Tests call it before
 * building the activity under test.
 */
package vg.angels.searchwithbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs apps in Robolectric's package manager: a search app takes WEB_SEARCH, a browser https links. */
final class InstalledApps {
   static ComponentName install(String packageName, String label, boolean search, boolean browser) {
      ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
      ComponentName component = new ComponentName(packageName, packageName + ".Main");
      // The label is set as a non-localized label, so loadLabel returns it without any string
      // resource.
      packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
      if (search) {
         IntentFilter filter = new IntentFilter(Intent.ACTION_WEB_SEARCH);
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         packageManager.addIntentFilterForActivity(component, filter);
      }
      // A package installed with both flags gets both filters, so it counts as a search app and as
      // a browser.
      if (browser) {
         IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         filter.addCategory(Intent.CATEGORY_BROWSABLE);
         // Only the https scheme is added, so only https view intents match this filter.
         filter.addDataScheme("https");
         packageManager.addIntentFilterForActivity(component, filter);
      }
      return component;
   }
}
