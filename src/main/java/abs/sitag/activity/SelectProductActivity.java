/*
 * Shows the distinct products found in the database and routes a tapped product to the next
 * screen. The list is re-read on every onResume. A tap stores the product description in SITagApp,
 * then counts the clients for that description. With at most one client, the product's own id is
 * stored and DetailsActivity opens directly. Otherwise SelectClientActivity opens and reads the
 * same stored description to list the clients.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.adapters.UniqueResItemAdapter;
import abs.sitag.dao.SIUniqueResidentialItemDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.ToolbarUtil;
import abs.sitag.webservice.AsyncTaskManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class SelectProductActivity extends AppCompatActivity {

    /**
     * Static reference set in onStart and cleared in onStop, so it is non-null only while this
     * activity is started.
     */
    private static Activity currentAct;
    private static final String TAG = SelectProductActivity.class.getName();
    private ListView listView;
    /**
     * Created lazily on the first onResume and reused afterwards.
     */
    private AsyncTaskManager taskManager;
    /**
     * Adapter to adapt SIUniqueResidentialItemDTO data to the view displayed within ListView
     */
    private UniqueResItemAdapter uniqueResItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup failures are logged and swallowed rather than closing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_products);

            ToolbarUtil.initToolbar(this);

            listView = findViewById(R.id.listProducts);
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
        // Reloading on each resume picks up database changes made while other screens were in
        // front.
        refreshData();
	}

    @Override
    protected void onStart() {
        super.onStart();
        SelectProductActivity.currentAct = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SelectProductActivity.currentAct = null;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long productID) {
                // The list has no header or footer views, so the click position maps straight to
                // an adapter item.
                openNextScreen(position);
            }

        });
    }

    private void refreshData() {
        final List<SIUniqueResidentialItemDTO> productList = DatabaseHelper.getInstance().getSiUniqueResDBManager().getDistinctProducts();

        // Only the first refresh creates and attaches the adapter; later calls reuse it.
        if (uniqueResItemAdapter == null) {
            uniqueResItemAdapter = new UniqueResItemAdapter(getApplicationContext(), SelectProductActivity.this, productList);
            listView = findViewById(R.id.listProducts);

            listView.setAdapter(uniqueResItemAdapter);
        }

        // Updating data on the adapter
        uniqueResItemAdapter.residentialItemDTOList = productList;

        // Called from onResume on the UI thread, so runOnUiThread runs the Runnable immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uniqueResItemAdapter.notifyDataSetChanged();
            }
        });
    }

    private void openNextScreen(int position) {
        SIUniqueResidentialItemDTO product = uniqueResItemAdapter.getItem(position);
        // Stored first because SelectClientActivity reads this description to build its own list.
        SITagApp.setResItemProductDescSelected(product.getProductDescription());

        List<SIUniqueResidentialItemDTO> clientsList = DatabaseHelper.getInstance().
                                                       getSiUniqueResDBManager().getDistinctClientsPerProductDesc(product.getProductDescription());

        // A null result or a list of 0 or 1 client skips the client screen. For example, 3 clients
        // open SelectClientActivity, while 1 client opens DetailsActivity with the product's id.
        if (clientsList == null || clientsList.size() <= 1) {
            SITagApp.setResidentialItemID(product.getId());
            Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), SelectClientActivity.class);
            startActivity(intent);
        }
    }
}
