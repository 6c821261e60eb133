package cn.cj.pe.sync;

import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.notfication.RetryAction;
import com.melteza.util.NetworkChecker;
import com.melteza.util.ToastUtil;

/**
 * Retry action that checks mail for one account and name again; without a network it only shows a
 * toast.
 */
final class NotificationTask extends RetryAction {
    private final String name;
    private final Account2 account;
    final ListenerRegistry owner;

    NotificationTask(ListenerRegistry owner, Account2 account, String name) {
        super();
        this.owner = owner;
        this.account = account;
        this.name = name;
    }

    @Override
    public void run() {
        if (!NetworkChecker.isAvailable(M9.application)) {
            ToastUtil.makeText(M9.application, R.string.service_error2, Toast.LENGTH_LONG);
            ToastUtil.show();
            return;
        }
        // Uses the registry from getInstance rather than owner.
        ListenerRegistry.getInstance(M9.application).checkMail(account, name, -1L, true);
    }
}
