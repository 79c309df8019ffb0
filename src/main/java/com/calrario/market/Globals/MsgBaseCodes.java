/*
 * Gives each activity, fragment, global helper, the MuPDF activity and each adapter a fixed
 * two-digit string code. The values are all distinct and cover 10 to 31 with no gaps, but they are
 * not in declaration order: the last three fragments take 29 to 31, after the adapters' 26 to 28.
 */
package com.calrario.market.Globals;

public class MsgBaseCodes
{
    //Activity
    public static final String MainActivity = "10";
    public static final String CheckPayment = "11";

    //Fragements
    public static final String Fragment_Account = "12";
    public static final String Fragment_BookIndex = "13";
    public static final String Fragment_Ebooks = "14";
    public static final String Fragment_Home = "15";
    public static final String Fragment_ProductDetails = "16";
    public static final String Fragment_Profile = "17";
    public static final String Fragment_Register = "18";
    public static final String Fragment_sc_Shipping = "19";
    public static final String Fragment_Search = "20";
    public static final String Fragment_ShoppingCart= "21";
    /**
     * A new entry needs a value not yet used here; the next free one is 32.
     */
    public static final String Fragment_OrderDetails= "29";
    public static final String Fragment_AllOrders = "30";
    public static final String Fragment_ProfileEdit= "31";

    //Globals
    public static final String Globals_DownloadFile = "22";
    public static final String Globals_LoadingUtils = "23";
    public static final String Globals_Utility = "24";

    //Extra
    public static final String MuPDFActivity = "25";

    //Adapters
    public static final String Adapter_BookIndex = "26";
    public static final String Adapter_ShoppingCart = "27";
    public static final String Adapter_Ebooks = "28";
}
