/*
 * Keeps a button's styling values (insets, stroke, tint, ripple, elevation, shape) and builds its
 * background from them. updateInsetBackground stacks a stroke-only surface shape and a tinted
 * shape in a LayerDrawable, insets it, and wraps it in a RippleDrawable with an opaque mask shape,
 * or adds a compat ripple as a third layer. getShapeDrawable and getForegroundShape reach back
 * into that structure, so they return null until the first build. Later setters either patch those
 * shapes in place or rebuild the whole tree, and the updating flag holds back rebuilds.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleDrawableCompat;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    /**
     * Chooses which background structure updateInsetBackground builds and which layout both
     * getters expect; the static block sets it to true, so the ripple-wrapped form is the one
     * built.
     */
    public static final boolean hasRippleSupport;
    /**
     * True on API level 22 and below, where setShapeAppearance rebuilds the background instead of
     * patching the existing shapes.
     */
    public static final boolean needsPaddingWorkaround;
    /**
     * The four insets are passed to InsetDrawable around the shape layers; setBackgroundInset
     * changes top and bottom and moves the padding by the same amount.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * Mask shape of the RippleDrawable, or the compat ripple layer in the other form; replaced on
     * every rebuild.
     */
    public Drawable rippleDrawable;
    public boolean checkable;
    /**
     * Outermost tree from the last build: the RippleDrawable itself, or the three-layer
     * LayerDrawable inside the InsetDrawable; null before the first build.
     */
    public LayerDrawable backgroundDrawable;
    public int elevation;
    /**
     * When true, the surface layer's stroke takes a colour resolved from the button's theme;
     * otherwise its stroke colour is 0.
     */
    public boolean useThemeStroke = false;
    /**
     * While true, setShapeAppearance and setBackgroundInset store the new values without
     * rebuilding.
     */
    public boolean updating = false;
    public boolean pending = false;
    public boolean toggleOnClick = true;
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;

    static {
        hasRippleSupport = true;
        needsPaddingWorkaround = Build.VERSION.SDK_INT <= 22;
    }

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * surfaceStroke=true returns layer 0, the stroke-only surface shape; false returns layer 1, the
     * tinted shape. Returns null until updateInsetBackground has built the background.
     */
    public final MaterialShapeDrawable getShapeDrawable(boolean surfaceStroke) {
        LayerDrawable layer = this.backgroundDrawable;
        if (layer == null || layer.getNumberOfLayers() <= 0) {
            return null;
        }
        if (hasRippleSupport) {
            // The path is ripple, then layer 0 (the InsetDrawable), then its wrapped
            // LayerDrawable, then index 0 or 1; the casts hold only for the tree
            // updateInsetBackground builds.
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.backgroundDrawable.getDrawable(0)).getDrawable())
                    .getDrawable(surfaceStroke ? 0 : 1);
        } else {
            return (MaterialShapeDrawable) this.backgroundDrawable.getDrawable(surfaceStroke ? 0 : 1);
        }
    }

    /**
     * A RippleDrawable built here holds two layers, the inset content and the mask, so index 1
     * returns the mask shape; the three-layer LayerDrawable of the other form returns index 2, the
     * compat ripple. Fewer than two layers gives null.
     */
    public final Shapeable getForegroundShape() {
        LayerDrawable layer = this.backgroundDrawable;
        if (layer == null || layer.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.backgroundDrawable.getNumberOfLayers() > 2) {
            return (Shapeable) this.backgroundDrawable.getDrawable(2);
        } else {
            return (Shapeable) this.backgroundDrawable.getDrawable(1);
        }
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        // The padding is saved before the rebuild and restored after it, so any padding change
        // from setBackground is undone.
        if (needsPaddingWorkaround && !this.updating) {
            int start = this.button.getPaddingStart();
            int top = this.button.getPaddingTop();
            int end = this.button.getPaddingEnd();
            int bottom = this.button.getPaddingBottom();
            updateInsetBackground();
            this.button.setPaddingRelative(start, top, end, bottom);
        } else {
            // Otherwise all three shapes take the new model in place; the null checks cover a
            // background that has not been built yet.
            if (getShapeDrawable(false) != null) {
                getShapeDrawable(false).setShapeAppearanceModel(shapeAppearance);
            }
            if (getShapeDrawable(true) != null) {
                getShapeDrawable(true).setShapeAppearanceModel(shapeAppearance);
            }
            if (getForegroundShape() != null) {
                getForegroundShape().setShapeAppearanceModel(shapeAppearance);
            }
        }
    }

    /**
     * Example: padding top 10, old insetTop 4, new top 6 gives a new padding top of 10 + 6 - 4 =
     * 12, so the content keeps its place relative to the inset background.
     */
    public final void setBackgroundInset(int top, int bottom) {
        int start = this.button.getPaddingStart();
        int currentTop = this.button.getPaddingTop();
        int end = this.button.getPaddingEnd();
        int currentBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // The padding still shifts while updating is set; only the rebuild is skipped.
        if (!this.updating) {
            updateInsetBackground();
        }
        // Shift the padding by the change of the insets.
        this.button.setPaddingRelative(start, currentTop + top - oldInsetTop, end, currentBottom + bottom - oldInsetBottom);
    }

    public final void updateInsetBackground() {
        // Each call builds a fresh tree from the current fields, so a changed field shows only
        // after a rebuild or after the matching shapes are patched.
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        MaterialButton button = this.button;
        shapeDrawable.initializeElevationOverlay(button.getContext());
        DrawableCompat.setTintList(shapeDrawable, this.backgroundTint);
        PorterDuff.Mode tintMode = this.backgroundTintMode;
        // A null mode leaves the drawable's default tint mode in place.
        if (tintMode != null) {
            DrawableCompat.setTintMode(shapeDrawable, tintMode);
        }
        // Stroke width and colour of the background shape.
        float width = this.strokeWidth;
        ColorStateList color = this.strokeColor;
        shapeDrawable.setStrokeWidth(width);
        shapeDrawable.invalidateSelf();
        shapeDrawable.setStrokeColor(color);

        // Transparent shape drawing only a stroke, in the theme colour when enabled.
        MaterialShapeDrawable surfaceStroke = new MaterialShapeDrawable(this.shapeAppearance);
        surfaceStroke.setTint(0);
        float surfaceWidth = this.strokeWidth;
        // Resolved from the button's theme on every build, so a theme change appears at the next
        // rebuild or updateStroke.
        int surfaceColor = this.useThemeStroke ? MaterialColors.getColor(button, 2130968850) : 0;
        surfaceStroke.setStrokeWidth(surfaceWidth);
        surfaceStroke.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        surfaceStroke.setStrokeColor(surfaceColors);

        Drawable drawable;
        if (hasRippleSupport) {
            // Opaque shape used as the ripple's mask.
            DrawableCompat.setTint(this.rippleDrawable = new MaterialShapeDrawable(this.shapeAppearance), -1);
            ColorStateList rippleColors = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
            // Order matters: getShapeDrawable reads index 0 as the surface stroke and index 1 as
            // the tinted shape.
            Drawable[] layers = {surfaceStroke, shapeDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop,
                    this.insetRight, this.insetBottom);
            RippleDrawable ripple = new RippleDrawable(rippleColors, insetDrawable, this.rippleDrawable);
            drawable = ripple;
            // The RippleDrawable itself is stored, which is why getShapeDrawable first unwraps its
            // layer 0.
            this.backgroundDrawable = ripple;
        } else {
            DrawableCompat.setTintList(this.rippleDrawable = new RippleDrawableCompat(this.shapeAppearance), RippleUtils.sanitizeRippleDrawableColor(this.rippleColor));
            Drawable[] layers = {surfaceStroke, shapeDrawable, this.rippleDrawable};
            // Here the stored tree is the inner LayerDrawable, not the InsetDrawable set on the
            // button, so the getters read its layers directly.
            LayerDrawable layerDrawable = this.backgroundDrawable = new LayerDrawable(layers);
            drawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight,
                    this.insetBottom);
        }
        button.setBackground(drawable);
        // Runs after setBackground so the new tinted shape gets the stored elevation and the
        // button's current drawable state at once, rather than its defaults.
        MaterialShapeDrawable background = getShapeDrawable(false);
        if (background != null) {
            background.setElevation(this.elevation);
            background.setState(button.getDrawableState());
        }
    }

    /**
     * Patches the existing shapes with the same stroke values a rebuild would use; nothing happens
     * before the first build, and the surface layer is updated only when the tinted layer exists.
     */
    public final void updateStroke() {
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false), surfaceStroke = getShapeDrawable(true);

        if (shapeDrawable != null) {

            shapeDrawable.setStrokeWidth(this.strokeWidth);
            shapeDrawable.invalidateSelf();
            shapeDrawable.setStrokeColor(this.strokeColor);

            // surfaceStroke is the stroke-only surface layer at index 0.
            if (surfaceStroke != null) {

                int surfaceColor = this.useThemeStroke ? MaterialColors.getColor(this.button, 2130968850) : 0;
                surfaceStroke.setStrokeWidth(this.strokeWidth);
                surfaceStroke.invalidateSelf();

                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                surfaceStroke.setStrokeColor(surfaceColors);
            }
        }
    }
}
