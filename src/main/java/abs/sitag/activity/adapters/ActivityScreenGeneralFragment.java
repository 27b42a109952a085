/*
 * Fills the tab's controls from the stored settings when the view is made, and copies their
 * current state to SettingsActivity when asked. Nothing here writes the settings itself. The
 * empty-database button only records the option on SettingsActivity and opens a yes/no dialog.
 */
package abs.sitag.activity.adapters;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.activity.SettingsActivity;
import abs.sitag.dialogs.QuestionYesNoDialog;
import abs.sitag.util.Utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * This fragment shows the "General" tab in the settings page: web services path and type, debug
 * mode, remembered credentials, ID code length and emptying the database.
 */
public class ActivityScreenGeneralFragment extends Fragment {

	/**
	 * Inclusive bounds of the ID code length choices: 4 to 24 gives 21 spinner entries.
	 */
	private static final int MIN_ID_CODE_LENGTH = 4;
	private static final int MAX_ID_CODE_LENGTH = 24;

	private MaterialSwitch switchCustomWebPath;
	private EditText editCustomPath;
	private MaterialSwitch switchSecure;
	private MaterialSwitch switchWsType;
	private MaterialSwitch switchDebugMode;
	private MaterialSwitch switchRememberCredentials;
	private Spinner spinnerIdCodeLength;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_activity_settings_tab_general, container, false);

		switchCustomWebPath = rootView.findViewById(R.id.switchCustomWebPath);
		editCustomPath = rootView.findViewById(R.id.editCustomPath);
		switchSecure = rootView.findViewById(R.id.switchSecure);
		switchWsType = rootView.findViewById(R.id.switchWsType);
		switchDebugMode = rootView.findViewById(R.id.switchDebugMode);
		switchRememberCredentials = rootView.findViewById(R.id.switchRememberCredentials);
		spinnerIdCodeLength = rootView.findViewById(R.id.spinnerIdCodeLength);

		ArrayAdapter<String> lengthAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item);
		// The entries are strings, so index 0 holds "4" and a length n sits at index n - 4. The
		// length is matched by its text when shown and read back as text when saved.
		for (int length = MIN_ID_CODE_LENGTH; length <= MAX_ID_CODE_LENGTH; length++) {
			lengthAdapter.add(String.valueOf(length));
		}
		spinnerIdCodeLength.setAdapter(lengthAdapter);

		// Only opens the question. Nothing is erased from this fragment.
		rootView.findViewById(R.id.btnEmptyDB).setOnClickListener(view -> askToEmptyDatabase());

		// Runs after the spinner has its adapter, because selecting a position needs the items to
		// be present.
		mapObjectToView();
		return rootView;
	}

	/**
	 * Shows the stored settings; a custom path that was never stored shows empty.
	 */
	private void mapObjectToView() {
		switchCustomWebPath.setChecked(SITagApp.isCustomWebPath());
		String customPath = SITagApp.getCustomWebPath();
		editCustomPath.setText("-1".equals(customPath) ? "" : customPath);
		switchSecure.setChecked(SITagApp.isSecure());
		switchWsType.setChecked(SITagApp.isRestWebService());
		switchDebugMode.setChecked(SITagApp.isDebugMode());
		switchRememberCredentials.setChecked(SITagApp.isRememberCredentialsAllowed());
		spinnerIdCodeLength.setSelection(Utils.getIndex(spinnerIdCodeLength, SITagApp.getIDCodeLength()));
	}

	/**
	 * Pass the values of this tab to the settings activity.
	 */
	public void setValuesForActivity() {
		// Precondition: the fragment must be hosted by SettingsActivity, or the cast throws.
		// onCreateView must have run first, or the view fields are still null.
		SettingsActivity activity = (SettingsActivity) requireActivity();
		activity.setCustomPath(switchCustomWebPath.isChecked());
		// The text is passed as typed even when the custom path switch is off.
		activity.setTxtCustomPath(editCustomPath.getText().toString());
		activity.setSecure(switchSecure.isChecked());
		activity.setRestWebService(switchWsType.isChecked());
		activity.setDebugMode(switchDebugMode.isChecked());
		activity.setRememberCredentials(switchRememberCredentials.isChecked());
		// The selected item is one of the strings added in onCreateView, for example "8".
		activity.setTxtIdCodeLength((String) spinnerIdCodeLength.getSelectedItem());
	}

	/**
	 * Stores the option on the activity before the dialog is shown, so it is in place whenever the
	 * answer arrives.
	 */
	private void askToEmptyDatabase() {
		((SettingsActivity) requireActivity()).setOptionForDialogYesNo(SettingsActivity.OPTION_EMPTY_DB);

		QuestionYesNoDialog dialog = new QuestionYesNoDialog();
		Bundle dialogBundle = new Bundle();
		dialogBundle.putString(QuestionYesNoDialog.PARAM_TITLE, getString(R.string.txtEmptyDB));
		dialogBundle.putString(QuestionYesNoDialog.PARAM_MESSAGE, getString(R.string.msgEraseDB));
		dialog.setArguments(dialogBundle);
		// The dialog's arguments carry only its title and message.
		dialog.show(getParentFragmentManager(), "");
	}
}
