/*
 * A ReferenceDisposable over a Runnable action, whose text form shows whether it is disposed and
 * which action it still holds.
 */
package app.login.disposable;

import vpn.helpers.VpnUtils;

public final class RunnableDisposable extends ReferenceDisposable<Runnable> {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public String toString() {
        // Once dispose() has cleared the reference, this prints disposed=true followed by null.
        return VpnUtils.newBuilderWith("RunnableDisposable(disposed=")
                .append(get() == null)
                .append(", ")
                .append(get())
                .append(")")
                .toString();
    }
}
