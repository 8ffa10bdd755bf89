/*
 * Shows a screen with a toolbar and a text view holding the app's version name inside a formatted
 * string. The toolbar's up item and the back key both finish the activity.
 */
package vg.angels.searchwithbrowser;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends AppCompatActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131492892);
      Toolbar toolbar = (Toolbar)this.findViewById(2131296696);
      this.setSupportActionBar(toolbar);
      // The up arrow is enabled only when an action bar was actually set.
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }

      TextView versionView = (AppCompatTextView)this.findViewById(2131296370);

      // Any exception, such as getPackageInfo not finding the package, only prints its stack
      // trace, and the view keeps its layout text.
      try {
         PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 128);
         if (versionView != null) {
            // The format takes three arguments in order: one string resource, the versionName,
            // then another string resource.
            versionView.setText(this.getString(2131820571, this.getString(2131820577), packageInfo.versionName, this.getString(2131820576)));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // 4 is KEYCODE_BACK, which finishes the screen; other keys get the default handling.
      if (keyCode == 4) {
         this.finish();
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The up item finishes the screen, the same as the back key.
      if (item.getItemId() == 16908332) {
         this.finish();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
