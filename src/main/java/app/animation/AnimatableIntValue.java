/*
 * Keyframe value whose type, fixed at construction, picks which animation createAnimation builds
 * over the same keyframe list.
 */
package app.animation;

import java.util.List;

import z.a_2;
import z.d_2;
import z.m;

public class AnimatableIntValue extends BaseAnimatableValue {
  public final int type;

  @Override
  public a_2 createAnimation() {
    // Type 0 gives d_2 with flag 0, type 1 gives d_2 with flag 1, and any other type gives m.
    int i = this.type;
    return (i != 0) ? ((i != 1) ? new m((List)this.value) : new d_2((List)this.value, 1)) : new d_2((List)this.value, 0);
  }

  public AnimatableIntValue(List paramList, int paramInt) {
    super(paramList, 0);
    this.type = paramInt;
  }
}
