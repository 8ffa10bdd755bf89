/*
 * Exercises MaterialButtonHelper on a real MaterialButton. The helper builds a layered background,
 * a ripple over an inset shape, from its public inset, stroke, tint and ripple fields. Later shape
 * or stroke changes must edit the existing layers rather than replace them. Until
 * updateInsetBackground has run, getShapeDrawable returns null, and shape, stroke or updating-mode
 * calls do not create a background.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.button.MaterialButtonHelper;
import vg.angels.searchwithbrowser.R;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {
   /**
    * The insets 1, 2, 3 and 4 for left, top, right and bottom let the inset Rect be checked
    * position by position. The red stroke, blue tint and green ripple are distinct, so a swapped
    * colour would show up.
    */
   private static MaterialButtonHelper helper() {
      MaterialButton button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
      MaterialButtonHelper helper = new MaterialButtonHelper(button, ShapeAppearanceModel.builder().build());
      helper.insetLeft = 1;
      helper.insetTop = 2;
      helper.insetRight = 3;
      helper.insetBottom = 4;
      helper.strokeWidth = 5;
      helper.strokeColor = ColorStateList.valueOf(Color.RED);
      helper.backgroundTint = ColorStateList.valueOf(Color.BLUE);
      helper.rippleColor = ColorStateList.valueOf(Color.GREEN);
      return helper;
   }

   @Test
   public void updateInsetBackgroundInstallsRippleOverInsetLayers() {
      MaterialButtonHelper helper = helper();
      // No background has been built yet, so there is no shape layer to return.
      assertNull(helper.getShapeDrawable(false));
      helper.updateInsetBackground();

      RippleDrawable ripple = (RippleDrawable) helper.button.getBackground();
      assertSame(helper.backgroundDrawable, ripple);
      Rect insets = new Rect();
      // Layer 0 of the ripple is an InsetDrawable whose padding equals the four inset fields.
      assertTrue(((InsetDrawable) ripple.getDrawable(0)).getPadding(insets));
      assertEquals(new Rect(1, 2, 3, 4), insets);
      MaterialShapeDrawable shape = helper.getShapeDrawable(false);
      assertEquals(5f, shape.getStrokeWidth(), 0f);
      assertEquals(ColorStateList.valueOf(Color.RED), shape.getStrokeColor());
      // The shape fetched with true has the same stroke width, but its stroke colour is
      // transparent rather than the red on the main shape.
      MaterialShapeDrawable surface = helper.getShapeDrawable(true);
      assertEquals(5f, surface.getStrokeWidth(), 0f);
      assertEquals(Color.TRANSPARENT, surface.getStrokeColor().getDefaultColor());
      // Layer 1 carries the mask id, and it is the same drawable that getForegroundShape returns.
      assertEquals(android.R.id.mask, ripple.getId(1));
      assertSame(ripple.getDrawable(1), helper.getForegroundShape());
   }

   @Test
   public void setBackgroundInsetMovesPaddingWithTheInsets() {
      MaterialButtonHelper helper = helper();
      helper.insetTop = 6;
      // With insetTop 2 replaced by 6, padding 20 and a new top inset of 10, the expected padding
      // is 24, that is 20 - 6 + 10. The padding shifts by the change in inset. The bottom inset
      // stays 4, so the bottom padding stays 30.
      helper.button.setPaddingRelative(0, 20, 0, 30);
      helper.setBackgroundInset(10, 4);
      assertEquals(24, helper.button.getPaddingTop());
      assertEquals(30, helper.button.getPaddingBottom());
      Rect insets = new Rect();
      ((InsetDrawable) helper.backgroundDrawable.getDrawable(0)).getPadding(insets);
      assertEquals(10, insets.top);

      // While updating, only the fields and the padding change; the background is left alone.
      helper = helper();
      // While updating, the padding still shifts, giving 20 - 2 + 5 = 23, but no shape layer
      // exists afterwards.
      helper.updating = true;
      helper.button.setPaddingRelative(0, 20, 0, 30);
      helper.setBackgroundInset(5, 4);
      assertEquals(23, helper.button.getPaddingTop());
      assertNull(helper.getShapeDrawable(false));
   }

   @Test
   public void setShapeAppearanceEditsTheLayersInPlace() {
      MaterialButtonHelper helper = helper();
      ShapeAppearanceModel rounded = ShapeAppearanceModel.builder().setAllCornerSizes(8f).build();
      // Before a background exists, this call does not create one.
      helper.setShapeAppearance(rounded);
      assertNull(helper.getShapeDrawable(false));

      helper.updateInsetBackground();
      MaterialShapeDrawable shape = helper.getShapeDrawable(false);
      ShapeAppearanceModel square = ShapeAppearanceModel.builder().build();
      helper.setShapeAppearance(square);
      // After the background is built, the new model reaches the main shape, the true-flag shape
      // and the foreground shape, and the main shape object stays the same.
      assertSame(shape, helper.getShapeDrawable(false));
      assertSame(square, shape.getShapeAppearanceModel());
      assertSame(square, helper.getShapeDrawable(true).getShapeAppearanceModel());
      assertSame(square, helper.getForegroundShape().getShapeAppearanceModel());
   }

   @Test
   public void updateStrokeChangesTheStrokeInPlace() {
      MaterialButtonHelper helper = helper();
      // With no background, updateStroke builds nothing.
      helper.updateStroke();
      assertNull(helper.getShapeDrawable(false));

      helper.updateInsetBackground();
      MaterialShapeDrawable shape = helper.getShapeDrawable(false);
      helper.strokeWidth = 9;
      helper.strokeColor = ColorStateList.valueOf(Color.BLACK);
      // Calling again after the fields change updates the width and colour on the same drawable,
      // and the true-flag shape gets the new width too.
      helper.updateStroke();
      assertSame(shape, helper.getShapeDrawable(false));
      assertEquals(9f, shape.getStrokeWidth(), 0f);
      assertEquals(ColorStateList.valueOf(Color.BLACK), shape.getStrokeColor());
      assertEquals(9f, helper.getShapeDrawable(true).getStrokeWidth(), 0f);
   }
}
