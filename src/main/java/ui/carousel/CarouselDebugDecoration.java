/*
 * Draws one debug line over the RecyclerView, after its children, for each entry in items. A
 * horizontal carousel gets a vertical line at x 0, and any other carousel gets a horizontal line
 * at y 0. The layout manager's orientation and padding set where each line ends. One Paint serves
 * all lines, and its width is read from a dimension resource on every draw.
 */
package ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {
   public final Paint linePaint = new Paint();
   public final List items = Collections.unmodifiableList(new ArrayList());

   public CarouselDebugDecoration() {
      this.linePaint.setStrokeWidth(5.0f);
      this.linePaint.setColor(-65281);
   }

   @Override
   public final void onDrawOver(Canvas canvas, RecyclerView view, RecyclerView.State state) {
      Paint paint = this.linePaint;
      // Resets the width on every draw, replacing the 5-pixel width set in the constructor.
      paint.setStrokeWidth(view.getResources().getDimension(2131165423));
      for (Object item : this.items) {
         // Blend of magenta and blue with a ratio of zero.
         float inverseRatio = 1.0F - 0.0F;
         // With ratio 0, each channel is 0 × first colour + 1 × second colour, so every line takes
         // the constructor's colour unchanged.
         float alpha = Color.alpha(-16776961) * 0.0F + Color.alpha(-65281) * inverseRatio;
         float red = Color.red(-16776961) * 0.0F + Color.red(-65281) * inverseRatio;
         float green = Color.green(-16776961) * 0.0F + Color.green(-65281) * inverseRatio;
         float blue = Color.blue(-16776961) * 0.0F + Color.blue(-65281) * inverseRatio;
         paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

         // The cast assumes the RecyclerView uses a CarouselLayoutManager.
         if (((CarouselLayoutManager)view.getLayoutManager()).isHorizontal()) {
            CarouselLayoutManager layoutManager = (CarouselLayoutManager)view.getLayoutManager();
            int top;
            // Orientation 0 spans the full height; any other orientation keeps the line inside the
            // top and bottom padding.
            switch(layoutManager.getOrientation()) {
            case 0:
               top = 0;
               break;
            default:
               top = layoutManager.getPaddingTop();
            }

            float startY = (float)top;
            int bottom;
            switch(layoutManager.getOrientation()) {
            case 0:
               bottom = layoutManager.getHeight();
               break;
            default:
               RecyclerView.LayoutManager layout = layoutManager;
               bottom = layout.getHeight() - layout.getPaddingBottom();
            }

            canvas.drawLine(0.0F, startY, 0.0F, (float)bottom, paint);
         } else {
            CarouselLayoutManager layoutManager = (CarouselLayoutManager)view.getLayoutManager();
            int left;
            // Orientation 0 keeps the line inside the left and right padding; any other
            // orientation spans the full width.
            switch(layoutManager.getOrientation()) {
            case 0:
               left = layoutManager.getPaddingLeft();
               break;
            default:
               left = 0;
            }

            float startX = (float)left;
            int right;
            switch(layoutManager.getOrientation()) {
            case 0:
               RecyclerView.LayoutManager layout = layoutManager;
               right = layout.getWidth() - layout.getPaddingRight();
               break;
            default:
               right = layoutManager.getWidth();
            }

            canvas.drawLine(startX, 0.0F, (float)right, 0.0F, paint);
         }
      }
   }
}
