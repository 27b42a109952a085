package abs.sitag;

public final class R {

    public static final class anim {
        public static final int slide_in_left = 2130772012;
        public static final int slide_in_right = 2130772013;
        public static final int slide_out_left = 2130772014;
        public static final int slide_out_right = 2130772015;

        private anim() {
        }
    }

    public static final class color {
        public static final int actionBarBackgroundColor = 2131034139;
        public static final int actionBarColor = 2131034140;
        public static final int buttonBackColorDisable = 2131034153;
        public static final int buttonTextColor = 2131034154;
        public static final int colorNeutral = 2131034163;
        public static final int colorPrimary = 2131034164;
        public static final int contentBackColor = 2131034165;
        public static final int darkBlue = 2131034166;
        public static final int darkBlueColor = 2131034167;
        public static final int darkBlueGeneralViews = 2131034168;
        public static final int lightBlue = 2131034217;
        public static final int listDividerColor = 2131034218;
        public static final int listTextHeaderColor = 2131034219;
        public static final int listTextLine1Color = 2131034220;
        public static final int listTextLine2Color = 2131034221;
        public static final int textColorHighlight = 2131034899;
        public static final int textColorWhite = 2131034900;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activityHeight230 = 2131099729;
        public static final int activityHeight25 = 2131099730;
        public static final int activityHeight70 = 2131099731;
        public static final int activityMargin0 = 2131099732;
        public static final int activityMargin10 = 2131099733;
        public static final int activityMargin15 = 2131099734;
        public static final int activityMargin20 = 2131099735;
        public static final int activityMargin25 = 2131099736;
        public static final int activityMargin40 = 2131099737;
        public static final int activityMargin5 = 2131099738;
        public static final int activityMargin60 = 2131099739;
        public static final int activityPadding10 = 2131099740;
        public static final int activityPadding20 = 2131099741;
        public static final int activityWidth100 = 2131099742;
        public static final int activityWidth180 = 2131099743;
        public static final int activityWidth25 = 2131099744;
        public static final int activityWidth75 = 2131099745;
        public static final int activity_horizontal_margin = 2131099746;
        public static final int activity_vertical_margin = 2131099747;
        public static final int buttonPadding = 2131099749;
        public static final int buttonTextSize = 2131099750;
        public static final int editTextSize = 2131099813;
        public static final int footerTextSize = 2131099817;
        public static final int lineDividerHeight = 2131099828;
        public static final int lineDividerThickHeight = 2131099829;
        public static final int lineTextHeaderSize = 2131099830;
        public static final int listLine1TextSize = 2131099831;
        public static final int listLine2TextSize = 2131099832;
        public static final int listLineStatusTextSize = 2131099833;
        public static final int listLineValueTextSize = 2131099834;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back = 2131165305;
        public static final int bt_icon = 2131165306;
        public static final int button_selector = 2131165315;
        public static final int check256 = 2131165316;
        public static final int cleanleaselogo = 2131165317;
        public static final int close256 = 2131165318;
        public static final int ic_action_overflow = 2131165324;
        public static final int ic_cancel = 2131165332;
        public static final int ic_check = 2131165333;
        public static final int keyboard2 = 2131165347;
        public static final int list_selector = 2131165348;
        public static final int logo = 2131165349;
        public static final int logo_abs_white = 2131165350;
        public static final int logout256 = 2131165351;
        public static final int settings128 = 2131165424;
        public static final int ss_bg = 2131165425;
        public static final int switch_selector = 2131165426;
        public static final int tab_selector = 2131165427;
        public static final int tablines = 2131165428;
        public static final int tablines_ns = 2131165429;
        public static final int testconnection256 = 2131165431;
        public static final int tv_rounded_corners = 2131165434;
        public static final int tv_rounded_corners_as = 2131165435;
        public static final int tv_rounded_corners_nf = 2131165436;
        public static final int tv_rounded_corners_okay = 2131165437;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_cancelSettings = 2131230776;
        public static final int action_logout = 2131230781;
        public static final int action_saveSettings = 2131230787;
        public static final int action_settings = 2131230788;
        public static final int action_testConnection = 2131230789;
        public static final int bluetoothLayout = 2131230813;
        public static final int btnC = 2131230816;
        public static final int btnDetailsOK = 2131230817;
        public static final int btnEmptyDB = 2131230818;
        public static final int btnExportDB = 2131230819;
        public static final int btnLogin = 2131230820;
        public static final int btnN = 2131230821;
        public static final int btnOk = 2131230822;
        public static final int btnSelectClientOK = 2131230823;
        public static final int btnY = 2131230824;
        public static final int buttonsLayout = 2131230827;
        public static final int conectivityIndicator = 2131230847;
        public static final int divider = 2131230878;
        public static final int divider1 = 2131230879;
        public static final int divider2 = 2131230880;
        public static final int dividerCustomer = 2131230881;
        public static final int dividerTitle = 2131230882;
        public static final int editCustomPath = 2131230894;
        public static final int editPassword = 2131230895;
        public static final int editUserName = 2131230896;
        public static final int imageButton1 = 2131230945;
        public static final int imageView1 = 2131230946;
        public static final int layoutLogIn = 2131230957;
        public static final int layoutSettingsAll = 2131230958;
        public static final int lblDetailsCustomer = 2131230959;
        public static final int lblIDCode = 2131230960;
        public static final int listClients = 2131230967;
        public static final int listProducts = 2131230969;
        public static final int logo = 2131230971;
        public static final int logoImage = 2131230972;
        public static final int logoSiTag = 2131230973;
        public static final int maxPowerLayout = 2131230999;
        public static final int msgScanningStatus = 2131231011;
        public static final int pager = 2131231071;
        public static final int poweredByLinenAssistant = 2131231086;
        public static final int poweredByRouteAssistantLayout = 2131231087;
        public static final int poweredByText = 2131231088;
        public static final int progress_bar = 2131231090;
        public static final int progress_dialog_message = 2131231092;
        public static final int rememberMeCheckBox = 2131231097;
        public static final int scannerLayout = 2131231112;
        public static final int seekBarMaxPower = 2131231129;
        public static final int spinnerIdCodeLength = 2131231146;
        public static final int switchCustomWebPath = 2131231167;
        public static final int switchDebugMode = 2131231168;
        public static final int switchMultiReadYN = 2131231169;
        public static final int switchRememberCredentials = 2131231170;
        public static final int switchSecure = 2131231171;
        public static final int switchWsType = 2131231172;
        public static final int tab1 = 2131231173;
        public static final int tab2 = 2131231174;
        public static final int tabLayout = 2131231175;
        public static final int titleItemIdentification = 2131231209;
        public static final int toast_customized_layout_id = 2131231212;
        public static final int toolbar = 2131231214;
        public static final int toolbarTitle = 2131231215;
        public static final int txtAntennaPower = 2131231230;
        public static final int txtAppNameTitle = 2131231231;
        public static final int txtAppVersion = 2131231232;
        public static final int txtBluetoothDeviceID = 2131231233;
        public static final int txtClientName = 2131231234;
        public static final int txtCustomWebServicePath = 2131231235;
        public static final int txtCustomer = 2131231236;
        public static final int txtDebugMode = 2131231237;
        public static final int txtDepartment = 2131231238;
        public static final int txtDetailsClientName = 2131231239;
        public static final int txtDetailsCustomer = 2131231240;
        public static final int txtDetailsDepartment = 2131231241;
        public static final int txtDetailsIDCode = 2131231242;
        public static final int txtDetailsProductDescription = 2131231243;
        public static final int txtDetailsRoomNumber = 2131231244;
        public static final int txtDialogTitle = 2131231245;
        public static final int txtEnterLastXDigits = 2131231246;
        public static final int txtIDCode = 2131231247;
        public static final int txtIdCodeLength = 2131231248;
        public static final int txtMessageYesNo = 2131231249;
        public static final int txtMultiReadUHF = 2131231250;
        public static final int txtPoint1 = 2131231251;
        public static final int txtPoint2 = 2131231252;
        public static final int txtPoint3 = 2131231253;
        public static final int txtPoint4 = 2131231254;
        public static final int txtRememberCredentials = 2131231255;
        public static final int txtRoomNumber = 2131231256;
        public static final int txtSecureConnection = 2131231257;
        public static final int txtSelProdProductDesc = 2131231258;
        public static final int txtTitle = 2131231259;
        public static final int txtToastMessage = 2131231260;
        public static final int txtUHFTagReader = 2131231261;
        public static final int txtValueMaxPowerAntenna = 2131231262;
        public static final int txtWsType = 2131231263;
        public static final int typeLayout = 2131231264;
        public static final int uhfAddressSpinner = 2131231265;
        public static final int uhfTypeSpinner = 2131231266;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_clients = 2131427356;
        public static final int activity_details = 2131427357;
        public static final int activity_log_in = 2131427358;
        public static final int activity_products = 2131427359;
        public static final int activity_scan_item = 2131427360;
        public static final int activity_settings_tabs_main = 2131427361;
        public static final int activity_splash_screen = 2131427362;
        public static final int dialog_message_box = 2131427381;
        public static final int dialog_permission = 2131427382;
        public static final int dialog_question_yes_no = 2131427383;
        public static final int dialog_question_yes_no_cancel = 2131427384;
        public static final int fragment_activity_settings_tab_device = 2131427385;
        public static final int fragment_activity_settings_tab_general = 2131427386;
        public static final int fragment_tabs_activity_settings = 2131427387;
        public static final int list_clients = 2131427390;
        public static final int list_clients_footer = 2131427391;
        public static final int list_products = 2131427392;
        public static final int material_toolbar = 2131427412;
        public static final int progress_dialog = 2131427460;
        public static final int toast_customized = 2131427465;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_login_menu = 2131558400;
        public static final int activity_scan_menu = 2131558401;
        public static final int activity_settings_menu = 2131558402;

