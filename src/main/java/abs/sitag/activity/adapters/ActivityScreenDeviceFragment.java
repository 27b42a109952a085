package abs.sitag.activity.adapters;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.SettingsActivity;
import abs.sitag.dao.BlueToothDevice;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.reading.rfid.InventoryModel;
import abs.sitag.util.PermissionsUtil;
import abs.sitag.webservice.AsyncTaskManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.util.Set;

/**
 * This fragment shows the "Device" tab in the settings page and encapsulates
 * the data and the logic for this tab/part of the view
 */
public class ActivityScreenDeviceFragment extends Fragment implements PermissionsUtil.PermissionListener {

	private static final String TAG = "SettingsActivity";

	/**
	 * Switch between single tag read or multiple tags read
	 */
	private MaterialSwitch switchScanner;

	/**
	 * the type (product) of UHF Tag Readers connected to this device via Bluetooth
	 */
	private Spinner deviceTypeSpinner;

	/**
	 * Spinner that shows the Devices paired with the mobile device.
	 */
	private Spinner uhfDeviceSpinnerID;

	/**
	 * Seek bar to set the Max Power Antenna
	 */
	private SeekBar antennaPowerSeekBar;

	/**
	 * Text view to show the current value of antennaPowerSeekBar on the settings screen
	 */
	private TextView maxAntennaPower;

	/**
	 * RelativeLayout to display the section according to the type of barcode reader connected to this device
	 */
	private RelativeLayout layoutMaxAntennaPower;

	/**
	 * Bluetooth adapter of class {@link BluetoothAdapter}
	 */
	private BluetoothAdapter mBtAdapter;

	/**
	 *
	 * List of bluetooth paired devices {@link BluetoothDevice}
	 */
	private ArrayAdapter<BlueToothDevice> blueToothDevicesArrayAdapter;

	/**
	 *
	 * List of UHF Tag Reader types
	 */
	private ArrayAdapter<String> uhfTypeAdapter;
	private View rootView = null;
	private AsyncTaskManager taskManager;
	private InventoryModel mModel;

	/**
	 * Boolean variable to indicate the bluetooth functionality is available for this device
	 * into the mobile Hardware
	 */
	private boolean deviceHasBluetooth;

	/**
	 * Creates the user interface for the fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//inflate the view for this fragment
		rootView = inflater.inflate(R.layout.fragment_activity_settings_tab_device, container, false);

		// initialize all components from the view
		initializeDeviceTab();

		//fill default values of the components
		fillDefaultValues();

		//Add listeners on UI components
		addListenersOnComponents();

		//set the mode of each component (according if is enabled or disabled)
		setAccessMode();

		//map objects from the logic layer to the view (we want to show information on screen)
		mapObjectToView();

		//create AscIIcommander for one only time
		if (getCommander() == null) {
			// Creating the commander is attempted only once per application; a failure is just
			// logged, so getCommander() below still returns null in that case.
			try {
				((SITagApp) getActivity().getApplication())
						.setCommander(new AsciiCommander(
								getActivity().getApplicationContext()));
			} catch (Exception e) {
				SITagLog.e(TAG, e.getMessage(), e);
			}
		}
		// The commander lives on the application object and is shared with the rest of the app;
		// each call of onCreateView adds one more logger responder and synchronous responder to
		// it.
		AsciiCommander mCommander = getCommander();
		mCommander.addResponder(new LoggerResponder());
		mCommander.addSynchronousResponder();
		mModel = new InventoryModel();
		mModel.setCommander(this.getCommander());

		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		if (taskManager == null)
			taskManager = new AsyncTaskManager();
	}

	/**
	 * Initialize all components from the view (tab device)
	 */
	private void initializeDeviceTab() {
		//switches
		switchScanner = rootView.findViewById(R.id.switchMultiReadYN);

		//spinners
		deviceTypeSpinner = rootView.findViewById(R.id.uhfTypeSpinner);
		antennaPowerSeekBar = rootView.findViewById(R.id.seekBarMaxPower);
		//text views
		maxAntennaPower = rootView.findViewById(R.id.txtValueMaxPowerAntenna);
		//paired devices spinner
		uhfDeviceSpinnerID = rootView.findViewById(R.id.uhfAddressSpinner);
		//relative Layout
		layoutMaxAntennaPower = rootView.findViewById(R.id.maxPowerLayout);
	}

	/**
	 * These defaults are applied before mapObjectToView replaces them with the stored settings.
	 */
	private void fillDefaultValues() {
		//fill adapters with data
		uhfTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
		fillUhfTypeAdapter();
		//fill Max Antenna Power seek bar
		antennaPowerSeekBar.setMax(30);
		antennaPowerSeekBar.setProgress(antennaPowerSeekBar.getMax());
		maxAntennaPower.setEnabled(true);
		maxAntennaPower.setVisibility(View.VISIBLE);
		/*
		 * Obtain the paired devices to the mobile device
		 */
		blueToothDevicesArrayAdapter = new ArrayAdapter<BlueToothDevice>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
		fillBluetoothDeviceIDAdapater();
	}

