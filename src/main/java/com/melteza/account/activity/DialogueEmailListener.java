/*
 * Handles the conversation-mail switch: logs a statistics event, passes the new state to the
 * statistics collector, and has the owning fragment store it in M9 and the "dialogueEmail"
 * preference through saveDialogueEmail.
 */
package com.melteza.account.activity;

import com.melteza.statistics.StatsCollector;
import com.melteza.view.SelectionChangeListener;

final class DialogueEmailListener implements SelectionChangeListener
{
    final SettingsFragment owner;

    @Override
    public void onSelectionChanged(boolean selectedResult)
    {
      StatsCollector.getInstance().onEvent("conversation_mail");
      StatsCollector.getInstance().setConversation(selectedResult);
      this.owner.saveDialogueEmail(selectedResult);
  }

    DialogueEmailListener(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
