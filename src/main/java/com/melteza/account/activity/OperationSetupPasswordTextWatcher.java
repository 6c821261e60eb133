/*
 * Shows passwordShowLayout while the password field holds text and hides it when the field is
 * empty, checking after every edit.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class OperationSetupPasswordTextWatcher
        implements
            TextWatcher
{

    final OperationSetupActivity activity;

    OperationSetupPasswordTextWatcher(OperationSetupActivity operationsetupactivity)
    {
        activity = operationsetupactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        // passwordShowLayout is visible only while the password field has text. The check reads the
        // field, not the editable.
        if(TextUtils.isEmpty(activity.passwordEdit.getText().toString()))
            activity.passwordShowLayout.setVisibility(View.GONE);
        else
            activity.passwordShowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only afterTextChanged acts; this and onTextChanged exist because TextWatcher requires them
     * and are left empty.
     */
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