	/**
	 * Fill the Adapter/List with the supported UHF reader types
	 */
	private void fillUhfTypeAdapter() {
		if (uhfTypeAdapter != null) {
			uhfTypeAdapter.clear();
			// The order of these entries matters: a spinner position is stored as the reader type
			// code and read back through codeToObject, so position 1 must stay the TSL entry.
			uhfTypeAdapter.add(getResources().getString(R.string.bcTypeWedge));
			// This text must match the literal in the type spinner listener, which shows the
			// antenna power section only for it.
			uhfTypeAdapter.add("Technology Solutions TSL");
			uhfTypeAdapter.add("Blueberry");
			uhfTypeAdapter.add("Nordic Stix");
			deviceTypeSpinner.setAdapter(uhfTypeAdapter);
		}
	}

	/**
	 * Fill bluetooth devices adapter list
	 */
	private void fillBluetoothDeviceIDAdapater() {
		blueToothDevicesArrayAdapter.clear();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter != null) {
			// From API 31 the bonded devices may only be read after a runtime permission grant, so
			// the list is filled later from onPermissionGranted and may still be empty when
			// mapObjectToView runs.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
			else
				onBluetoothPermissionGranted();
		} else {
			switchScanner.setEnabled(false);
			deviceHasBluetooth = false;
		}
		uhfDeviceSpinnerID.setAdapter(blueToothDevicesArrayAdapter);
	}

	/**
	 * Map objects from the logic layer to the view (we want to show information on screen)
	 */
	private void mapObjectToView() {
		if (uhfDeviceSpinnerID.getSelectedItemPosition() == 0)
			antennaPowerSeekBar.setEnabled(false);
		if (blueToothDevicesArrayAdapter != null && blueToothDevicesArrayAdapter.getCount() > 1) {
			// Starts at 1 to skip the placeholder entry, whose address is null; if several devices
			// match, the last one stays selected.
			for (int i = 1; i < blueToothDevicesArrayAdapter.getCount(); i++) {
				BlueToothDevice blueToothDevice = blueToothDevicesArrayAdapter.getItem(i);
				if (blueToothDevice.getAddress().equals(SITagApp.getBluetoothDeviceAddress()))
					uhfDeviceSpinnerID.setSelection(i);
			}
		}
		// The listeners are already registered, so setChecked fires onCheckedChanged when the
		// state changes. These settings override the enabling done in setAccessMode and the
		// disabling above.
		boolean scannerSettings = SITagApp.isScannerChecked();
		switchScanner.setChecked(scannerSettings);
		String readerType = SITagApp.getUhfReaderType();
		// The stored reader type must be a numeric string that equals a spinner position; anything
		// else throws NumberFormatException. A type never stored ("-1") selects the first entry.
		deviceTypeSpinner.setSelection(Math.max(0, Integer.valueOf(readerType)));
		deviceTypeSpinner.setEnabled(scannerSettings);
		antennaPowerSeekBar.setEnabled(scannerSettings);
		uhfDeviceSpinnerID.setEnabled(scannerSettings);
		String antennaPower = DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("ANTENNAPOWER");
		// A missing value or "-1" means no power has been stored yet and falls back to the maximum
		// of 30 dBm.
		if (antennaPower == null || (antennaPower != null && "-1".equals(antennaPower)))
			antennaPower = String.valueOf(30);
		// A value of 0 or below leaves the seek bar at the maximum set in fillDefaultValues.
		if (Integer.valueOf(antennaPower) > 0) {
			maxAntennaPower.setText(antennaPower + " " + getResources().getString(R.string.dBm));
			antennaPowerSeekBar.setProgress(Integer.valueOf(antennaPower));
		}
	}

	/**
	 * Runs before mapObjectToView, which resets three of these widgets from the scanner setting.
	 */
	private void setAccessMode() {
		//enable all comboboxes and checkboxes
		deviceTypeSpinner.setEnabled(true);
		antennaPowerSeekBar.setEnabled(true);
		uhfDeviceSpinnerID.setEnabled(true);
		switchScanner.setEnabled(deviceHasBluetooth);
	}

	/**
	 * Add action listeners on UI components
	 */
	private void addListenersOnComponents() {

		// Create a BroadcastReceiver for ACTION_FOUND (Discover Bluetooth devices).
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// On API 31 and up a device name can only be read with the connect permission, so
				// found devices are skipped without it.
				if (BluetoothDevice.ACTION_FOUND.equals(action)
						&& PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)) {
					// Get the BluetoothDevice object from the Intent
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					//	If it's already paired, skip it, because it's been listed already
					if (device.getBondState() != BluetoothDevice.BOND_BONDED)
						blueToothDevicesArrayAdapter.add(new BlueToothDevice(device.getName(), device.getAddress()));
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				}
			}
		};

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The overload that takes an export flag exists only from API 33; the Bluetooth broadcasts
		// are sent by the system, outside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			requireActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		else
			requireActivity().registerReceiver(mReceiver, filter); // Don't forget to unregister during onDestroy
		// The same receiver gets a second filter; the single unregisterReceiver in onDestroy
		// removes both registrations.
		IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			requireActivity().registerReceiver(mReceiver, discoveryFinishedFilter, Context.RECEIVER_EXPORTED);
		else
			requireActivity().registerReceiver(mReceiver, discoveryFinishedFilter);

		uhfDeviceSpinnerID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long selectedId) {
				// Choosing a real device enables the power setting; choosing the placeholder at
				// position 0 does not disable it again.
				if (selectedItemPosition > 0) {
					antennaPowerSeekBar.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//Enable the data of UHFReader according to the item select it.
		switchScanner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					deviceTypeSpinner.setEnabled(true);
					uhfDeviceSpinnerID.setEnabled(true);
					antennaPowerSeekBar.setEnabled(true);
					fillUhfTypeAdapter();
				} else {
					deviceTypeSpinner.setEnabled(false);
					uhfDeviceSpinnerID.setEnabled(false);
					antennaPowerSeekBar.setEnabled(false);
					// With the scanner off, the type list holds only the "none" entry, so a save
					// then stores type code 0.
					uhfTypeAdapter.clear();
					uhfTypeAdapter.add(getResources().getString(R.string.txtNone));
				}
			}
		});

		//Seek bar to set the Max Antenna Power
		antennaPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Keeps the power at 2 dBm or more: a progress of 0 or 1 is shown and stored as 2.
				// The call to setProgress(2) re-enters this listener once with 2; setting an
				// unchanged value does not fire it again.
				if (progress < 2) {
					maxAntennaPower.setText(2 + " " + getResources().getString(R.string.dBm));
					antennaPowerSeekBar.setProgress(2);
				} else {
					maxAntennaPower.setText(progress + " " + getResources().getString(R.string.dBm));
					antennaPowerSeekBar.setProgress(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// show Max Antenna Power layout only if uhfTypeSpinner is set to Technology Solutions TSL
		deviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override

			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {
				if (parent.getItemAtPosition(pos).toString().equals("Technology Solutions TSL")) {
					layoutMaxAntennaPower.setVisibility(View.VISIBLE);
				} else {
					layoutMaxAntennaPower.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Pass the values of this tab to the settings activity.
	 */
	public void setValuesForActivity() {
		// Looks up the views again from rootView, which is set only once onCreateView has run.
		initializeDeviceTab();
		((SettingsActivity) getActivity()).setMultiread(switchScanner.isChecked());
		((SettingsActivity) getActivity()).setUhfTagReaderType(SettingsActivity.UHFTagReaderType.codeToObject(deviceTypeSpinner.getSelectedItemPosition()));
		((SettingsActivity) getActivity()).setBlueToothDevice((BlueToothDevice) uhfDeviceSpinnerID.getSelectedItem());
		((SettingsActivity) getActivity()).setAntennaPower(String.valueOf(antennaPowerSeekBar.getProgress()));
	}

	/**
	 * Stops bluetooth discovery and unregisters the receiver
	 */
	@Override
	public void onDestroy() {
		// Make sure we're not doing discovery anymore
		super.onDestroy();
		// From API 31, cancelling discovery needs the scan permission.
		if (mBtAdapter != null && PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_SCAN)) {
			mBtAdapter.cancelDiscovery();
		}
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * This {@link BroadcastReceiver} listens for discovered devices
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Needs the fragment to be attached, since getActivity() returns null otherwise.
	 */
	protected AsciiCommander getCommander() {
		return ((SITagApp) getActivity().getApplication()).getCommander();

	}

	@Override
	public void onPermissionGranted(PermissionsUtil permission) {
		// Listing devices needs both the connect and scan permissions; granting one asks for the
		// other, and the list is filled only once both are held.
		if (permission == PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)
			if (PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_SCAN)) {
				onBluetoothPermissionGranted();
			} else {
				PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
			}
		else if (permission == PermissionsUtil.REQUEST_BLUETOOTH_SCAN) {
			if (PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)) {
				onBluetoothPermissionGranted();
			} else
				PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
		}
	}

	private void onBluetoothPermissionGranted() {
		// Below API 31 there is no runtime connect permission, so the check is bypassed.
		if (PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_CONNECT) ||
				android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			// The placeholder always comes first at position 0, even when the bonded set is null;
			// the other code relies on this by treating position 0 as no device.
			blueToothDevicesArrayAdapter.add(new BlueToothDevice(getResources().getString(R.string.txtNone), null));
			if (pairedDevices != null) {
				for (BluetoothDevice device : pairedDevices) {
					blueToothDevicesArrayAdapter.add(new BlueToothDevice(device.getName(), device.getAddress()));
				}
				// The switch is enabled even when the bonded set is empty, provided it is not
				// null.
				switchScanner.setEnabled(true);
				deviceHasBluetooth = true;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The same result is handed to both permission kinds, because a request for either one may
		// be the one being answered.
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
	}
}
