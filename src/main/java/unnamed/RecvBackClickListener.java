package unnamed;

import cn.cj.pe.activity.PeRecvCheckActivity;

/** The back button of a title bar: the screen closes. */
public class RecvBackClickListener extends BackClickListener {
    public RecvBackClickListener(PeRecvCheckActivity activity) {
        super(activity);
    }
}
