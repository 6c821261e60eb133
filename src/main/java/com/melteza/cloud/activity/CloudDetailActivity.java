/*
 * Shows the file node that CloudManager holds as current and lets the user send it by mail.
 * onCreate reads that node once and fills the name, icon, size and date views from it. The icon is
 * the node's thumbnail loaded through FinalBitmap, or else a drawable picked from the file name.
 * The send button opens MessageCompose with the default account and a cloud reference to the node,
 * then closes this screen. onClick relies on node having been set in onCreate.
 */
package com.melteza.cloud.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.attachment.AttachmentUtils;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.account.util.AccountSetup;
import com.melteza.cloud.CloudManager;
import com.melteza.cloud.adapter.CloudFileAdapter;
import com.melteza.contacts.activity.ContactBaseActivity;

import net.tsz.afinal.FinalBitmap;

public class CloudDetailActivity extends ContactBaseActivity implements
        View.OnClickListener {

    private FinalBitmap imageLoader;

    /**
     * Read once in onCreate and kept for onClick, which builds the attachment reference from its
     * id.
     */
    private McloudFileNode node;

    private ImageView icon;

    private TextView nameView;

    private TextView sizeView;

    private TextView dateView;

    private View sendButton;

    @Override
    public void onClick(View view) {
        // Lets ContactBaseActivity handle the click before the send button is checked here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.send:
                AccountSetup.getInstance();
                // The attachment is a single string made of "cloud:/" and the node id, so a node
                // with id "abc" is passed as "cloud:/abc".
                MessageCompose.compose(CloudDetailActivity.this,
                        AccountSetup.getDefaultAccount(CloudDetailActivity.this),
                        new String[]{"cloud:/" + node.id});
                // Closes the detail screen once compose has been launched.
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = FinalBitmap.create(this);
        // Must come before the views are filled, since every field shown below is read from this
        // node.
        node = CloudManager.getInstance().getCurrentNode();
        setContentView(R.layout.hjl_cloud_file_detail_activity);
        hideSubmitButton();
        initTitleBar(this, getString(R.string.hjl_cloud_detail));

        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(node.name);

        icon = (ImageView) findViewById(R.id.icon);
        if (node.thumbnailURL == null) {
            icon.setBackgroundDrawable(AttachmentUtils.getFileIconDrawable(this, node.name, false));
        } else {
            String url = node.thumbnailURL;
            // Clears any background so the generic icon does not sit behind the thumbnail that
            // FinalBitmap loads.
            icon.setBackgroundDrawable(null);
            imageLoader.display(icon, url);
        }

        sizeView = (TextView) findViewById(R.id.size);
        sizeView.setText(Formatter.formatFileSize(this, node.size));

        dateView = (TextView) findViewById(R.id.date);
        // createTime is parsed as yyyyMMddHHmmss by formatDate; a value that does not parse shows
        // as an empty string.
        dateView.setText(CloudFileAdapter.formatDate(node.createTime));

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
    }

}
