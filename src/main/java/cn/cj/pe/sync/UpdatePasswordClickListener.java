package cn.cj.pe.sync;

import android.content.Context;
import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.account.util.AccountSetup;
import com.melteza.util.NetworkUtil;

final class UpdatePasswordClickListener implements View.OnClickListener {
    final ListenerRegistry owner;
    private final Account2 account;

    UpdatePasswordClickListener(ListenerRegistry owner, Account2 account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        // Surrounding whitespace is trimmed before the password is passed on.
        String newPsw = owner.passwordInput.getText().toString().trim();
        Context context = M9.appContext;
        owner.showProgressDialog(context,
                0, R.string.update_psw, true, false);
        // The result goes to owner.accountHandler; the progress dialog shown above is not
        // dismissed in this method.
        AccountSetup.getInstance().changePassword(M9.appContext, owner.accountHandler, account, newPsw);
        NetworkUtil.refresh(M9.appContext);
        // The password dialog is dismissed once changePassword and the network refresh have
        // returned.
        if (owner.passwordDialog != null) {
            owner.passwordDialog.dismiss();
        }
        owner.releasePasswordDialog();
    }
}
