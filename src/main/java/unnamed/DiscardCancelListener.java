/*
 * Only closes the dialog; the constructor takes the screen but keeps nothing.
 */
package unnamed;

import cn.cj.pe.activity.PeOpinonFeadbackActivity;

/** No, go on writing. */
public class DiscardCancelListener extends DismissListener {
    public DiscardCancelListener(PeOpinonFeadbackActivity activity) {
    }
}
