package hspl.com.amms.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog with the caller's text, which the user cannot cancel.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
