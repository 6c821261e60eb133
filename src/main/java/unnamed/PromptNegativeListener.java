package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** Not now: the images stay hidden. */
public class PromptNegativeListener extends DismissListener {
    public PromptNegativeListener(PeReaderActivity activity, MessageSummary summary) {
    }
}
