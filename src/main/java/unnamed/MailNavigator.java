/*
 * Builds and starts the intents that move between the pe screens. Every mail list screen is
 * reached through mailListIntent, and the inbox entries first look up the account's type 1 folder
 * with MailQueries.getFolderIdByType. Most methods start an activity at once; openFileBrowser
 * waits for a result, openSearch changes an open mail list instead of starting one, and
 * mailListIntent and mainIntent only return the intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.cj.pe.activity.PeAccountListActivity;
import cn.cj.pe.activity.PeAppRecommendActivity;
import cn.cj.pe.activity.PeCheckAccountActivity;
import cn.cj.pe.activity.PeComposerActivity;
import cn.cj.pe.activity.PeFileBrowser;
import cn.cj.pe.activity.PeFolderListActivity;
import cn.cj.pe.activity.PeMailListActivity;
import cn.cj.pe.activity.PeOpinonFeadbackActivity;
import cn.cj.pe.activity.PePublicAccountListActivity;
import cn.cj.pe.activity.PeWelcomeActivity;
import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;
import cn.cj.pe.activity.setup.PeMainSettingsActivity;

import java.util.ArrayList;

/** The ways between the pe screens. */
public class MailNavigator {

    /** The mail list of a folder; account 0 lists the folders of that type of every account. */
    public static Intent mailListIntent(Context context, long accountId, long folderId, int type) {
        Intent intent = new Intent(context, PeMailListActivity.class);
        intent.putExtra("account", accountId);
        intent.putExtra("_id", folderId);
        intent.putExtra("type", type);
        // CLEAR_TOP with SINGLE_TOP reuses a mail list already in the task, closing screens above
        // it, and hands it the new extras through onNewIntent instead of stacking a second list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity, such as a service or receiver.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The inbox of an account (0 for all accounts). */
    public static Intent mainIntent(Context context, long accountId) {
        // Type 1 is the inbox; when no folder matches, the lookup gives -1, and that is passed on
        // as the folder id.
        long inbox = MailQueries.getFolderIdByType(context.getContentResolver(), accountId, 1);
        return mailListIntent(context, accountId, inbox, 1);
    }

    public static void openMain(Context context, long accountId) {
        context.startActivity(mainIntent(context, accountId));
    }

    /** mode 1: the inboxes of all accounts. */
    public static void open(Context context, int mode) {
        // Any mode other than 1 opens the default account's inbox.
        openMain(context, mode == 1 ? 0L : AccountUtils.getDefaultAccountId(context.getContentResolver()));
    }

    public static void openMailbox(Context context, long accountId, long folderId, int type,
            boolean fromFolderList, boolean changed) {
        openMailList(context, accountId, folderId, type, fromFolderList, changed);
    }

    public static void openMailList(Context context, long accountId, long folderId, int type,
            boolean fromFolderList, boolean changed) {
        Intent intent = mailListIntent(context, accountId, folderId, type);
        intent.putExtra("extra_from_folder_list_show_mail_list", fromFolderList);
        // True only when coming from the folder list with changed false; for example
        // fromFolderList true and changed true give true for the first extra and false for this
        // one.
        intent.putExtra("extra_from_folderactivity", fromFolderList && !changed);
        context.startActivity(intent);
    }

    public static void openAccount(Context context, long accountId) {
        openMain(context, accountId);
    }

    public static void openCombinedAccount(Context context, long accountId, boolean fromFolderList) {
        // The same inbox lookup as mainIntent, but through openMailList so the folder-list extras
        // are set.
        openMailList(context, accountId, MailQueries.getFolderIdByType(context.getContentResolver(), accountId, 1), 1,
                fromFolderList, false);
    }

    public static void openCustomAccount(Context context, long accountId) {
        openMain(context, accountId);
    }

    /** The list of accounts. */
    public static void openHome(Context context) {
        context.startActivity(new Intent(context, PeAccountListActivity.class));
    }

    public static void openAddAccount(Context context) {
        context.startActivity(new Intent(context, PePublicAccountListActivity.class));
    }

    /** The address-and-password screen, offering the given domain ("@x.com") as the address end. */
    public static void openAccountSetup(Context context, String emailEnd) {
        Intent intent = new Intent(context, PeCheckAccountActivity.class);
        // With a null domain the extra is simply left out.
        if (emailEnd != null) {
            intent.putExtra("EMAIL_END", emailEnd);
        }
        context.startActivity(intent);
    }

    public static void showAccountMenu(Activity activity, long accountId) {
        Intent intent = new Intent(activity, PeMainSettingsActivity.class);
        intent.putExtra("account_id", accountId);
        activity.startActivity(intent);
    }

    public static void openSearch(Activity activity, String keyword) {
        // Only an open mail list can search; from any other activity this does nothing. A null or
        // empty keyword turns on search mode without running a search.
        if (activity instanceof PeMailListActivity) {
            PeMailListActivity list = (PeMailListActivity) activity;
            PeMailListActivity.setSearchMode(list, true);
            if (keyword != null && keyword.length() > 0) {
                PeMailListActivity.search(list, keyword);
            }
        }
    }

    /** The folders whose mail is received, of an account. */
    public static void openMailFolder(Context context, long accountId) {
        Intent intent = new Intent(context, PeEmailFrequencySettingActivity.class);
        intent.putExtra("account_id", accountId);
        context.startActivity(intent);
    }

    public static void openFolderList(Context context, long accountId) {
        Intent intent = new Intent(context, PeFolderListActivity.class);
        intent.putExtra("account_id", accountId);
        // The inbox id is passed as the starting folder, or -1 when the account has no inbox.
        intent.putExtra("folder_id", MailQueries.getFolderIdByType(context.getContentResolver(), accountId, 1));
        context.startActivity(intent);
    }

    /** Without accounts: the welcome screen, told the phone number the message came from. */
    public static void navigate(Context context, String cellphone) {
        Intent intent = new Intent(context, PeWelcomeActivity.class);
        intent.putExtra("cellphone", cellphone);
        // NEW_TASK is always set, so callers may pass a service or receiver context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Picks a file (mode 0) or a folder (mode 1); the result carries "extra_filepath". */
    public static void openFileBrowser(Activity activity, int requestCode, int mode, boolean foldersOnly) {
        Intent intent = new Intent(activity, PeFileBrowser.class);
        intent.putExtra("mode", mode);
        intent.putExtra("folders_only", foldersOnly);
        // The choice comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** A new mail from the account with the given files attached. */
    public static void composeWithFiles(Activity activity, long accountId, ArrayList<String> paths) {
        Intent intent = new Intent(activity, PeComposerActivity.class);
        // Several attachments travel as ACTION_SEND_MULTIPLE with an EXTRA_STREAM list; each path
        // becomes a file Uri, and an empty path list gives an empty stream list.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra("account_id", accountId);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new java.io.File(path)));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(intent);
    }

    public static void openAppRecommend(Context context) {
        context.startActivity(new Intent(context, PeAppRecommendActivity.class));
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, PeOpinonFeadbackActivity.class));
    }
}
