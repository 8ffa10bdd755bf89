package ui.button;

import I0.f_2;
import I0.g_2;
import I0.k_2;
import I0.v_2;

import L.S_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

/**
 * Builds and updates the background of a MaterialButton. Layers are a stroke-only surface shape,
 * the tinted shape and a ripple mask, all wrapped in the four insets. The getters below index into
 * that exact layer order.
 */
public final class MaterialButtonHelper {
    public static final boolean hasRippleSupport;
    public static final boolean needsPaddingWorkaround;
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
    public Drawable rippleDrawable;
    public boolean checkable;
    public LayerDrawable backgroundDrawable;
    public int elevation;
    public boolean useThemeStroke = false;
    public boolean updating = false;
    public boolean pending = false;
    public boolean toggleOnClick = true;
    public final MaterialButton button;
    public k_2 shapeAppearance;

    static {
        hasRippleSupport = true;
        // True only on API 22 and lower, where a shape change rebuilds the whole background
        // instead of editing the existing layers.
        needsPaddingWorkaround = Build.VERSION.SDK_INT <= 22;
    }

    public MaterialButtonHelper(MaterialButton button, k_2 shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * checked=true returns layer 0, the stroke-only surface shape; false returns layer 1, the
     * tinted shape. Returns null until updateInsetBackground has built the background.
     */
    public final g_2 getShapeDrawable(boolean checked) {
        LayerDrawable layer = this.backgroundDrawable;
        if (layer == null || layer.getNumberOfLayers() <= 0) {
            return null;
        }
        if (hasRippleSupport) {
            // Path is ripple, then its content inset, then the two-layer list. Reordering layers
            // in updateInsetBackground breaks these casts.
            return (g_2) ((LayerDrawable) ((InsetDrawable) this.backgroundDrawable.getDrawable(0)).getDrawable())
                    .getDrawable(checked ? 0 : 1);
        } else {
            return (g_2) this.backgroundDrawable.getDrawable(checked ? 0 : 1);
        }
    }

    /**
     * Returns the ripple mask. It is index 1 of the RippleDrawable (content, mask), or index 2 of
     * the three-layer list on the other path.
     */
    public final v_2 getForegroundShape() {
        LayerDrawable layer = this.backgroundDrawable;
        if (layer == null || layer.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.backgroundDrawable.getNumberOfLayers() > 2) {
            return (v_2) this.backgroundDrawable.getDrawable(2);
        } else {
            return (v_2) this.backgroundDrawable.getDrawable(1);
        }
    }

    public final void setShapeAppearance(k_2 shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        // Replacing the background can change the view's padding, so padding is saved first and
        // reapplied after the rebuild.
        if (needsPaddingWorkaround && !this.updating) {
            WeakHashMap viewMap = S_2.a;
            int start = this.button.getPaddingStart();
            int top = this.button.getPaddingTop();
            int end = this.button.getPaddingEnd();
            int bottom = this.button.getPaddingBottom();
            updateInsetBackground();
            this.button.setPaddingRelative(start, top, end, bottom);
        } else {
            // Edits the existing drawables in place; each step is skipped while no background
            // exists.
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
     * Keeps the content where it was by moving padding with the inset. Example: insetTop 6 to 10
     * with padding top 20 gives padding top 24.
     */
    public final void setBackgroundInset(int top, int bottom) {
        WeakHashMap viewMap = S_2.a;
        int start = this.button.getPaddingStart();
        int currentTop = this.button.getPaddingTop();
        int end = this.button.getPaddingEnd();
        int currentBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // While updating is set, the rebuild is left to the caller and only the inset fields
        // change here.
        if (!this.updating) {
            updateInsetBackground();
        }
        // Shift the padding by the change of the insets.
        this.button.setPaddingRelative(start, currentTop + top - oldInsetTop, end, currentBottom + bottom - oldInsetBottom);
    }

    /**
     * Creates all drawables anew on each call and installs them as the button background.
     */
    public final void updateInsetBackground() {
        g_2 shapeDrawable = new g_2(this.shapeAppearance);
        MaterialButton button = this.button;
        shapeDrawable.h(button.getContext());
        E.a_2.h(shapeDrawable, this.backgroundTint);
        PorterDuff.Mode tintMode = this.backgroundTintMode;
        if (tintMode != null) {
            E.a_2.i(shapeDrawable, tintMode);
        }
        // Stroke width and colour of the background shape.
        float width = this.strokeWidth;
        ColorStateList color = this.strokeColor;
        shapeDrawable.a.j = width;
        shapeDrawable.invalidateSelf();
        f_2 state = shapeDrawable.a;
        // Compared by reference, so a new but equal ColorStateList still triggers a state refresh.
        if (state.d != color) {
            state.d = color;
            shapeDrawable.onStateChange(shapeDrawable.getState());
        }

        // Transparent shape drawing only a stroke, in the theme colour when enabled.
        g_2 surfaceStroke = new g_2(this.shapeAppearance);
        surfaceStroke.setTint(0);
        float surfaceWidth = this.strokeWidth;
        // 0 is fully transparent, so without the theme stroke this layer draws nothing visible.
        int surfaceColor = this.useThemeStroke ? T.d.r(button, 2130968850) : 0;
        surfaceStroke.a.j = surfaceWidth;
        surfaceStroke.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        f_2 surfaceState = surfaceStroke.a;
        if (surfaceState.d != surfaceColors) {
            surfaceState.d = surfaceColors;
            surfaceStroke.onStateChange(surfaceStroke.getState());
        }

        Drawable drawable;
        if (hasRippleSupport) {
            // Opaque shape used as the ripple's mask.
            E.a_2.g(this.rippleDrawable = new g_2(this.shapeAppearance), -1);
            ColorStateList rippleColors = G0.d.a(this.rippleColor);
            Drawable[] layers = {surfaceStroke, shapeDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop,
                    this.insetRight, this.insetBottom);
            RippleDrawable ripple = new RippleDrawable(rippleColors, insetDrawable, this.rippleDrawable);
            drawable = ripple;
            this.backgroundDrawable = ripple;
        } else {
            g_2 maskShape = new g_2(this.shapeAppearance);
            G0.a_2 rippleState = new G0.a_2();
            rippleState.a = maskShape;
            rippleState.b = false;
            E.a_2.h(this.rippleDrawable = new G0.b_2(rippleState), G0.d.a(this.rippleColor));
            Drawable[] layers = {surfaceStroke, shapeDrawable, this.rippleDrawable};
            // Here backgroundDrawable is the inner layer list, while the view gets the
            // InsetDrawable around it.
            LayerDrawable layerDrawable = this.backgroundDrawable = new LayerDrawable(layers);
            drawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight,
                    this.insetBottom);
        }
        button.setInternalBackground(drawable);
        // Elevation and the current drawable state go only to the tinted shape, not to the stroke
        // layer.
        g_2 background = getShapeDrawable(false);
        if (background != null) {
            background.i(this.elevation);
            background.setState(button.getDrawableState());
        }
    }

    /**
     * Updates stroke width and colours in place without rebuilding. Does nothing when no
     * background exists yet.
     */
    public final void updateTintColors() {
        g_2 backgroundDrawable = getShapeDrawable(false), stateDrawable = getShapeDrawable(true);

        if (backgroundDrawable != null) {

            backgroundDrawable.a.j = this.strokeWidth;
            backgroundDrawable.invalidateSelf();

            f_2 backgroundState = backgroundDrawable.a;

            if (backgroundState.d != this.strokeColor) {
                backgroundState.d = this.strokeColor;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }

            // stateDrawable is the stroke-only surface layer at index 0.
            if (stateDrawable != null) {

                int surfaceColor = this.useThemeStroke ? T.d.r(this.button, 2130968850) : 0;
                stateDrawable.a.j = this.strokeWidth;
                stateDrawable.invalidateSelf();

                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                f_2 strokeState = stateDrawable.a;

                if (strokeState.d != surfaceColors) {
                    strokeState.d = surfaceColors;
                    stateDrawable.onStateChange(stateDrawable.getState());
                }
            }
        }
    }
}
