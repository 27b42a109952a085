/*
 * Shows the details of the residential item whose ID is held by SITagApp, reading it from the
 * local database each time the screen resumes and filling a set of read-only text views. The
 * customer row is shown only when the logged-in web user has more than one customer. The OK button
 * returns to the scan screen and closes this one.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.dao.SIUniqueResidentialItemDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.ToolbarUtil;
import abs.sitag.webservice.AsyncTaskManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DetailsActivity extends AppCompatActivity {

    private static final String TAG = DetailsActivity.class.getName();

    private TextView lblCustomer;
    private TextView txtCustomer;
    private View divider;
    private TextView txtIdCode;
    private TextView txtClient;
    private TextView txtDepartment;
    private TextView txtRoomNumber;
    private TextView txtProduct;
    private Button btnOK;
    /**
     * Static reference to the visible instance, set in onStart and cleared in onStop.
     */
    private static Activity currentAct;

    private SIUniqueResidentialItemDTO uniqueResidentialItemDTO;
    private AsyncTaskManager taskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while inflating or binding views is only logged, so the activity stays open
        // with whatever views were bound.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_details);
            ToolbarUtil.initToolbar(this);

            txtIdCode = findViewById(R.id.txtDetailsIDCode);
            txtClient = findViewById(R.id.txtDetailsClientName);
            txtDepartment = findViewById(R.id.txtDetailsDepartment);
            txtRoomNumber = findViewById(R.id.txtDetailsRoomNumber);
            txtProduct = findViewById(R.id.txtDetailsProductDescription);
            btnOK = findViewById(R.id.btnDetailsOK);
            txtCustomer = findViewById(R.id.txtDetailsCustomer);
            lblCustomer = findViewById(R.id.lblDetailsCustomer);
            divider = findViewById(R.id.dividerCustomer);

            // Must run after the view lookups, since the listener is attached to btnOK.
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
        // Runs on every resume, so the shown data is re-read after returning from another screen.
        refreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        currentAct = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        currentAct = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void refreshData() {

        String clientName = "";

        // The ID comes from app-wide state; if no record matches, the whole block is skipped and
        // the views keep their previous text.
        uniqueResidentialItemDTO = DatabaseHelper.getInstance().getSiUniqueResDBManager().queryForId(SITagApp.getResidentialItemID());
        if (uniqueResidentialItemDTO != null) {
            txtIdCode.setText(uniqueResidentialItemDTO.getIdCode());
            String gender = "";
            // Values other than the two known gender constants, including null, leave gender
            // empty.
            if (uniqueResidentialItemDTO.getGender() != null && uniqueResidentialItemDTO.getGender().equals(SIUniqueResidentialItemDTO.GENDER_MALE)) {
                gender = getResources().getString(R.string.genderM);
            } else if (uniqueResidentialItemDTO.getGender() != null && uniqueResidentialItemDTO.getGender().equals(SIUniqueResidentialItemDTO.GENDER_FEMALE)) {
                gender = getResources().getString(R.string.genderF);
            }

            if (!gender.equals("")) {
                gender = "(" + gender + ")";
            }

            // For example, client "Smith" with the male constant gives "Smith (M)" when genderM
            // reads "M"; with no known gender it gives "Smith " with a trailing space.
            clientName = uniqueResidentialItemDTO.getClientName() + " " + gender;

            txtClient.setText(clientName);
            txtDepartment.setText(uniqueResidentialItemDTO.getDepartmentDescription());
            txtRoomNumber.setText(uniqueResidentialItemDTO.getRoomNumber());
            txtProduct.setText(uniqueResidentialItemDTO.getProductDescription());

            // A count of 0 or 1 hides the label, value and divider together.
            if (SITagApp.getWebUserNumberOfCustomer() > 1) {
                showCustomer(View.VISIBLE);
                txtCustomer.setText(uniqueResidentialItemDTO.getCustomerName());
            } else {
                showCustomer(View.GONE);
            }
        }

    }

    public void initListeners() {

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), ScanItemActivity.class);
                // CLEAR_TOP with SINGLE_TOP makes Android reuse an existing ScanItemActivity in
                // the task, dropping anything above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // Removes this screen so Back from the scan screen does not return here.
                finish();

            }
        });

    }

    /**
     * Takes a View visibility constant and applies it to all three customer views so they never
     * show partly.
     */
    public void showCustomer(int visibility) {
        this.lblCustomer.setVisibility(visibility);
        this.txtCustomer.setVisibility(visibility);
        this.divider.setVisibility(visibility);
    }
}
