/*
 * Checks the screens that follow a lookup: product selection, client selection and item details,
 * all reading items saved locally before each test. Three items are saved, two of them duvets for
 * different clients, so products group into two rows and choosing Duvet leads on to client
 * selection. The chosen item ID and product description pass between screens through SITagApp. The
 * OK buttons return to the scan screen and finish the current one.
 */
package abs.sitag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.sitag.AppTestBase;
import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.dao.SIUniqueResidentialItemDTO;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SelectionAndDetailsTest extends AppTestBase {

    /**
     * All three items share one customer and department, and two share the product Duvet; a
     * customer count of 1 keeps the customer row hidden in details until a test raises it.
     */
    @Before
    public void itemsFound() {
        List<SIUniqueResidentialItemDTO> items = new ArrayList<>();
        items.add(item(2, "E28011700000020A1C200002", "Bath towel", "Ben Jones", "1"));
        items.add(item(4, "E28011700000020A1E300003", "Duvet", "Dora Evans", "2"));
        items.add(item(5, "E28011700000020A1F300003", "Duvet", "Emil Ford", "1"));
        SIUniqueResidentialItemDTO.saveUniqueItemResidentialItems(items);
        SITagApp.setWebUserNumberOfCustomer("1");
    }

    /**
     * The room number is "1" followed by the ID, so item 4 gets room "14", as the details test
     * asserts.
     */
    private static SIUniqueResidentialItemDTO item(long id, String code, String product, String client, String gender) {
        SIUniqueResidentialItemDTO dto = new SIUniqueResidentialItemDTO();
        dto.setId(id);
        dto.setIdCode(code);
        dto.setProductDescription(product);
        dto.setClientName(client);
        dto.setGender(gender);
        dto.setCustomerName("Oak House");
        dto.setDepartmentDescription("Ground floor");
        dto.setRoomNumber("1" + id);
        return dto;
    }

    /** Clicks the row whose first text is the given one and gives the screen opened. */
    private static Intent click(Activity screen, int listId, String rowText, int rowTextId) {
        ListView list = screen.findViewById(listId);
        // Each row is built from the adapter with no recycled view, so the search does not depend
        // on which rows the list has laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowText.equals(((TextView) row.findViewById(rowTextId)).getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // A missing row fails the test instead of returning null.
        throw new AssertionError("no row " + rowText);
    }

    @Test
    public void productWithOneClientOpensDetailsAndOneWithSeveralOpensClientSelection() {
        SelectProductActivity products = Robolectric.buildActivity(SelectProductActivity.class).setup().get();
        // Three items give two rows, because both duvets fall under one product.
        assertEquals(2, ((ListView) products.findViewById(R.id.listProducts)).getAdapter().getCount());

        Intent details = click(products, R.id.listProducts, "Bath towel", R.id.txtSelProdProductDesc);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Bath towel has only item 2, so that ID is chosen directly.
        assertEquals(2L, (long) SITagApp.getResidentialItemID());

        Intent clients = click(products, R.id.listProducts, "Duvet", R.id.txtSelProdProductDesc);
        assertEquals(SelectClientActivity.class.getName(), clients.getComponent().getClassName());
        assertEquals("Duvet", SITagApp.getResItemProductDescSelected());
    }

    @Test
    public void clientSelectionOpensDetailsOfTheClientAndItsFooterOkReturnsToScan() {
        // Client selection reads the chosen product from SITagApp, so it is set before the screen
        // is built.
        SITagApp.setResItemProductDescSelected("Duvet");
        ActivityController<SelectClientActivity> controller = Robolectric.buildActivity(SelectClientActivity.class).setup();
        SelectClientActivity clients = controller.get();

        Intent details = click(clients, R.id.listClients, "Emil Ford", R.id.txtClientName);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Emil Ford's duvet is item 5.
        assertEquals(5L, (long) SITagApp.getResidentialItemID());

        ListView list = clients.findViewById(R.id.listClients);
        assertEquals(1, list.getFooterViewsCount());
        // onResume runs again here, and the footer count must stay at 1, so the screen must not
        // add its OK footer twice.
        controller.pause().resume(); // a second resume adds no second footer
        assertEquals(1, list.getFooterViewsCount());
        clients.findViewById(R.id.btnSelectClientOK).performClick();
        assertEquals(ScanItemActivity.class.getName(), shadowOf(clients).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clients.isFinishing());
    }

    @Test
    public void detailsShowTheItemAndTheCustomerOnlyForSeveralCustomers() {
        // Item 4 belongs to Dora Evans with gender "2", which the screen shows as "(F)".
        SITagApp.setResidentialItemID(4L);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals("E28011700000020A1E300003", ((TextView) details.findViewById(R.id.txtDetailsIDCode)).getText().toString());
        assertEquals("Dora Evans (F)", ((TextView) details.findViewById(R.id.txtDetailsClientName)).getText().toString());
        assertEquals("Ground floor", ((TextView) details.findViewById(R.id.txtDetailsDepartment)).getText().toString());
        assertEquals("14", ((TextView) details.findViewById(R.id.txtDetailsRoomNumber)).getText().toString());
        assertEquals("Duvet", ((TextView) details.findViewById(R.id.txtDetailsProductDescription)).getText().toString());
        // With a customer count of 1 the customer field is gone.
        assertEquals(View.GONE, details.findViewById(R.id.txtDetailsCustomer).getVisibility());

        // Raising the count to 2 and building a new screen shows the customer label and name.
        SITagApp.setWebUserNumberOfCustomer("2");
        DetailsActivity withCustomer = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals(View.VISIBLE, withCustomer.findViewById(R.id.lblDetailsCustomer).getVisibility());
        assertEquals("Oak House", ((TextView) withCustomer.findViewById(R.id.txtDetailsCustomer)).getText().toString());

        withCustomer.findViewById(R.id.btnDetailsOK).performClick();
        assertEquals(ScanItemActivity.class.getName(), shadowOf(withCustomer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withCustomer.isFinishing());
    }
}
