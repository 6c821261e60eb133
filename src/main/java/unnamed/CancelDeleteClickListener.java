/*
 * Acts just as DismissListener does; the screen argument is ignored.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The attachment stays. */
public class CancelDeleteClickListener extends DismissListener {
    public CancelDeleteClickListener(PeAttachmentManagerActivity activity) {
    }
}
