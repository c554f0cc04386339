/*
 * Immutable holder for two optional shape values and two optional float values, each stored
 * exactly as passed and possibly null. It has no behavior beyond the constructor, so users read
 * the public fields directly.
 */
package app.animation;

import androidx.annotation.Nullable;

public class TransformAnimatables {
  @Nullable
  public final AnimatableShapeValue firstShapeValue;
  
  @Nullable
  public final AnimatableShapeValue secondShapeValue;
  
  @Nullable
  public final AnimatableFloatValue firstFloatValue;
  @Nullable
  public final AnimatableFloatValue secondFloatValue;

  public TransformAnimatables(@Nullable AnimatableShapeValue paramAnimatableShapeValue1, @Nullable AnimatableShapeValue paramAnimatableShapeValue2, @Nullable AnimatableFloatValue paramAnimatableFloatValue1, @Nullable AnimatableFloatValue paramAnimatableFloatValue2) {
    this.firstShapeValue = paramAnimatableShapeValue1;
    this.secondShapeValue = paramAnimatableShapeValue2;
    this.firstFloatValue = paramAnimatableFloatValue1;
	this.secondFloatValue = paramAnimatableFloatValue2;
  }
}
