package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.cj.pe.activity.PeRecvCheckActivity;

/**
 * A change of the incoming security moves the port to the usual one for it, unless the user typed
 * a port of his own.
 */
public class SecuritySelectedListener implements AdapterView.OnItemSelectedListener {
    private final PeRecvCheckActivity activity;

    public SecuritySelectedListener(PeRecvCheckActivity activity) {
        this.activity = activity;
    }

    /** Only the usual ports (or none) are replaced. */
    static void updatePort(EditText portInput, int port) {
        String current = portInput.getText().toString().trim();
        if (current.length() == 0 || current.equals("143") || current.equals("993") || current.equals("110")
                || current.equals("995") || current.equals("25") || current.equals("465") || current.equals("587")
                || current.equals("null")) {
            portInput.setText(String.valueOf(port));
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PeRecvCheckActivity.getAccount(activity).inSecurity = position;
        updatePort(PeRecvCheckActivity.getPortInput(activity),
                PeRecvCheckActivity.getDefaultPort(activity, position != 0));
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
