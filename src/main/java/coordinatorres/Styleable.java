package coordinatorres;

import net.sfx.app.mrc.R;

public final class Styleable {
    public static final int[] LAYOUT_PARAMS = R.styleable.CoordinatorLayout_Layout;
}
