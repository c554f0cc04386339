package app.main;

import xc.a_2;

import reflect.g;

public final class OwnerValueGetter extends g implements a_2 {
    public final ValueOwner owner;

    /**
     * invoke reads owner.value on each call, so it returns the current value, not one captured
     * here.
     */
    public OwnerValueGetter(ValueOwner owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return owner.value;
    }
}