        private menu() {
        }
    }

    public static final class string {
        public static final int CODE_CONN_TIMEOUT = 2131689472;
        public static final int CODE_DEVICE_CONNECTIVITY = 2131689473;
        public static final int CODE_LOGIN_EMPTY_HOST = 2131689474;
        public static final int CODE_LOGIN_EMPTY_USER = 2131689475;
        public static final int CODE_LOGIN_INVALID_SYS_USER = 2131689476;
        public static final int CODE_LOGIN_INVALID_WEB_USER = 2131689477;
        public static final int CODE_SERVICE_UNAVAILABLE = 2131689478;
        public static final int CODE_SYSTEM_USER_INACTIVE = 2131689479;
        public static final int CODE_TEST_CONNECTION_NOT_OK = 2131689480;
        public static final int CODE_TEST_CONNECTION_OK = 2131689481;
        public static final int CODE_TEST_CONN_TIMEOUT = 2131689482;
        public static final int CODE_UNEXPECTED = 2131689483;
        public static final int CODE_USER_NOT_ACTIVE = 2131689484;
        public static final int CODE_USER_NO_CUSTOMERS = 2131689485;
        public static final int CODE_USER_READONLY = 2131689486;
        public static final int CODE_VERSION_TOO_OLD = 2131689487;
        public static final int CODE_WORKSTATION_WRONG = 2131689488;
        public static final int action_settings = 2131689516;
        public static final int app_name = 2131689518;
        public static final int bcTypeWedge = 2131689520;
        public static final int btnCancel = 2131689528;
        public static final int btnNo = 2131689529;
        public static final int btnOk = 2131689530;
        public static final int btnYes = 2131689531;
        public static final int cancel = 2131689539;
        public static final int clear = 2131689543;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131689545;
        public static final int customWEBServicePath = 2131689547;
        public static final int dBm = 2131689548;
        public static final int default_web_client_id = 2131689549;
        public static final int enterCustomPathHere = 2131689550;
        public static final int enterLastDigist2 = 2131689551;
        public static final int enterLastDigits1 = 2131689552;
        public static final int error = 2131689553;
        public static final int firebase_database_url = 2131689559;
        public static final int gcm_defaultSenderId = 2131689560;
        public static final int genderF = 2131689561;
        public static final int genderM = 2131689562;
        public static final int google_api_key = 2131689563;
        public static final int google_app_id = 2131689564;
        public static final int google_crash_reporting_api_key = 2131689565;
        public static final int google_storage_bucket = 2131689566;
        public static final int httpError = 2131689568;
        public static final int lblBTDeviceID = 2131689571;
        public static final int lblClient = 2131689572;
        public static final int lblConnecting = 2131689573;
        public static final int lblCustomer = 2131689574;
        public static final int lblDepartment = 2131689575;
        public static final int lblIDCode = 2131689576;
        public static final int lblIdCodeLength = 2131689577;
        public static final int lblMaxPower = 2131689578;
        public static final int lblProductDescription = 2131689579;
        public static final int lblRoomNumber = 2131689580;
        public static final int lblScannerType = 2131689581;
        public static final int loading = 2131689582;
        public static final int login = 2131689583;
        public static final int msgAllConfigSaved = 2131689622;
        public static final int msgCheckDataConectivity = 2131689623;
        public static final int msgCiTagPermission = 2131689624;
        public static final int msgDatabaseNotSaved = 2131689625;
        public static final int msgDatabaseSaved = 2131689626;
        public static final int msgEmptyCustomPath = 2131689627;
        public static final int msgEraseDB = 2131689628;
        public static final int msgExportDBCancel = 2131689629;
        public static final int msgInvalidPassword = 2131689630;
        public static final int msgItemRetrieveInProgress = 2131689631;
        public static final int msgLengthValidation = 2131689632;
        public static final int msgLogin = 2131689633;
        public static final int msgNotFound = 2131689634;
        public static final int msgOkay = 2131689635;
        public static final int msgOr = 2131689636;
        public static final int msgPermissionStep1 = 2131689637;
        public static final int msgPermissionStep2 = 2131689638;
        public static final int msgPermissionStep3 = 2131689639;
        public static final int msgPermissionStep4 = 2131689640;
        public static final int msgPressBack = 2131689641;
        public static final int msgRetrieveClientItem = 2131689642;
        public static final int msgSaveError = 2131689643;
        public static final int msgSavedOk = 2131689644;
        public static final int msgUHFReaderID = 2131689645;
        public static final int msgUpdatedOk = 2131689646;
        public static final int msgWarningBluetoothDevice = 2131689647;
        public static final int no = 2131689710;
        public static final int password = 2131689711;
        public static final int project_id = 2131689717;
        public static final int rememberMe = 2131689718;
        public static final int save = 2131689719;
        public static final int tabDevice = 2131689728;
        public static final int tabGeneral = 2131689729;
        public static final int testConnection = 2131689730;
        public static final int titleDetailsActivity = 2131689737;
        public static final int titleError = 2131689738;
        public static final int titleInfo = 2131689739;
        public static final int titleItemIdentification = 2131689740;
        public static final int titleLogOut = 2131689741;
        public static final int titleQuestion = 2131689742;
        public static final int titleSelectClient = 2131689743;
        public static final int titleSelectProduct = 2131689744;
        public static final int titleSettings = 2131689745;
        public static final int titleWarning = 2131689746;
        public static final int title_activity_splash_screen = 2131689747;
        public static final int txtAppVersion = 2131689748;
        public static final int txtBluetooth = 2131689749;
        public static final int txtCheckStatus = 2131689750;
        public static final int txtDebugMode = 2131689751;
        public static final int txtEmptyDB = 2131689752;
        public static final int txtExportDB = 2131689753;
        public static final int txtMobileRestServices = 2131689754;
        public static final int txtNone = 2131689755;
        public static final int txtOff = 2131689756;
        public static final int txtOn = 2131689757;
        public static final int txtPoweredBy = 2131689758;
        public static final int txtScanIDCode = 2131689759;
        public static final int txtScanner = 2131689760;
        public static final int txtSecure = 2131689761;
        public static final int txtStorage = 2131689762;
        public static final int txtTSLConnecting = 2131689763;
        public static final int user_name = 2131689764;
        public static final int yes = 2131689765;

