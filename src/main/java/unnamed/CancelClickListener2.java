/*
 * All behavior comes from DismissListener; the given screen is not kept.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The picked attachments stay. */
public class CancelClickListener2 extends DismissListener {
    public CancelClickListener2(PeAttachmentManagerActivity activity) {
    }
}
