/*
 * Keyframe value whose constructor-set type chooses the animation class that createAnimation
 * builds over the shared keyframe list.
 */
package app.animation;

import java.util.List;

import z.a_2;
import z.b_2;
import z.e_2;
import z.j;
import z.k;

public class AnimatableShapeValue extends BaseAnimatableValue {
  public final int type;

  @Override
  public a_2 createAnimation() {
    // Case 0 falls out of the switch to b_2; type 1 gives e_2, type 2 gives j, and any other type
    // gives k.
    switch (this.type) {
      default:
        return new k((List)this.value);
      case 1:
        return new e_2((List)this.value);
      case 2:
        return new j((List)this.value);
      case 0:
    } 
    return new b_2((List)this.value);
  }

  public AnimatableShapeValue(List paramList, int paramInt) {
    super(paramList, 0);
    this.type = paramInt;
  }
}
