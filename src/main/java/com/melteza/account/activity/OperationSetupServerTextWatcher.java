/*
 * Fills the receive port whenever the server text changes, choosing by the protocol hint in the
 * host text and by the activity's receiveSsl flag.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class OperationSetupServerTextWatcher
        implements
            TextWatcher
{

    final OperationSetupActivity activity;

    OperationSetupServerTextWatcher(OperationSetupActivity operationsetupactivity)
    {
        activity = operationsetupactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        // With SSL, pop. or pop3. gives 995 and imap. gives 993; without SSL they give 110 and
        // 143. A host with none of these, such as mail.example.com, leaves the port unchanged.
        if(activity.receiveSsl)
        {
            // POP is tested first, so a host containing both hints, such as pop.imap.x, gets the
            // POP port.
            if(editable.toString().contains("pop.") || editable.toString().contains("pop3."))
                activity.receivePortEdit.setText("995");
            else
            if(editable.toString().contains("imap."))
                activity.receivePortEdit.setText("993");
        } else
        if(editable.toString().contains("pop.") || editable.toString().contains("pop3."))
            activity.receivePortEdit.setText("110");
        else
        if(editable.toString().contains("imap."))
            activity.receivePortEdit.setText("143");
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
