/*
 * Checks an account's mail server settings on a background thread and reports the outcome to an
 * optional SetupListener. doWork runs the settings check, refreshes the folder list and can open
 * and close the outgoing transport. A ServerSettingsException instead rewrites both the transport
 * and store URIs to the standard ports for the reported security type and protocol, optionally
 * saves them, and still reports success. Any other failure goes to the listener as an error.
 */
package cn.cj.pe.bind;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.ConfigException;
import cn.cj.pe.mail.ConnectionSecurity;
import cn.cj.pe.mail.MailException;
import cn.cj.pe.mail.ServerSettings;
import cn.cj.pe.mail.StoreUri;
import cn.cj.pe.mail.Transport;
import cn.cj.pe.mail.TransportUri;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.exception.ServerSettingsException;

public final class AccountSetupTask extends BackgroundTask {
    private Account2 account;

    /**
     * Assigned true in the constructor and not changed here, so doWork refreshes the folder list
     * whenever the settings check returns normally.
     */
    private boolean fetchFolders;

    /**
     * Assigned false in the constructor and not changed here, so the transport check is skipped
     * and transport stays null.
     */
    private boolean useMailSession;

    /**
     * When true, the fallback URIs chosen after a ServerSettingsException are also saved through
     * AccountManager; otherwise only the in-memory account changes.
     */
    private boolean autoConfigure;

    private SetupListener listener;

    public AccountSetupTask(Account2 account, boolean autoConfigure,
            SetupListener listener) {
        this.account = account;
        this.fetchFolders = true;
        this.useMailSession = false;
        this.autoConfigure = autoConfigure;
        this.listener = listener;
    }

    /**
     * With a null listener, both errors and success are dropped without notice.
     */
    private void notifyError(Throwable t) {
        if (listener != null) {
            listener.onError(t);
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void doWork() {
        Transport transport = null;
        try {
            ListenerRegistry.initialize(M9.app);
            ListenerRegistry.checkSettings(M9.app, account, fetchFolders, useMailSession);

            if (fetchFolders) {
                account.getFolderManager().refresh();
            }

            if (useMailSession) {
                transport = Transport.getInstance(account);
                // Close, open, close tries a full connection; an exception from open skips
                // notifySuccess and reaches the catch clauses, and finally closes the transport
                // again.
                transport.close();
                transport.open();
                transport.close();
            }

            notifySuccess();
        } catch (ServerSettingsException smex) {
            // Fall back to the default ports for the reported security and protocol
            ServerSettings settings = TransportUri.decode(account.getTransportUri());
            // Security type 0 means plain connections on the standard unencrypted ports; any other
            // value means SSL/TLS-optional on the implicit-TLS ports. Example: type 0 with IMAP
            // gives SMTP port 25 and store port 143, while type 2 with POP3 gives 465 and 995.
            if (smex.getSecurityType() == 0) {
                settings.connectionSecurity = ConnectionSecurity.NONE;
                settings.port = 25;
            } else {
                settings.connectionSecurity = ConnectionSecurity.SSL_TLS_OPTIONAL;
                settings.port = 465;
            }
            String transportUri = TransportUri.encode(settings);
            account.setTransportUri(transportUri);
            if (autoConfigure) {
                account.saveTransportSettings(AccountManager.getInstance(M9.app), account.getUuid());
            }
            settings = StoreUri.decode(account.getStoreUri());
            if (smex.getSecurityType() == 0) {
                settings.connectionSecurity = ConnectionSecurity.NONE;
                if (smex.isImap()) {
                    settings.port = 143;
                } else {
                    settings.port = 110;
                }
            } else {
                settings.connectionSecurity = ConnectionSecurity.SSL_TLS_OPTIONAL;
                if (smex.isImap()) {
                    settings.port = 993;
                } else {
                    settings.port = 995;
                }
            }
            String storeUri = StoreUri.encode(settings);
            account.setStoreUri(storeUri);
            if (autoConfigure) {
                account.saveStoreSettings(AccountManager.getInstance(M9.app), account.getUuid());
            }
            // The listener cannot tell a check that passed from one rewritten to default ports.
            this.notifySuccess();
        } catch (ConfigException cfex) {
            // No exception is rethrown; every kind reaches the listener through notifyError.
            this.notifyError(cfex);
        } catch (MailException mex) {
            this.notifyError(mex);
        } catch (Throwable t) {
            this.notifyError(t);
        } finally {
            if (transport != null) {
                transport.close();
            }
        }
    }
}
