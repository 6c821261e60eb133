/*
 * Keeps nothing of the given activity; all behaviour is inherited from DismissListener.
 */
package unnamed;

import cn.cj.pe.contact.PeContactDetailActivity;

/** No, keep the contact. */
public class NegativeClickListener extends DismissListener {
    public NegativeClickListener(PeContactDetailActivity activity) {
    }
}
