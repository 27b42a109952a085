/*
 * Lists the distinct clients for the product description that SITagApp holds as selected, and lets
 * the user open one client's details or go on to scanning. The list is re-queried from the
 * database on every onResume. The adapter, footer and OK button are built only on the first
 * refresh; later refreshes only swap the adapter's list and notify it. A row tap stores that row's
 * id in SITagApp before DetailsActivity starts. The footer button opens ScanItemActivity and
 * closes this screen.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.adapters.ClientAdapter;
import abs.sitag.dao.SIUniqueResidentialItemDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.ToolbarUtil;
import abs.sitag.webservice.AsyncTaskManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class SelectClientActivity extends AppCompatActivity {

    /**
     * Static reference set in onStart and cleared in onStop, so it points at this activity only
     * while it is started.
     */
    private static Activity currentAct;
    private static final String TAG = SelectClientActivity.class.getName();

    private ListView listView;

    /**
     * Created lazily on the first onResume and kept across later resumes.
     */
    private AsyncTaskManager taskManager;

    /**
     * Adapter to adapt SIUniqueResidentialItemDTO data to the view displayed within ListView
     */
    private ClientAdapter clientAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure is logged and swallowed, so the activity stays open and listView may
        // be left unset.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_clients);

            ToolbarUtil.initToolbar(this);

            listView = findViewById(R.id.listClients);
            initListeners();
        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
        if (taskManager == null) {
            taskManager = new AsyncTaskManager();
        }
        // Re-querying on every resume keeps the list current after returning from DetailsActivity.
        refreshData();
	}

    @Override
    protected void onStart() {
        super.onStart();
        SelectClientActivity.currentAct = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SelectClientActivity.currentAct = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initializing listeners for the different clicks or keys used.
     *
     */
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long clientID) {
                // No header views are added, so the click position indexes the adapter directly.
                // The id comes from the adapter's getItemId, not from the listener's id argument.
                SITagApp.setResidentialItemID(clientAdapter.getItemId(position));
                Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
                startActivity(intent);
            }

        });
    }

    private void refreshData() {
        // Reads the product description stored by the product screen; a null or unknown value
        // yields whatever the query returns for it.
        String productTypeSelected = SITagApp.getResItemProductDescSelected();

        final List<SIUniqueResidentialItemDTO> clientList = DatabaseHelper.getInstance().
                getSiUniqueResDBManager().getDistinctClientsPerProductDesc(productTypeSelected);

        // Only the first refresh builds the adapter and footer, so the footer is never added
        // twice.
        if (clientAdapter == null) {
            clientAdapter = new ClientAdapter(getApplicationContext(), SelectClientActivity.this, clientList);
            listView = findViewById(R.id.listClients);
            // Adding footer view
            LayoutInflater inflater = getLayoutInflater();
            View footerView = inflater.inflate(R.layout.list_clients_footer, null);
            // The footer is added before setAdapter because ListView wraps its adapter to include
            // footers at that point.
            listView.addFooterView(footerView);

            Button btnSelectClientOK = footerView.findViewById(R.id.btnSelectClientOK);

            btnSelectClientOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openScanItemActivity();
                }
            });
            listView.setAdapter(clientAdapter);
        }

        // Updating data on the adapter
        clientAdapter.clientItemList = clientList;

        // refreshData runs from onResume on the UI thread, where runOnUiThread executes the
        // Runnable at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clientAdapter.notifyDataSetChanged();
            }
        });
    }

    public void openScanItemActivity() {
        Intent intent = new Intent(getApplicationContext(), ScanItemActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ScanItemActivity and removes the activities
        // above it, rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Closing this activity
        finish();
    }
}
