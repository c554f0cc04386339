/*
 * A zero-argument Kotlin function that reads owner.value anew on every invoke, returning the
 * owner's current value rather than a captured copy.
 */
package app.main;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerValueGetter extends Lambda implements Function0 {
    public final ValueOwner owner;

    public OwnerValueGetter(ValueOwner owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return owner.value;
    }
}
