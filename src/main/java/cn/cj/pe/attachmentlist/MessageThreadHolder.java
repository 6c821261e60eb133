package cn.cj.pe.attachmentlist;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one message row of the thread view, built by MessageThreadAdapter.newView.
 */
final class MessageThreadHolder {
    final MessageThreadFragment fragment;
    TextView dateView;
    ImageView flagView;
    ImageView attachmentView;
    TextView previewView;
    TextView subjectView;
    TextView senderView;
    TextView senderLabel;
    TextView recipientsView;
    ImageView replyButton;
    ImageView replyAllButton;
    ImageView forwardButton;
    int position = -1;

    MessageThreadHolder(MessageThreadFragment fragment) {
        this.fragment = fragment;
    }
}
