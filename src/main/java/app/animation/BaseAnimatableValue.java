/*
 * Shared base for keyframed values, keeping one untyped value that subclasses treat as a keyframe
 * list. getKeyframes, isStatic and toString cast value to List, while writeToBundle casts it to
 * String. Which methods can succeed therefore depends on what the constructor stored.
 */
package app.animation;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseAnimatableValue implements AnimatableValue {
	
	public Object value;
	/**
	 * Left at 1 by the no-argument constructor, which makes toString fall back to Object's form;
	 * the subclasses here all pass 0.
	 */
	public int valueType = 1;
	
	public BaseAnimatableValue(Object value) {
		// Wraps a single value in a one-element keyframe list and sets valueType 0, so isStatic
		// then depends on that keyframe's d().
		this(Collections.singletonList(new i0.a_2<>(value)), 0);
	}
	
	public BaseAnimatableValue(Object value, int valueType) {
		this.valueType = valueType;
		this.value = value;
	}

	public BaseAnimatableValue() {
		
	}

	// Not every subclass provides these; on those a call fails like an unimplemented abstract method.
	public void update() {
		throw new AbstractMethodError();
	}

	public boolean isValid() {
		throw new AbstractMethodError();
	}

	public int getType() {
		throw new AbstractMethodError();
	}
	
	public boolean isDirty(){
		return true;
		}
	
	@Override
	public List getKeyframes() {
		return (List) value;
	}

	@Override
	public boolean isStatic() {
		// True for an empty list or for exactly one keyframe whose d() is true; two or more
		// keyframes are never static.
		return ((List) value).isEmpty() || (((List) value).size() == 1 && ((i0.a_2) ((List) value).get(0)).d());
	}

	public void writeToBundle(Bundle bundle) {
		if (bundle != null) {
			bundle.putInt("android.intent.ding.EXTRA_COMMAND_TYPE", getType());
			bundle.putString("android.intent.ding.EXTRA_BASEREQ_TRANSACTION", (String)value);
		}
	}
	
	@Override
	public String toString() {
		switch (valueType) {
			case 0:
				StringBuilder sb = new StringBuilder();
				// In list mode an empty list yields an empty string, not "values=[]".
				if (!((List) value).isEmpty()) {
					sb.append("values=");
					sb.append(Arrays.toString((((List)value).toArray())));
				}
				return sb.toString();
			default:
				return super.toString();
		}
	}
	
}
