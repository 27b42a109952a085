/*
 * Describes one unique residential item, both as a Gson-mapped transfer object and as a row of an
 * ORMLite table keyed by the server's own id. Items reach the table along two paths:
 * getDTOFromSoap builds them from a SOAP list and stores each one as it goes, while
 * saveUniqueItemResidentialItems stores a list already built elsewhere after passing two
 * description fields through Utils.safelyParseRestStringAttr. Both paths use createOrUpdate, so an
 * item whose id is already stored is overwritten rather than duplicated.
 */
package abs.sitag.dao;

import abs.sitag.db.DatabaseHelper;
import abs.sitag.db.SIUniqueResItemDBManager;
import abs.sitag.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "SIUniqueResidentialItemDTO", daoClass = SIUniqueResItemDBManager.class)
public class SIUniqueResidentialItemDTO implements Serializable {

    /**
     * The id comes from the server (SIID) and is not generated, so it must be set before saving;
     * two items with the same id share one row.
     */
    @SerializedName("SIID")
    @DatabaseField(dataType = DataType.LONG, id = true, canBeNull = false)
    private long id;

    @SerializedName("SICIN")
    @DatabaseField(dataType = DataType.STRING)
    private String customerName;

    @SerializedName("SICIDD")
    @DatabaseField(dataType = DataType.STRING)
    private String departmentDescription;

    @SerializedName("SICN")
    @DatabaseField(dataType = DataType.STRING)
    private String clientName;

    @SerializedName("SICIR")
    @DatabaseField(dataType = DataType.STRING)
    private String roomNumber;

    @SerializedName("SIPD")
    @DatabaseField(dataType = DataType.STRING)
    private String productDescription;

    /**
     * Kept as text; the GENDER_ constants below are string codes for it.
     */
    @SerializedName("SIPS")
    @DatabaseField(dataType = DataType.STRING)
    private String gender;

    @SerializedName("SICID")
    @DatabaseField(dataType = DataType.STRING)
    private String idCode;

    public static final String GENDER_FEMALE = "2";
    public static final String GENDER_MALE = "1";
    public static final String GENDER_UNKNOWN = "0";

    public SIUniqueResidentialItemDTO() {
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }


    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Expects soapObject to have an SIUIRLIST child whose every property is one item; a missing
     * child or a non-SoapObject entry causes an exception that propagates to the caller. An empty
     * list yields an empty result and writes nothing.
     */
    public static List<SIUniqueResidentialItemDTO> getDTOFromSoap(SoapObject soapObject) throws Exception {
        List<SIUniqueResidentialItemDTO> result = new ArrayList<>();
        SoapObject soapObjectUIRLIst = (SoapObject) soapObject.getProperty("SIUIRLIST");
        for (int i = 0; i < soapObjectUIRLIst.getPropertyCount(); i++) {
            SoapObject soapResidentialItem = (SoapObject) soapObjectUIRLIst.getProperty(i);
            SIUniqueResidentialItemDTO dto = new SIUniqueResidentialItemDTO();

            dto.setId(Utils.safelyParseLongAttr(soapResidentialItem, "SIID"));
            dto.setIdCode(Utils.safelyParseStringAttr(soapResidentialItem, "SICID"));
            dto.setCustomerName(Utils.safelyParseStringAttr(soapResidentialItem, "SICIN"));
            dto.setDepartmentDescription(Utils.safelyParseStringAttr(soapResidentialItem, "SICIDD"));
            dto.setRoomNumber(Utils.safelyParseStringAttr(soapResidentialItem, "SICIR"));
            dto.setClientName(Utils.safelyParseStringAttr(soapResidentialItem, "SICN"));
            dto.setProductDescription(Utils.safelyParseStringAttr(soapResidentialItem, "SIPD"));
            dto.setGender(Utils.safelyParseStringAttr(soapResidentialItem, "SIPS"));

            result.add(dto);
            // Each item is written as soon as it is parsed, so if a later item fails, the earlier
            // ones are already stored while no list is returned.
            DatabaseHelper.getInstance().getSiUniqueResDBManager().createOrUpdate(dto);

        }
        return result;
    }

    /**
     * The list must not be null. The DTOs are changed in place: the two description fields are
     * rewritten before each save, so the caller's objects hold the converted text afterwards.
     */
    public static void saveUniqueItemResidentialItems(List<SIUniqueResidentialItemDTO> list) {
        for (SIUniqueResidentialItemDTO dto : list) {
            dto.setDepartmentDescription(Utils.safelyParseRestStringAttr(dto.getDepartmentDescription()));
            dto.setProductDescription(Utils.safelyParseRestStringAttr(dto.getProductDescription()));
            DatabaseHelper.getInstance().getSiUniqueResDBManager().createOrUpdate(dto);
        }
    }


}
