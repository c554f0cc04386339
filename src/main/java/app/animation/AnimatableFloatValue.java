/*
 * Holds float keyframes; the no-argument constructor seeds one keyframe of 0, and createAnimation
 * hands the stored keyframe list to c_2.
 */
package app.animation;

import java.util.List;

import z.a_2;
import z.c_2;

public class AnimatableFloatValue extends BaseAnimatableValue {
  public AnimatableFloatValue() {
    super(Float.valueOf(0.0F));
  }

  @Override
  public a_2<Float, Float> createAnimation() {
    return new c_2((List)this.value);
  }

  public AnimatableFloatValue(List<i0.a_2<Float>> paramList) {
    super(paramList, 0);
  }
}
