/*
 * Shows a title and a message with one OK button that only closes the dialog. Nothing is reported
 * back. onCreateDialog reads the texts from the arguments, inflates dialog_message_box and wires
 * the button. Because the dialog cannot be cancelled, it stays open until OK is pressed.
 */
package abs.sitag.dialogs;

import abs.sitag.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SimpleMessageDialog extends DialogFragment {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    protected String message;
    private String title;

    protected Button btnOk;

    protected Activity activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        activity = requireActivity();

        final Bundle args = getArguments();
        // If there are no arguments, title and message stay null.
        if (args != null) {
            title = args.getString(PARAM_TITLE);
            message = args.getString(PARAM_MESSAGE);
        }
        final LayoutInflater inflater = requireActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_message_box, null, false);

        initComponents(view);
        initListeners();

        final AlertDialog confDialog =
                new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        // Back presses and outside touches do not close the dialog.
        confDialog.setCancelable(false);
        confDialog.setCanceledOnTouchOutside(false);
        return confDialog;
    }

    private void initComponents(View view) {
        // dialog_message_box must define the same ids the question dialogs use (txtMessageYesNo,
        // txtTitle, btnY), or these lookups return null.
        final TextView txtMessage = view.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(message);

        final TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        btnOk = view.findViewById(R.id.btnY);
    }

    private void initListeners() {
        btnOk.setOnClickListener(
                (view) -> dismiss()
        );
    }
}
