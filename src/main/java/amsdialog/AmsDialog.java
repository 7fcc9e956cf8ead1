/*
 * Builds and shows a non-cancelable AlertDialog from an optional AmsDialogConfig and forwards the
 * button presses to a Listener. setConfig has to run before show for its texts to appear. Without
 * a config the dialog has no title or message and uses the platform OK and Cancel labels. show
 * also keeps AmsDialogManager's shared showing flag in step with the dialog: set once it is
 * displayed, cleared on dismiss.
 */
package amsdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import amsconfig.AmsDialogConfig;
import app.dialog.AmsDialogManager;

/**
 * The close-confirmation dialog: not cancelable, confirm and cancel go to the listener.
 */
public class AmsDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private final Listener listener;
    private AmsDialogConfig config;

    public AmsDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setConfig(AmsDialogConfig config) {
        this.config = config;
    }

    public void show() {
        // Not cancelable, so back presses and outside touches do not close it; the user leaves
        // through a button, and each press reaches the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        String confirmText = null;
        String cancelText = null;
        if (config != null) {
            builder.setTitle(config.title).setMessage(config.message);
            confirmText = config.confirmText;
            cancelText = config.cancelText;
        }
        // A null or empty text falls back to the platform label; for example, a config with
        // confirmText "" shows the system OK string.
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                });
        builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, including the one that follows a button press.
                AmsDialogManager.getInstance().showing = false;
            }
        });
        dialog.show();
        // Set only after show() has run, so the flag tracks a dialog that is actually on screen.
        AmsDialogManager.getInstance().showing = true;
    }
}
