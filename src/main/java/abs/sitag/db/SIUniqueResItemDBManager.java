/*
 * Runs two raw grouping queries on the SIUniqueResidentialItemDTO table: one lists products, the
 * other lists the clients for one product. Each result row arrives as a String array whose columns
 * are copied by position into a new, partly filled DTO. An exception is logged and ends the loop,
 * so callers get the rows read so far, possibly an empty list, but never null.
 */
package abs.sitag.db;

import abs.sitag.SITagLog;
import abs.sitag.dao.SITagBaseDaoImpl;
import abs.sitag.dao.SIUniqueResidentialItemDTO;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SIUniqueResItemDBManager extends SITagBaseDaoImpl<SIUniqueResidentialItemDTO, Long> {
    private static final String TAG = SIUniqueResItemDBManager.class.getName();

    public SIUniqueResItemDBManager(Class<SIUniqueResidentialItemDTO> dataClass) throws SQLException {
        super(dataClass);
    }

    public SIUniqueResItemDBManager(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SIUniqueResidentialItemDTO.class);
    }

    public List<SIUniqueResidentialItemDTO> getDistinctProducts() {
        List<SIUniqueResidentialItemDTO> siUniqueResidentialItemDTOList = new ArrayList<>();
        try {
            // Grouping by productDescription gives one row per description; SQLite takes the bare
            // id from one row of each group, so the id is a sample row, not a key for the product.
            GenericRawResults<String[]> resultSet = this.queryRaw("select distinct si.productDescription, si.id from  SIUniqueResidentialItemDTO si GROUP BY si.productDescription\n");

            for (String[] resultColumn : resultSet.getResults()) {
                SIUniqueResidentialItemDTO siUniqueResItemColumn = new SIUniqueResidentialItemDTO();
                String productDescription = resultColumn[0];
                // Long.valueOf throws on a null or non-numeric id; the catch logs it and rows
                // already added stay in the list.
                siUniqueResItemColumn.setId(Long.valueOf(resultColumn[1]));
                siUniqueResItemColumn.setProductDescription(productDescription);
                siUniqueResidentialItemDTOList.add(siUniqueResItemColumn);
            }

        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }

        return siUniqueResidentialItemDTOList;
    }

    public List<SIUniqueResidentialItemDTO> getDistinctClientsPerProductDesc(String productDesc) {
        List<SIUniqueResidentialItemDTO> siUniqueResidentialItemDTOList = new ArrayList<>();
        try {
            // The ? placeholder binds productDesc as an argument, and grouping by clientName
            // yields one row per client, with the other five columns taken from one row of that
            // group.
            GenericRawResults<String[]> resultSet = this.queryRaw("select distinct si.clientName, si.gender, si.customerName, si.id, si.roomNumber, si.departmentDescription from  " +
                    "SIUniqueResidentialItemDTO si where si.productDescription = ? GROUP BY si.clientName \n", productDesc);
            // Indexes 0 to 5 follow the select list order, so reordering the query's columns
            // requires changing these assignments too.
            for (String[] resultColumn : resultSet.getResults()) {
                SIUniqueResidentialItemDTO siUniqueResItemColumn = new SIUniqueResidentialItemDTO();
                siUniqueResItemColumn.setClientName(resultColumn[0]);
                siUniqueResItemColumn.setGender(resultColumn[1]);
                siUniqueResItemColumn.setCustomerName(resultColumn[2]);
                siUniqueResItemColumn.setId(Long.valueOf(resultColumn[3]));
                siUniqueResItemColumn.setRoomNumber(resultColumn[4]);
                siUniqueResItemColumn.setDepartmentDescription(resultColumn[5]);
                siUniqueResidentialItemDTOList.add(siUniqueResItemColumn);
            }

        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }

        return siUniqueResidentialItemDTOList;
    }
}
