/*
 * Asks a yes/no question and passes the answer to the hosting activity. onCreateDialog stores the
 * activity, reads title and message from the arguments and inflates the layout. initComponents
 * binds the views before initListeners attaches the handlers. Each button calls the matching
 * QuestionYesNoDialogListener method and then dismisses the dialog, which cannot be cancelled any
 * other way.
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

public class QuestionYesNoDialog extends DialogFragment {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    protected String message;
    private String title;

    protected Button btnYes;
    protected Button btnNo;

    /**
     * Set in onCreateDialog and read only when a button is clicked. It must implement
     * QuestionYesNoDialogListener, or the cast throws ClassCastException.
     */
    protected Activity activity;

    /**
     * The host activity implements this interface to receive the answer before the dialog closes.
     */
    public interface QuestionYesNoDialogListener {
        public void actionYes();

        public void actionNo();
    }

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
        final View view = inflater.inflate(R.layout.dialog_question_yes_no, null, false);

        initComponents(view);
        initListeners();

        final AlertDialog confDialog =
                new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        // Both flags are off, so the user must press Yes or No.
        confDialog.setCancelable(false);
        confDialog.setCanceledOnTouchOutside(false);
        return confDialog;
    }

    private void initComponents(View view) {
        final TextView txtMessage = view.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(message);

        final TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        btnYes = view.findViewById(R.id.btnY);
        btnNo = view.findViewById(R.id.btnN);
    }

    private void initListeners() {
        btnYes.setOnClickListener(btnYesListener);
        btnNo.setOnClickListener(btnNoListener);
    }

    /**
     * Runs the callback first and then dismisses, so the activity reacts while the fragment is
     * still attached. The lambda reads activity at click time, not when the field is initialised.
     */
    private View.OnClickListener btnYesListener = (view) -> {
        ((QuestionYesNoDialogListener) activity).actionYes();
        dismiss();
    };

    private View.OnClickListener btnNoListener = (view) -> {
        ((QuestionYesNoDialogListener) activity).actionNo();
        dismiss();
    };
}
