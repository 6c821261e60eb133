/*
 * Puts a speech recognition result into the reply box and moves the cursor to the end of it.
 */
package cn.cj.pe.attachmentlist;

import com.melteza.account.util.SpeechResultListener;

final class ComposeTextListener implements SpeechResultListener {
    final MessageThreadFragment fragment;

    ComposeTextListener(MessageThreadFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onRecognized(String text) {
        // Empty results and a lone ideographic full stop are skipped, so the existing reply text
        // is left as it is.
        if (!text.equals("") && !text.equals("\u3002")) {
            fragment.replyEdit.setText(text);
            fragment.replyEdit.setSelection(text.length());
        }
    }

    @Override
    public final void onDialogDismissed() {
    }
}