        private string() {
        }
    }

    public static final class style {
        public static final int ABSMaterialDesign3Theme = 2131755008;
        public static final int AppTheme = 2131755021;
        public static final int LITagButtonStyle = 2131755301;
        public static final int LineDivider = 2131755302;
        public static final int LineDividerCoolGray = 2131755303;
        public static final int LineDividerCoolGray75 = 2131755304;
        public static final int LineDividerVertical = 2131755305;
        public static final int MaterialAlertDialog_App = 2131755306;
        public static final int MaterialAlertDialog_App_Title_Text = 2131755307;
        public static final int MyActionBarTabText = 2131755328;
        public static final int MyActionBarTabs = 2131755329;
        public static final int RaEditTextStyle = 2131755344;
        public static final int RaListViewStyle = 2131755345;
        public static final int RaMaterialButton = 2131755346;
        public static final int RaMaterialPopupMenu = 2131755347;
        public static final int RaMaterialRadioButton = 2131755348;
        public static final int RaMaterialSwitch = 2131755349;
        public static final int RaMaterialToolbar = 2131755350;
        public static final int SITagActionBarStyle = 2131755368;
        public static final int SITagActionBarText = 2131755369;
        public static final int SITagEditTextStyle = 2131755370;
        public static final int SITagListViewStyle = 2131755371;
        public static final int SITagTabLayoutStyle = 2131755372;
        public static final int ShapeAppearance_App_MediumComponent = 2131755373;
        public static final int ShapeAppearance_SquareButton = 2131755417;
        public static final int SpinnerItem = 2131755437;
        public static final int SpinnerItem_DropDownItem = 2131755438;
        public static final int ThemeOverlay_App_MaterialAlertDialog = 2131755669;
        public static final int ThemeOverlay_App_TabLayout = 2131755670;
        public static final int actionBarOverFlowButtonStyle = 2131756169;
        public static final int actionBarOverFlowMenuTextStyle = 2131756170;
        public static final int textViewGeneralValueStyle = 2131756171;
        public static final int textViewHeaderBoldStyle = 2131756172;
        public static final int textViewHeaderStyle = 2131756173;
        public static final int textViewListLine1Style = 2131756174;
        public static final int textViewListLine2Style = 2131756175;

        private style() {
        }
    }

    public static final class xml {
        public static final int device_filter = 2131886080;

        private xml() {
        }
    }

    private R() {
    }
}
