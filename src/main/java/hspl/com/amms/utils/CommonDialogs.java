/*
 * Builds every dialog with one private helper, showDialog, which fills in the title, message and
 * icon views. showAlertDialog and showAlertDialogyesno both use the yes/no layout and behave the
 * same. showDialogOK uses the single-button layout and takes its message before its title, unlike
 * the other two.
 */
package hspl.com.amms.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import hspl.com.amms.R;

/**
 * Message dialogs. Each is shown at once and returned, so a caller may set its own listener on
 * button_ok / button_cancel; until then a button only closes the dialog.
 */
public class CommonDialogs {

    public static Dialog showDialogOK(Context context, String message, String title, int icon) {
        return showDialog(context, R.layout.dialog_ok, title, message, icon);
    }

    public static Dialog showAlertDialog(Context context, String title, String message, int icon) {
        return showDialog(context, R.layout.dialog_yes_no, title, message, icon);
    }

    public static Dialog showAlertDialogyesno(Context context, String title, String message, int icon) {
        return showDialog(context, R.layout.dialog_yes_no, title, message, icon);
    }

    private static Dialog showDialog(Context context, int layout, String title, String message, int icon) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Not cancelable, so the back key and touches outside do not close the dialog; only a
        // button does.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_dialog_message)).setText(message);
        ((ImageView) dialog.findViewById(R.id.img_dialog_icon)).setImageResource(icon);
        View.OnClickListener dismiss = v -> dialog.dismiss();
        dialog.findViewById(R.id.button_ok).setOnClickListener(dismiss);
        View cancel = dialog.findViewById(R.id.button_cancel);
        // dialog_ok has no cancel button, so findViewById returns null there and the null check
        // skips it.
        if (cancel != null) {
            cancel.setOnClickListener(dismiss);
        }
        // The dialog is shown before it is returned, so a listener the caller sets later replaces
        // this dismiss-only one on a dialog that is already visible.
        dialog.show();
        return dialog;
    }
}
