/*
 * Applies a tapped row of the activity's list to its state for the mode the activity is in: an
 * interval choice, or a ringtone choice that also plays a preview. Both paths end by storing the
 * tapped position in selectedIndex and refreshing the adapter, whose getView draws the selected
 * marker from that index.
 */
package com.melteza.account.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

import com.melteza.account.util.EmailAddressUtils;
import com.melteza.skin.SkinManager;

final class NewEmailRemindItemClickListener
        implements
            android.widget.AdapterView.OnItemClickListener
{

    final NewEmailRmindActivity activity;

    NewEmailRemindItemClickListener(NewEmailRmindActivity newemailrmindactivity)
    {
        activity = newemailrmindactivity;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // In interval mode, the row text is split by splitAddress and part 1 becomes
        // intervalValue. The submit button and isDirty follow only when a different row is chosen.
        if(activity.isNewEmailRemind)
        {
            String s = (String)activity.listView.getItemAtPosition(i);
            // Needs the row text to split into at least two parts, or indexing part 1 throws
            // ArrayIndexOutOfBoundsException.
            activity.intervalValue = EmailAddressUtils.splitAddress(s)[1];
            if(activity.selectedIndex != i)
            {
                activity.showSubmitButton();
                activity.isDirty = true;
            }
        }
        // Row 0 is the no-ringtone entry; both ring flags change together whichever ringtone mode
        // is active.
        if(activity.isRingtoneMode || activity.isAlarmRingtoneMode)
            if(i == 0)
            {
                SkinManager.getInstance().applyResourceBackground((View)activity.noRingtoneSign, "kxw_selected_button");
                activity.ringEnabled = false;
                activity.alarmRingEnabled = false;
            } else
            {
                SkinManager.getInstance().applyResourceBackground((View)activity.noRingtoneSign, "kxw_unselected_button");
                activity.ringEnabled = true;
                activity.alarmRingEnabled = true;
                // Row i maps to ringtone i - 1 because of the no-ringtone row, so tapping row 3
                // loads ringtone 2.
                activity.ringtoneUri = activity.ringtoneManager.getRingtoneUri(i - 1);
                try
                {
                    // The previous preview player is released before a new one is built, so two
                    // previews are not left playing at once.
                    if(activity.mediaPlayer != null)
                        activity.mediaPlayer.release();
                    activity.mediaPlayer = new MediaPlayer();
                    activity.mediaPlayer.setAudioStreamType(3);
                    activity.mediaPlayer.setDataSource(activity, activity.ringtoneUri);
                    // prepare is synchronous and must finish before start; any failure in this
                    // setup is only printed, and the flags and URI set above stay changed.
                    activity.mediaPlayer.prepare();
                    activity.mediaPlayer.setLooping(false);
                    activity.mediaPlayer.start();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        // Updated last so the comparison with i above still sees the previous selection.
        activity.selectedIndex = i;
        activity.adapter.notifyDataSetChanged();
    }
}
