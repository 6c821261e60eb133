/*
 * Saves each given value as a new address-book contact on a background thread, then signals the
 * activity's handler with message 2.
 */
package unnamed;

import cn.cj.pe.contact.PeContactActivity;

import java.util.List;

/** Adds numbers or addresses to the address book off the main thread; the handler is told (2). */
public class ImportThread extends Thread {
    private final PeContactActivity activity;
    private final List numbers;

    public ImportThread(PeContactActivity activity, List numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }

    @Override
    public void run() {
        for (Object o : numbers) {
            // Values are trimmed and blank ones are skipped; each kept value becomes both the
            // contact's name and its only field.
            String value = String.valueOf(o).trim();
            if (value.length() == 0) {
                continue;
            }
            ContactData data = new ContactData();
            data.name = value;
            ContactField field = new ContactField(data);
            field.value = value;
            data.fields.add(field);
            AppConfig2.getInstance().save(data);
        }
        // Sent once, after every value has been saved, so the handler can update the UI on its own
        // thread.
        activity.handler.sendEmptyMessage(2);
    }
}
