/*
 * Linear interpolation for colour blending, as a single pure function with no state.
 */
package graphics;

/**
 * Arithmetic of colour blending.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /**
     * The value a fraction t of the way from start to end; base is what t = 0 gives (the start).
     */
    public static float lerp(float end, float start, float t, float base) {
        // Example: end 10, start 2, t 0.5, base 2 gives 2 + 0.5 × 8 = 6.
        return base + t * (end - start);
    }
}
