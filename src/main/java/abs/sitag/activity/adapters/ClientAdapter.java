/*
 * Adapts a list of residential item DTOs to a list view, one inflated row per item with four text
 * fields. Rows are recycled and the list is read live on each call.
 */
package abs.sitag.activity.adapters;

import abs.sitag.R;
import abs.sitag.dao.SIUniqueResidentialItemDTO;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per client of the selected product: name, department, room and customer. The row's id
 * is the residential item id.
 */
public class ClientAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Read on every getCount and getView call, so changes to it appear once the view is told the
     * data changed. A null list fails in getCount.
     */
    public List<SIUniqueResidentialItemDTO> clientItemList;

    /**
     * The context argument is not kept; rows are inflated from the activity.
     */
    public ClientAdapter(Context context, Activity activity, List<SIUniqueResidentialItemDTO> clientItemList) {
        this.activity = activity;
        this.clientItemList = clientItemList;
    }

    @Override
    public int getCount() {
        return clientItemList.size();
    }

    @Override
    public SIUniqueResidentialItemDTO getItem(int position) {
        return clientItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The DTO's id becomes the row id, so rows are identified by item rather than by position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until all four are set again below, so every field
        // must be written on every call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.list_clients, parent, false);
        SIUniqueResidentialItemDTO client = getItem(position);
        ((TextView) row.findViewById(R.id.txtClientName)).setText(client.getClientName());
        ((TextView) row.findViewById(R.id.txtDepartment)).setText(client.getDepartmentDescription());
        ((TextView) row.findViewById(R.id.txtRoomNumber)).setText(client.getRoomNumber());
        ((TextView) row.findViewById(R.id.txtCustomer)).setText(client.getCustomerName());
        return row;
    }
}
