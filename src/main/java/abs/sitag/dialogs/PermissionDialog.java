/*
 * Shows a dialog that explains a denied permission and cannot be cancelled. onCreateDialog reads
 * the permission name from the arguments, inflates the layout, puts the name into the title and
 * step texts, and makes the single button dismiss the dialog.
 */
package abs.sitag.dialogs;

import abs.sitag.R;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PermissionDialog extends DialogFragment {

    public static final String PARAM_PERMISSION_NAME = "PARAM_PERMISSION_NAME";
    private String permissionName;

    private Button btnOk;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no arguments permissionName stays null, and the formatted strings below then print
        // it as "null".
        final Bundle args = getArguments();
        if (args != null) {
            permissionName = args.getString(PARAM_PERMISSION_NAME);
        }

        final LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The view is inflated with no parent because the AlertDialog provides the container
        // through setView.
        final View view = inflater.inflate(R.layout.dialog_permission, null, false);
        initComponents(view);
        initListeners();

        final AlertDialog confDialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(view).create();
        // Both flags are off, so the OK button is the only way to close the dialog.
        confDialog.setCancelable(false);
        confDialog.setCanceledOnTouchOutside(false);
        return confDialog;
    }

    private void initListeners() {
        btnOk.setOnClickListener(
                (view) -> dismiss()
        );
    }

    private void initComponents(View view) {
        final TextView txtTitle = view.findViewById(R.id.txtTitle);
        final TextView txtPoint4 = view.findViewById(R.id.txtPoint4);
        btnOk = view.findViewById(R.id.btnOk);

        txtTitle.setText(getString(R.string.msgCiTagPermission, permissionName));
        // The name is put into the string before Html.fromHtml parses it, so any markup in the
        // name is parsed as well.
        txtPoint4.setText(Html.fromHtml(getString(R.string.msgPermissionStep4, permissionName)));
    }

}
