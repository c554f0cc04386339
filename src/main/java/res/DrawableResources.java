/*
 * Re-exposes seven app drawable ids under their R names; the class holds no state and cannot be
 * instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * drawable resources of the diagnosis screens (app R).
 */
public final class DrawableResources {
    public static final int card_bg = R.drawable.card_bg;
    public static final int ic_back_dark = R.drawable.ic_back_dark;
    /**
     * The icons prefixed ic_diag_ cover normal and abnormal results, plus net, ngn and strategy
     * items.
     */
    public static final int ic_diag_abnormal = R.drawable.ic_diag_abnormal;
    public static final int ic_diag_net = R.drawable.ic_diag_net;
    public static final int ic_diag_ngn = R.drawable.ic_diag_ngn;
    public static final int ic_diag_normal = R.drawable.ic_diag_normal;
    public static final int ic_diag_strategy = R.drawable.ic_diag_strategy;

    private DrawableResources() {
    }
}
