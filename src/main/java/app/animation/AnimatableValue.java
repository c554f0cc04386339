/*
 * Contract for keyframed values: build an animation, expose the keyframes, and report whether the
 * value never changes.
 */
package app.animation;

import java.util.List;

import z.a_2;

public interface AnimatableValue<K, A> {
	a_2<K, A> createAnimation();
	List<i0.a_2<K>> getKeyframes();
	boolean isStatic();
}
