/*
 * Adapts a list of residential item DTOs to a list view, one row per item showing only the product
 * description. Rows are recycled and the list is read live.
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
 * One row per product, showing its description.
 */
public class UniqueResItemAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Read on every call, so a replaced or changed list shows once the view is told the data
     * changed. A null list fails in getCount.
     */
    public List<SIUniqueResidentialItemDTO> residentialItemDTOList;

    /**
     * The context argument is not kept; rows are inflated from the activity.
     */
    public UniqueResItemAdapter(Context context, Activity activity, List<SIUniqueResidentialItemDTO> residentialItemDTOList) {
        this.activity = activity;
        this.residentialItemDTOList = residentialItemDTOList;
    }

    @Override
    public int getCount() {
        return residentialItemDTOList.size();
    }

    @Override
    public SIUniqueResidentialItemDTO getItem(int position) {
        return residentialItemDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the DTO ids, not from positions.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the description is overwritten on every call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.list_products, parent, false);
        ((TextView) row.findViewById(R.id.txtSelProdProductDesc)).setText(getItem(position).getProductDescription());
        return row;
    }
}
