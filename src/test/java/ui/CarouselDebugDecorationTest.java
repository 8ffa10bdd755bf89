/*
 * Checks under Robolectric that CarouselDebugDecoration sets its line paint's stroke width from a
 * theme dimension. A RecyclerView with a CarouselLayoutManager is measured, laid out and drawn,
 * and the check runs once for horizontal and once for vertical orientation.
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.carousel.CarouselDebugDecoration;
import vg.angels.searchwithbrowser.R;

@RunWith(RobolectricTestRunner.class)
public class CarouselDebugDecorationTest {
   @Test
   public void drawsWithTheKeylineWidthInEachOrientation() {
      for (int orientation : new int[] {RecyclerView.HORIZONTAL, RecyclerView.VERTICAL}) {
         // Each pass builds a new view and a new decoration, so the decoration from the earlier
         // orientation does not draw as well.
         RecyclerView view = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
         view.setLayoutManager(new CarouselLayoutManager());
         ((CarouselLayoutManager) view.getLayoutManager()).setOrientation(orientation);
         CarouselDebugDecoration decoration = new CarouselDebugDecoration();
         view.addItemDecoration(decoration);
         view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
         view.layout(0, 0, 200, 100);
         // Drawing onto a 200 by 100 bitmap, which matches the layout bounds, runs the
         // decoration's drawing pass; the width is asserted only after that pass.
         view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
         // The expected width is read from resources by a fixed numeric id and must match exactly,
         // with a tolerance of zero.
         assertEquals(view.getResources().getDimension(2131165423), decoration.linePaint.getStrokeWidth(), 0f);
      }
   }
}
