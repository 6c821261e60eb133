package unnamed;

import cn.cj.pe.activity.PeAccountStatusDialog;

/** The back button of a title bar: the screen closes. */
public class CloseClickListener extends BackClickListener {
    public CloseClickListener(PeAccountStatusDialog activity) {
        super(activity);
    }
}
