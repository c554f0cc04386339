/*
 * Immutable holder of optional transform parts: anchor, position, scale, rotation, skew, skew
 * angle and three opacity values, any of which may be null. The no-argument constructor leaves
 * every part null. a(...) always returns null, so this holder yields no object for any owner and
 * layer.
 */
package app.animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

public class AnimatableTransform implements d0.b_2  {

  @Nullable
  public final AnimatableValue<PointF, PointF> position;
  
  @Nullable
  public final AnimatableIntValue scale;
  
  @Nullable
  public final AnimatableFloatValue rotation;
  
  @Nullable
  public final AnimatableFloatValue opacity;
  
  @Nullable
  public final AnimatableFloatValue startOpacity;
  
  @Nullable
  public final AnimatableFloatValue endOpacity;

  @Nullable
  public final AnimatableShapeValue skew;
  
  @Nullable
  public final AnimatableFloatValue skewAngle;
  
  @Nullable
  public final b5.b_2 anchor;

  public AnimatableTransform() {
    this(null, null, null, null, null, null, null, null, null);
  }

  /**
   * The parameter order differs from the field declaration order: anchor comes first, then
   * position, scale, rotation, skew and skew angle, and the three opacities come last. Positional
   * callers must follow this order, not the order of the fields.
   */
  public AnimatableTransform(@Nullable b5.b_2 paramAnchor, @Nullable AnimatableValue<PointF, PointF> paramPosition, @Nullable AnimatableIntValue paramScale, @Nullable AnimatableFloatValue paramRotation, @Nullable AnimatableShapeValue paramSkew, @Nullable AnimatableFloatValue paramSkewAngle, @Nullable AnimatableFloatValue paramOpacity, @Nullable AnimatableFloatValue paramStartOpacity, @Nullable AnimatableFloatValue paramEndOpacity) {
    this.anchor = paramAnchor;
    this.position = paramPosition;
    this.scale = paramScale;
    this.rotation = paramRotation;
    this.skew = paramSkew;
    this.skewAngle = paramSkewAngle;
    this.opacity = paramOpacity;
    this.startOpacity = paramStartOpacity;
    this.endOpacity = paramEndOpacity;
  }

	@Override
	@Nullable
    public y.c_2 a(w.j paramOwner, e0.b_2 paramLayer) {
    return null;
  }
}
