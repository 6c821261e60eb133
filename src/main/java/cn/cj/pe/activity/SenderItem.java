package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.recipient.SenderAddress;

/**
 * One row of the composer's sender picker: a sending address and the account it belongs to.
 */
final class SenderItem {
    final SenderAddress address;
    final Account2 account;

    SenderItem(SenderAddress address, Account2 account) {
        this.address = address;
        this.account = account;
    }
}
