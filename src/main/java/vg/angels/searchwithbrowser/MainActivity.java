/*
 * Turns shared text into a search query and hands it to an app that can run it. The text is
 * reduced to its quoted part when it is a text-fragment link. Two target lists are then built, one
 * per package: apps handling WEB_SEARCH first, then browsers that can open the chosen engine's
 * search URL. The "always" and "browser" preferences can narrow these lists to a single package.
 * No target shows a toast and finishes, one is launched directly, and several open
 * BrowserChooserDialog.
 */
package vg.angels.searchwithbrowser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import chooser.BrowserChooserDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The file name follows the androidx preference library's default name, so "always",
      // "browser" and "search_engine" are read from what the settings screen saved.
      SharedPreferences preferences = this.getSharedPreferences(this.getPackageName() + "_preferences", 0);
      Intent intent = this.getIntent();
      String callingPackage;
      // Read from the androidx key, falling back to the older support-library key, and forwarded
      // on every intent built below.
      if (intent.getStringExtra("androidx.core.app.EXTRA_CALLING_PACKAGE") != null) {
         callingPackage = intent.getStringExtra("androidx.core.app.EXTRA_CALLING_PACKAGE");
      } else {
         callingPackage = intent.getStringExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE");
      }

      if (intent.getParcelableExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY") != null) {
         ComponentName callingActivity = (ComponentName)intent.getParcelableExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY");
      } else {
         ComponentName callingActivity = (ComponentName)intent.getParcelableExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY");
      }

      // The text may arrive only as a String extra, so the second read covers that case.
      CharSequence sharedText = intent.getCharSequenceExtra("android.intent.extra.TEXT");
      CharSequence text = sharedText;
      if (TextUtils.isEmpty(sharedText)) {
         text = this.getIntent().getStringExtra("android.intent.extra.TEXT");
      }

      CharSequence query = text;
      if (!TextUtils.isEmpty(text)) {
         // Keeps only the quoted text of a shared link to a text fragment.
         Matcher matcher = Pattern.compile("^\"?([^\"]*)\"?.*#:~:text=.+$", 32).matcher(text);
         query = text;
         // Example: text "abc def" followed by a link ending in #:~:text=abc gives group 1 = abc
         // def; text without the marker doesn't match and is used whole.
         if (matcher.find()) {
            query = matcher.group(1);
         }
      }

      // Covers both a missing text and an empty quoted part, such as two quotes directly before
      // the marker.
      if (TextUtils.isEmpty(query)) {
         Toast.makeText(this, this.getResources().getString(2131820710), 0).show();
         this.finish();
      } else {
         int flags;
         // The flag depends on the API level; both queries below use the same value.
         if (Build.VERSION.SDK_INT >= 23) {
            flags = 131072;
         } else {
            flags = 65536;
         }

         Intent searchIntent = (new Intent("android.intent.action.WEB_SEARCH")).putExtra("query", query).putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", callingPackage);
         PackageManager packageManager = this.getPackageManager();
         // WEB_SEARCH handlers are collected first, so an app that handles both keeps its search
         // intent, not a browser link.
         List<ResolveInfo> searchActivities = packageManager.queryIntentActivities(searchIntent, flags);
         ArrayList intents = new ArrayList(0);
         ArrayList packages = new ArrayList(0);
         Iterator<ResolveInfo> searchIterator = searchActivities.iterator();

         while(searchIterator.hasNext()) {
            ResolveInfo info = searchIterator.next();
            String packageName = info.activityInfo.packageName;
            // packages records every package seen, whether or not it passed the filter, so a
            // package appears at most once across both loops.
            if (!packages.contains(packageName)) {
               Intent target = (new Intent("android.intent.action.WEB_SEARCH")).putExtra("query", query).putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", callingPackage).setPackage(packageName).setClassName(packageName, info.activityInfo.name);
               // With "always" off, every app is offered; with it on, only the package saved under
               // "browser" passes.
               if (!preferences.getBoolean("always", false) || preferences.getString("browser", "").equals(packageName)) {
                  intents.add(target);
               }

               packages.add(packageName);
            }
         }

         viewIntents: {
            String encodedQuery;
            try {
               // If encoding fails, the block is left, and only the WEB_SEARCH targets remain.
               encodedQuery = URLEncoder.encode(query.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
               break viewIntents;
            }

            String searchUrl = preferences.getString("search_engine", "google");
            byte engine = -1;
            // The saved name maps to a code and then to a URL prefix. For example, "duckduckgo"
            // gives 3 and the duckduckgo prefix, while an unknown name leaves -1 and falls back to
            // the google prefix.
            switch(searchUrl) {
            case "yahooJapan":
               engine = 1;
               break;
            case "google":
               engine = 6;
               break;
            case "yandex":
               engine = 4;
               break;
            case "bing":
               engine = 0;
               break;
            case "baidu":
               engine = 2;
               break;
            case "duckduckgo":
               engine = 3;
               break;
            case "rakuten":
               engine = 5;
               break;
            }

            switch(engine) {
            case 0:
               searchUrl = "https://www.bing.com/search?q=";
               break;
            case 1:
               searchUrl = "https://search.yahoo.co.jp/search?p=";
               break;
            case 2:
               searchUrl = "https://www.baidu.com/s?wd=";
               break;
            case 3:
               searchUrl = "https://duckduckgo.com/?q=";
               break;
            case 4:
               searchUrl = "https://yandex.com/search/?text=";
               break;
            case 5:
               searchUrl = "https://websearch.rakuten.co.jp/?qt=";
               break;
            case 6:
               searchUrl = "https://google.com/search?q=";
               break;
            default:
               searchUrl = "https://google.com/search?q=";
            }

            // Browsable VIEW handlers of the full search URL form the second set, and each carries
            // the encoded query in its URL.
            Iterator<ResolveInfo> browserIterator = packageManager.queryIntentActivities((new Intent("android.intent.action.VIEW", Uri.parse(searchUrl + encodedQuery))).addCategory("android.intent.category.BROWSABLE").putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", callingPackage), flags).iterator();

            while(browserIterator.hasNext()) {
               ResolveInfo info = browserIterator.next();
               String packageName = info.activityInfo.packageName;
               if (!packages.contains(packageName)) {
                  Intent target = (new Intent("android.intent.action.VIEW", Uri.parse(searchUrl + encodedQuery))).addCategory("android.intent.category.BROWSABLE").putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", callingPackage).setPackage(packageName).setClassName(packageName, info.activityInfo.name);
                  if (!preferences.getBoolean("always", false) || preferences.getString("browser", "").equals(packageName)) {
                     intents.add(target);
                  }

                  packages.add(packageName);
               }
            }
         }

         // With no target and "always" on, the saved browser didn't match any handler, so the
         // settings screen opens to pick another.
         if (intents.isEmpty()) {
            Toast.makeText(this, this.getResources().getString(2131820709), 0).show();
            if (preferences.getBoolean("always", false)) {
               this.startActivity(new Intent(this, SettingsActivity.class));
            }

            this.finish();
         } else if (1 == intents.size()) {
            this.startActivity((Intent)intents.get(0));
            this.finish();
         } else {
            // Several apps match: let the user pick one in a dialog.
            BrowserChooserDialog.packageManager = packageManager;
            BrowserChooserDialog.intents = intents;
            DialogFragment dialog = new BrowserChooserDialog();
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // A recreated activity gets its chooser back from the saved state.
            if (savedInstanceState == null) {
               dialog.show(fragmentManager, "dialog");
            }
         }
      }
   }
}
