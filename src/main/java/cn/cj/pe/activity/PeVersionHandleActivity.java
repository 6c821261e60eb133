/*
 * Shows an update prompt for the version string passed in the LATEST_VERSION extra, and keeps the
 * LINK_URL extra for the shared click listener. onCreate clears notifications and cuts the numeric
 * version out of the extra. It compares that version with a built-in local version through
 * isUpToDate and parseVersion. It then either reports the app as current with the cancel button
 * hidden, or asks whether to download. Both buttons go to one VersionClickListener, which reads
 * this state through the static accessors.
 */
package cn.cj.pe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.util.Vector;

import unnamed.NotificationManager;
import unnamed.VersionClickListener;

public class PeVersionHandleActivity extends BaseActivity
{
    private Button confirmButton;
    private Button cancelButton;

    private String latestVersion;
    private String linkUrl;

    private View.OnClickListener clickListener = new VersionClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        NotificationManager.getInstance(this).clear();

        setContentView(R.layout.prompt);

        TextView textView = (TextView) findViewById(R.id.prompt_text);
        confirmButton = (Button) findViewById(R.id.prompt_btn_left);
        cancelButton = (Button) findViewById(R.id.prompt_btn_right);

        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        Bundle bundle = getIntent().getExtras();

        latestVersion = bundle.getString("LATEST_VERSION");
        linkUrl = bundle.getString("LINK_URL");

        // The version sits between the first "LT" and the first 'B'; for example, "LT2.3.1B5"
        // gives indexes 0 and 7 and the substring "2.3.1".
        int ltIndex = latestVersion.indexOf("LT");
        int bIndex = latestVersion.indexOf('B');
        String version = latestVersion.substring(ltIndex + 2, bIndex);

        if (isUpToDate(version))
        {
            textView.setText(getString(R.string.backtold));
            // INVISIBLE keeps the button's layout space, so the confirm button does not move.
            cancelButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            textView.setText("139邮箱最新版本为" + version + ",是否下载？");
        }
    }

    private boolean isUpToDate(String serverVersion)
    {
        boolean result = true;
        Vector<?> serverVec = parseVersion(serverVersion);
        String localVersion = " 2.1.0 AC20X 5.7B20130925";

        // trim drops the leading space, so indexOf finds the space after the version number, and
        // only that first token is compared.
        localVersion = localVersion.trim();
        int index = localVersion.indexOf(' ');
        localVersion = localVersion.substring(0, index);
        Vector<?> localVec = parseVersion(localVersion);

        // Compares major, minor and revision in turn and stops at the first difference, and equal
        // versions stay true; for example, server 2.3.1 against local 2.1.0 differs at minor, 3 >
        // 1, which gives false.
        for (int i = 0; i < 3; i++)
        {
            String serverStr = serverVec.get(i).toString();
            int serverNum = Integer.parseInt(serverStr);
            String localStr = localVec.get(i).toString();
            int localNum = Integer.parseInt(localStr);

            if (serverNum > localNum)
            {
                result = false;
                break;
            }
            else if (serverNum < localNum)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Splits on dots into [major, minor, revision] and fills a missing revision with 0: "2.3"
     * gives [2, 3, 0] and "2.3.1" gives [2, 3, 1]; text with no dot or with non-digits throws from
     * substring or parseInt.
     */
    private Vector<Integer> parseVersion(String str)
    {
        Vector<Integer> result = new Vector<Integer>();
        int trunkLen = 0;
        int minVerNum = 0;
        int revisionNum = 0;
        int dotIndex = str.indexOf('.');
        trunkLen = Integer.parseInt(str.substring(0, dotIndex)); // 主版本号

        str = str.substring(dotIndex + 1);
        dotIndex = str.indexOf('.');

        if (dotIndex == -1)
        {
            minVerNum = Integer.parseInt(str); // 次版本号
            revisionNum = 0;
        }
        else
        {
            minVerNum = Integer.parseInt(str.substring(0, dotIndex)); // 次版本号
            str = str.substring(dotIndex + 1);
            revisionNum = str != null ? Integer.parseInt(str) : 0; // 修订号
        }

        result.addElement(trunkLen);
        result.addElement(minVerNum);
        result.addElement(revisionNum);

        return result;
    }

    // Accessors used by the click listener
    public static Button getCancelButton(PeVersionHandleActivity activity)
    {
        return activity.cancelButton;
    }

    public static String getLinkUrl(PeVersionHandleActivity activity)
    {
        return activity.linkUrl;
    }

}
