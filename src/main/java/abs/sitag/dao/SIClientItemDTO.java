/*
 * Holds a server reply for client items: an error code, a version and a list of unique residential
 * items, mapped from JSON keys by Gson annotations or read from a SOAP response. Both static
 * methods act only when the error code is "OK", and both empty the unique residential item table
 * before storing a new list, so the table then holds only the latest reply's items.
 */
package abs.sitag.dao;

import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.Utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SIClientItemDTO implements Serializable {

    @SerializedName("SIEC")
    private String errorCode;

    @SerializedName("SIV")
    private String version;

    @SerializedName("SIUIRLIST")
    private List<SIUniqueResidentialItemDTO> uniqueResidentialItems;

    public SIClientItemDTO() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<SIUniqueResidentialItemDTO> getUniqueResidentialItems() {
        return uniqueResidentialItems;
    }

    public void setUniqueResidentialItems(List<SIUniqueResidentialItemDTO> uniqueResidentialItems) {
        this.uniqueResidentialItems = uniqueResidentialItems;
    }

    /**
     * Returns null when the response lacks propName. The table is cleared before parsing because
     * the item parser writes each item to the database as it reads it; clearing afterwards would
     * erase them.
     */
    public static SIClientItemDTO getDTOFromSoap(SoapObject response, String propName) throws Exception {
        SIClientItemDTO dto = null;
        if (response.hasProperty(propName)) {
            SoapObject soResIt = (SoapObject) response.getProperty(propName);
            dto = new SIClientItemDTO();
            String tempErrorCode = Utils.safelyParseStringAttr(soResIt, "SIEC");
            dto.setErrorCode(tempErrorCode);


            if (tempErrorCode.equals("OK")) {
                dto.setVersion(Utils.safelyParseStringAttr(soResIt, "SIV"));

                if (soResIt.hasProperty("SIUIRLIST")) {
                    DatabaseHelper.getInstance().getSiUniqueResDBManager().deleteAllRecords();
                    dto.setUniqueResidentialItems(SIUniqueResidentialItemDTO.getDTOFromSoap(soResIt));
                }
            }


        }
        return dto;
    }

    public static void saveSiClientItemDTO(SIClientItemDTO dto){
        // Items are replaced only when the list has entries, so an OK reply with an empty list
        // leaves the stored items as they were.
        if(dto.errorCode.equals("OK")){
            if(!Utils.isEmptyList(dto.getUniqueResidentialItems())){
                DatabaseHelper.getInstance().getSiUniqueResDBManager().deleteAllRecords();
                SIUniqueResidentialItemDTO.saveUniqueItemResidentialItems(dto.getUniqueResidentialItems());

            }
        }
    }
}
