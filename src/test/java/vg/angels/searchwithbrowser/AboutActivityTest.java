/*
 * Drives AboutActivity through Robolectric. The text view must show the name, a version line, a
 * blank line and the about_note string, and bit 4 of the action bar's display options must be set.
 * Both the home menu item and the back key must leave the activity finishing.
 */
package vg.angels.searchwithbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
   @Test
   public void showsNameVersionAndNote() {
      AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
      TextView text = activity.findViewById(R.id.text);
      assertEquals("Search with Browser\nVersion 1.0\n\n" + activity.getString(R.string.about_note),
            text.getText().toString());
      assertTrue((activity.getSupportActionBar().getDisplayOptions() & 4) != 0);
   }

   @Test
   public void upArrowAndBackKeyFinish() {
      AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
      shadowOf(activity).clickMenuItem(android.R.id.home);
      assertTrue(activity.isFinishing());

      // A new activity is built because the first one is already finishing.
      activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertTrue(activity.isFinishing());
   }
}
