/*
 * Maps one row of a name/value settings table stored through ORMLite: each row holds a unique
 * property name and an optional string value. The string constants are the names under which
 * individual settings are stored, and the column-name constants let queries refer to the two
 * columns. Reads and writes go through the DAO class named in the table annotation.
 */
package abs.sitag.dao;

import abs.sitag.db.GlobalDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Global", daoClass = GlobalDBManager.class)
public class Global {
    //region Properties
    @DatabaseField(dataType = DataType.LONG, canBeNull = false, generatedId = true)
    private long id;
    /**
     * Unique and declared at most 30 characters, so a setting name appears at most once and a
     * second insert with the same name is rejected by the unique constraint.
     */
    @DatabaseField(columnName = COLUMN_PROPERTY_NAME, dataType = DataType.STRING, width = 30, canBeNull = false,unique = true)
    private String propertyName;
    /**
     * Declared width 10 and nullable, so a setting may exist with no value.
     */
    @DatabaseField(columnName = COLUMN_PROPERTY_VALUE, dataType = DataType.STRING, width = 10, canBeNull = true)
    private String propertyValue;

    /**
     * The field annotations above use these as their column names, so queries built with them stay
     * in step with the schema.
     */
    public static final String COLUMN_PROPERTY_NAME = "propertyName";
    public static final String COLUMN_PROPERTY_VALUE = "propertyValue";
    //endregion

    //region Global properties
    public static final String APPVERSION = "APPVERSION";
    public static final String DEVICEID = "DEVICEID";
    public static final String BLUETOOTHDEVICEADDRESS = "BLUETOOTHDEVICEADDRESS";
    public static final String SCANNER = "SCANNER";
    public static final String RESTWEBSERVICE = "RESTWEBSERVICE";
    public static final String ANTENNAPOWER = "ANTENNAPOWER";
    public static final String REMEMBERCREDENTIALSALLOWED = "REMEMBERCREDENTIALSALLOWED";
    public static final String RESIDENTIALITEMID = "RESIDENTIALIITEMID";
    public static final String RESITEMPRODUCTDESCSELECTED = "RESITEMPRODUCTDESCSELECTED";
    public static final String WEBUSERNAME = "WEBUSERNAME";
    public static final String WEBUSERPASSWORD = "WEBUSERPASSWORD";
    public static final String IDCODELENGTH = "IDCODELENGTH";
    public static final String CUSTOMPATH = "CUSTOMPATH";
    public static final String DEBUGMODE = "DEBUGMODE";
    public static final String ABSVERSIONNUMBER = "ABSVERSIONNUMBER";
    public static final String WEBUSERID = "WEBUSERID";
    public static final String UHFREADERTYPE = "UHFREADERTYPE";
    public static final String WEB_USER_NR_OF_CUSTOMER = "WEBUSER_NR_CUSTOMERS";
    public static final String SECURE = "SECURE";
    public static final String ISCUSTOMWEBPATH = "ISCUSTOMWEBPATH";
    //endregion

    //region Constructors
    public Global() {
    }

    /**
     * Builds an unsaved row; id stays 0 until ORMLite assigns the generated id on create.
     */
    public Global(String name, String vaue) {
        propertyName = name;
        propertyValue = vaue;
    }
    //endregion

    //region Accessors
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
    //endregion

}
