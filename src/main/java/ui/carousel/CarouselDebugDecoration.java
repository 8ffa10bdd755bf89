package ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import h0.H_2;
import h0.K_2;

import ui.carousel.c_2;
import ui.carousel.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends H_2 {
   public final Paint linePaint = new Paint();
   public final List items = Collections.unmodifiableList(new ArrayList());

   public CarouselDebugDecoration() {
      this.linePaint.setStrokeWidth(5.0f);
      // -65281 is opaque magenta, 0xFFFF00FF.
      this.linePaint.setColor(-65281);
   }

   @Override
   public final void c(Canvas canvas, RecyclerView view) {
      Paint paint = this.linePaint;
      // The dimension resource replaces the width of 5 set in the constructor.
      paint.setStrokeWidth(view.getResources().getDimension(2131165423));
      for (d item : (List<d>) this.items) {
         ThreadLocal colorCache = D.a_2.a;
         // Blend of magenta and blue with a ratio of zero.
         float inverseRatio = 1.0F - 0.0F;
         // With ratio 0 only magenta counts: alpha 255, red 255, green 0, blue 255. This is the
         // same colour as -65281.
         float alpha = Color.alpha(-16776961) * 0.0F + Color.alpha(-65281) * inverseRatio;
         float red = Color.red(-16776961) * 0.0F + Color.red(-65281) * inverseRatio;
         float green = Color.green(-16776961) * 0.0F + Color.green(-65281) * inverseRatio;
         float blue = Color.blue(-16776961) * 0.0F + Color.blue(-65281) * inverseRatio;
         paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

         // One branch draws a vertical line at x=0 and the other a horizontal line at y=0. Each
         // runs between bounds taken from the layout manager's orientation.
         if (((CarouselLayoutManager)view.getLayoutManager()).A0()) {
            c_2 startOrientation = ((CarouselLayoutManager)view.getLayoutManager()).q;
            int top;
            switch(startOrientation.b) {
            case 0:
               top = 0;
               break;
            default:
               top = startOrientation.c.G();
            }

            float startY = (float)top;
            c_2 endOrientation = ((CarouselLayoutManager)view.getLayoutManager()).q;
            int bottom;
            switch(endOrientation.b) {
            case 0:
               bottom = endOrientation.c.o;
               break;
            default:
               K_2 layout = endOrientation.c;
               bottom = layout.o - layout.D();
            }

            canvas.drawLine(0.0F, startY, 0.0F, (float)bottom, paint);
         } else {
            c_2 startOrientation = ((CarouselLayoutManager)view.getLayoutManager()).q;
            int left;
            switch(startOrientation.b) {
            case 0:
               left = startOrientation.c.E();
               break;
            default:
               left = 0;
            }

            float startX = (float)left;
            c_2 endOrientation = ((CarouselLayoutManager)view.getLayoutManager()).q;
            int right;
            switch(endOrientation.b) {
            case 0:
               K_2 layout = endOrientation.c;
               right = layout.n - layout.F();
               break;
            default:
               right = endOrientation.c.n;
            }

            canvas.drawLine(startX, 0.0F, (float)right, 0.0F, paint);
         }
      }
   }
}
