package abs.sitag.webservice;

/**
 * Contains WS files constants
 */
public interface IWebServiceBasic {

	//NS of web service
	public static final String WS_NAMESPACE = "http://absws4mobile.webservices.absgroup/";

	//WS Names
	public static final String WS_LOGIN = "loginWebUserSI";
	
	public static final String WS_RETRIEVE_CLIENT_ITEM = "retrieveClientItemSI";
	
	public static final String WS_TEST_CONNECTION = "testConnectionSITagApp";
	
	//Timeouts in milliseconds
	int WS_TIMEOUT                = 10*60*1000;
	
	/**
	 * Ten seconds for the connection test, against ten minutes (600000 ms) for WS_TIMEOUT and
	 * thirty seconds for login.
	 */
	int WS_TIMEOUT_TEST           = 10*1000;
	
	public static final int WS_LOGIN_TIMEOUT           = 30*1000;
	
}
