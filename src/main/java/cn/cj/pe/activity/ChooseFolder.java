package cn.cj.pe.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.pe.sync.ListenerRegistry;

/**
 * Lets the user pick the folder a message is moved or copied to. Started with the extras
 * cn.cj.pe.ChooseFolder_account (uuid), _curfolder (the message's folder, left out of the list),
 * _selfolder and _message (the reference, handed back); the chosen name comes back in
 * _newfolder with RESULT_OK.
 */
public class ChooseFolder extends M9Activity {
    Account2 account;
    String currentFolder;
    String selectedFolder;
    String inboxFolder;
    MessageReference messageReference;
    FolderListAdapter adapter;
    final FolderListHandler handler = new FolderListHandler(this);
    private ListView listView;
    private final FolderPicker listener = new FolderPicker(this);

    /** Keeps the list from growing past the given height in pixels. */
    static void access$3600(ListView listView, int maxHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 8) {
            params.height = maxHeight;
            listView.setLayoutParams(params);
        }
    }

    ListView getFolderListView() {
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(listView);
        listView.setFastScrollEnabled(true);
        listView.setItemsCanFocus(false);

        String accountUuid = getIntent().getStringExtra("cn.cj.pe.ChooseFolder_account");
        account = AccountManager.getInstance(this).getAccount(accountUuid);
        messageReference = getIntent().getParcelableExtra("cn.cj.pe.ChooseFolder_message");
        currentFolder = getIntent().getStringExtra("cn.cj.pe.ChooseFolder_curfolder");
        selectedFolder = getIntent().getStringExtra("cn.cj.pe.ChooseFolder_selfolder");
        if (account == null) {
            finish();
            return;
        }
        inboxFolder = account.getInboxFolderName();
        adapter = new FolderListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FolderItemClickListener(this));
        ListenerRegistry.getInstance(getApplication()).listFolders(account, false, listener);
    }
}
