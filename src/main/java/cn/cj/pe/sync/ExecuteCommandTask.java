package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.ApiException;
import cn.cj.pe.f.store.TryAgainLaterException;

final class ExecuteCommandTask implements Runnable {
    private final Account2 account;
    private final LabeledStrings strings;
    final ListenerRegistry owner;

    ExecuteCommandTask(ListenerRegistry owner, Account2 account, LabeledStrings strings) {
        this.owner = owner;
        this.account = account;
        this.strings = strings;
    }


    @Override
    public void run() {
        // API failures leave run() as TryAgainLaterException; other messaging failures are
        // reported and swallowed.
        try {
            owner.processPendingCommand(account, strings);

        } catch (ApiException e) {
            throw new TryAgainLaterException(e);

        } catch (MessagingException me) {
            owner.reportError(account, null, me);
        }
    }
}
