/*
 * Represents a point as two separate float values, x and y. createAnimation builds one animation
 * per axis and combines the two in l_2. The point counts as static only when both axes are static,
 * so one moving axis makes the whole value non-static.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import z.a_2;
import z.l_2;

public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
  public final AnimatableFloatValue xValue;
  
  public final AnimatableFloatValue yValue;
  
  @Override
  public a_2<PointF, PointF> createAnimation() {
    return new l_2(this.xValue.createAnimation(), this.yValue.createAnimation());
  }

  @Override
  public List<i0.a_2<PointF>> getKeyframes() {
      // Keyframes live per axis in xValue and yValue, so no combined list exists and this always
      // throws.
      throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    return (this.xValue.isStatic() && this.yValue.isStatic());
  }

  public AnimatableSplitDimensionPathValue(AnimatableFloatValue paramAnimatableFloatValue1, AnimatableFloatValue paramAnimatableFloatValue2) {
    this.xValue = paramAnimatableFloatValue1;
    this.yValue = paramAnimatableFloatValue2;
  }
}
