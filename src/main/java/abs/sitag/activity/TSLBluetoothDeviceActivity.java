/*
 * Shared base for screens that drive a TSL RFID reader over Bluetooth. It keeps one AsciiCommander
 * on the application object and builds two reader alerts: one that buzzes and vibrates, and one
 * with both switched off. It drops the reader connection in onStop. Subclasses connect with
 * connectToDevice or connectToTSLDevice, or run TSLAsyncTaskConnecting, which polls for up to 5
 * seconds and then calls doAfterConnection on the main thread. Barcodes seen since the last start
 * are kept in a set for duplicate checks. The Bluetooth connect and scan permissions are chained,
 * and onBluetoothPermissionGranted runs once both are held.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.SITagUncaughtExceptionHandler;
import abs.sitag.reading.exceptions.DeviceNotConnectedException;
import abs.sitag.util.PermissionsUtil;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BuzzerTone;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TSLBluetoothDeviceActivity extends AppCompatActivity implements PermissionsUtil.PermissionListener {
		
    private static final String TAG = "TSLBluetoothDeviceActivity";
    /**
     * Set by the connect methods and cleared by both disconnect methods and onStop.
     */
    private BluetoothDevice mDevice = null;	
    protected BluetoothAdapter mBluetoothAdapter = null;
    ToneGenerator toneGenerator; 
    protected AlertCommand alertCommand;
    protected Object reconnectThreadMonitor = new Object();
    protected AlertCommand stopAlertCommand;
    /**
     * Holds the barcodes seen since the last onStart; it is cleared again in onStop, so duplicate
     * checks cover one visible session only.
     */
    protected HashSet<String> uniqueItemsScanned = new HashSet<String>();

    /**
     * The commander lives on the application, so it outlives this activity and is shared with
     * other screens; it is null until some onCreate creates it.
     */
    protected AsciiCommander getCommander() {
    	return ((SITagApp) getApplication()).getCommander();
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // Without an adapter, the commander, alert commands and tone generator are not created
        // here, so the connect, alert and sound methods need a device with Bluetooth.
        if( mBluetoothAdapter != null ) {
	        // Create the AsciiCommander                
			if( getCommander() == null ) {
				try {
					((SITagApp)getApplication()).setCommander(new AsciiCommander(getApplicationContext()));									
				} catch (Exception e) {
					fatalError("Unable to create AsciiCommander!");		
				}
			}
			
			
			alertCommand = new AlertCommand();
			alertCommand.setDuration( AlertDuration.SHORT );
			alertCommand.setEnableVibrator( TriState.YES );
			alertCommand.setEnableBuzzer( TriState.YES );
			alertCommand.setTone( BuzzerTone.MEDIUM );
			
			// With buzzer and vibrator both off, sending this silences the reader;
			// isAlreadyScanned sends it for a repeat barcode.
			stopAlertCommand = new AlertCommand();
			stopAlertCommand.setEnableVibrator( TriState.NO );
			stopAlertCommand.setEnableBuzzer( TriState.NO );
			// Full volume on the music stream. playSound plays a 100 ms DTMF tone through
			// it.
			toneGenerator = new ToneGenerator( AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME );
			
        }
        Thread.currentThread().setUncaughtExceptionHandler(new SITagUncaughtExceptionHandler());
        
    }
    
    
    /**
     * Shows the message, then finishes the activity 1800 ms later from the Timer's thread; the
     * timer cancels itself after that single run.
     */
    private void fatalError( final String message ) {
    	Toast.makeText(TSLBluetoothDeviceActivity.this, message, Toast.LENGTH_LONG).show();
		Timer timer = new Timer();
		timer.schedule( new TimerTask() {	
			@Override
			public void run() {
				TSLBluetoothDeviceActivity.this.finish();
				timer.cancel();
			}
		}, 1800 );
    }
    
    /**
     * Show Toast and finish the Activity
     * @param errorMessage The message to show in the Toast
     */
    protected void bluetoothNotAvailableError( final String errorMessage )
    {
    	fatalError( errorMessage );
    }

    @Override
    public void onStart() {
        super.onStart();
        uniqueItemsScanned.clear();
    }  

    @Override
    public void onStop() {
      super.onStop();
      uniqueItemsScanned.clear();
      // onStop always disconnects the reader, if there is a commander, so each return to the
      // screen must connect again.
      if (getCommander() != null) {
          getCommander().disconnect();
      }
      mDevice = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }
    
    /**
     * Called immediately after successfully connecting to the RFID device
     */
    protected void doAfterConnection() {
    }
    
    /**
     * Called immediately while connecting to the RFID device
     */
    protected void doWhileConnecting() {
    }
    
    /**
     * Called immediately after disconnecting from the device
     */
    protected void doAfterDisconnect() {
    }

    /**
     * Connects to the device with the given address
     */
    protected void connectToDevice(final String macAddress, boolean connectAlt) throws DeviceNotConnectedException {
        // Any earlier device reference is overwritten, and a malformed address makes
        // getRemoteDevice throw before connect is tried.
        mDevice = mBluetoothAdapter.getRemoteDevice( macAddress );
        if (mDevice == null) {
        	throw new DeviceNotConnectedException();
        }
        else
        	getCommander().connect(mDevice );
        // Blocks the calling thread: it waits 500 ms, and if the reader is still not connected it
        // calls doWhileConnecting twice around a second 500 ms wait, so about 1 s in all before
        // the final check.
        try {
			Thread.sleep(500);
			if(!getCommander().isConnected()){
	        	doWhileConnecting();
	        	Thread.sleep(500);
	        	doWhileConnecting();
	        }
		} catch (InterruptedException e) {
		}
        // An interrupt skips the remaining waits and lands here, so an unfinished connection still
        // ends in DeviceNotConnectedException.
        if(!getCommander().isConnected())	{
        	throw new DeviceNotConnectedException();
        }
    }
    
    /**
     * Triggers a disconnection
     */
    public void disconnectDevice() {
        mDevice = null;
        getCommander().disconnect();
        // disconnectDeviceNew does the same first two steps but skips this hook.
        doAfterDisconnect();
    }
    
    public void reconnectDevice(){
    	getCommander().connect(null);
    }
    
    
    /**
     * Splits on runs of whitespace and returns the second token. For example, "BC 12345 X" gives
     * "12345", " 12345" gives "12345" because of the leading empty token, and "12345" gives null.
     */
    protected String getBarCode(final String data) {
    	String barCode = null;
		String[] parts = data.split("\\s+");
		if(parts.length > 1){
			barCode = parts[1];
		}
    	return barCode;
    }

    protected void addUniqueItemScanned(final String barCode ){
    	// A duplicate leaves the set unchanged.
    	if( !uniqueItemsScanned.contains(barCode) ){
    		uniqueItemsScanned.add(barCode);
    	}

    }

    /**
     * On any exception, such as a missing commander, it logs and returns true, so a failed check
     * treats the code as already scanned.
     */
    protected boolean isAlreadyScanned(final String barCode){

		try {
			Boolean itemScanned = uniqueItemsScanned.contains(barCode);
			if (itemScanned) {
				getCommander().executeCommand(stopAlertCommand);
			}

			return itemScanned;
		} catch (Exception ex) {
			SITagLog.e(TSLBluetoothDeviceActivity.class.getName(), ex.getMessage(), ex);
		}
		return true;
    }
    
    protected void playSound(){
    	toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
    }
    
    /**
     * Only UnsupportedOperationException is caught; other exceptions from the commander reach the
     * caller.
     */
    protected void alertOnDevice(){
    	try {                                                                                                                               
			getCommander().executeCommand(alertCommand );
		} catch (UnsupportedOperationException e) {
			SITagLog.e(TSLBluetoothDeviceActivity.class.getName(), e.getMessage(), e);
		}
    }
    
    protected void stopAlertOnDevice(){
    	try {
			getCommander().executeCommand( stopAlertCommand );
		} catch (UnsupportedOperationException e) {
			SITagLog.e(TSLBluetoothDeviceActivity.class.getName(), e.getMessage(), e);
		}
    }
    
    protected void connectToTSLDevice(){        	        
        // Uses the address stored app-wide and returns without waiting or checking that the
        // connection succeeded; if no device is returned, nothing happens.
        mDevice = mBluetoothAdapter.getRemoteDevice(SITagApp.getBluetoothDeviceAddress() );
        if (mDevice != null) {
        	getCommander().connect(mDevice );	
        }
        
    }
    
	public abstract void onBluetoothPermissionGranted();

	@Override
	public void onPermissionGranted(PermissionsUtil requiredPermissionSucceed) {
		// Each grant checks the other Bluetooth permission and requests it if it is missing, so
		// the hook runs only once both are held, whichever arrives first.
		if(requiredPermissionSucceed == PermissionsUtil.REQUEST_BLUETOOTH_CONNECT) {
			if(PermissionsUtil.arePermissionsGranted(this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN)) {
				onBluetoothPermissionGranted();
			} else {
				PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
			}
		} else if(requiredPermissionSucceed == PermissionsUtil.REQUEST_BLUETOOTH_SCAN) {
			if(PermissionsUtil.arePermissionsGranted(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)) {
				onBluetoothPermissionGranted();
			} else {
				PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
	}
	
	/**
	 * The deadline is set when the thread object is created, not when it starts. The loop polls
	 * without sleeping until the commander reports CONNECTED, then disconnects at once.
	 */
	protected class DisconnectingThread extends Thread{
		
		private long endTime = System.currentTimeMillis() + 5300;
		private boolean mustStop;
		

		public DisconnectingThread() {	
			super("DISCONNECTING THREAD");	
		}
	    
	   	@Override
	   	public void run() {
	   		while( System.currentTimeMillis() < endTime && !mustStop ) {
	   			AsciiCommander commanderTemp = ((SITagApp)getApplication()).getCommander();
	   			if( commanderTemp.getConnectionState() == AsciiCommander.ConnectionState.CONNECTED ) {
	   				disconnectDeviceNew();
	   				mustStop = true;
	   			}

	   			// If CONNECTED is never seen, it disconnects anyway once 200 ms or less remain,
	   			// about 5100 ms after construction; mustStop ensures only one disconnect.
	   			if( !mustStop && ((endTime - System.currentTimeMillis()) <= 200) ) {
	   				disconnectDeviceNew();
	   				mustStop = true;
	   			}	
	   		}
	   	}
	}
	
	
    /**
     * Must be executed from the main thread, since onPreExecute shows a dialog that onPostExecute
     * dismisses.
     */
    protected class TSLAsyncTaskConnecting extends AsyncTask<Void, Void, Void> {

    	ProgressDialog progressDialog;
    	/**
    	 * Fixed at construction, so creating the task early shortens the polling window.
    	 */
    	private long endTime = System.currentTimeMillis() + 5000;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The do-while calls doWhileConnecting at least once and then every 500 ms. It
				// stops as soon as the commander reports connected by either check, or at the
				// deadline. The extra 200 ms wait follows the loop.
				do{
					doWhileConnecting();
					Thread.sleep(500);
				} while ( !((SITagApp)getApplication()).getCommander().isConnected() && 
						((SITagApp)getApplication()).getCommander().getConnectionState() != AsciiCommander.ConnectionState.CONNECTED &&
						System.currentTimeMillis() < endTime ); 		
	            
				Thread.sleep(200);
			} catch (InterruptedException e) {
				SITagLog.e(TAG, "", e);
			} catch ( Exception e ) {					
				SITagLog.e(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Both checks must agree before doAfterConnection runs; otherwise a status toast is
			// shown.
			if( ((SITagApp)getApplication()).getCommander().isConnected() && 
					((SITagApp)getApplication()).getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED) {
				doAfterConnection();				
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtCheckStatus), Toast.LENGTH_LONG).show();
			}	
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(TSLBluetoothDeviceActivity.this,
					TSLBluetoothDeviceActivity.this.getResources().getString(R.string.txtTSLConnecting), TSLBluetoothDeviceActivity.this.getResources()
					.getString(R.string.lblConnecting));
		}    	
    }


	/**
	 * Same as disconnectDevice minus the doAfterDisconnect hook; DisconnectingThread calls it from
	 * its background thread.
	 */
	public void disconnectDeviceNew() {
		mDevice = null;
		getCommander().disconnect();
	}
}
