/*
 * Shows a message in a dialog that back presses and outside taps cannot dismiss; setMessage swaps
 * the text while the dialog stays open.
 */
package abs.sitag.customviews;

import abs.sitag.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MaterialProgressDialog extends AlertDialog {

    private final TextView messageView;

    public MaterialProgressDialog(final Context context, String message) {
        super(context);

        // Inflated without a parent, because the dialog supplies its own container.
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        messageView = dialogView.findViewById(R.id.progress_dialog_message);
        messageView.setText(message);

        new MaterialAlertDialogBuilder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        // The inflated layout becomes this dialog's content, and with both cancel flags off only
        // code can dismiss it.
        setView(dialogView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }



}
