/*
 * Holds the backend endpoint addresses as public static strings, each built by appending an
 * "api/1.0/..." path to BaseUrl. BaseUrl is read from the system property
 * uttarakhandpolice.baseUrl, with a built-in default when that property is unset.
 */
package com.belroren.uttarakhandpolice.Constants;

public class ApiUrl {

    public static String BaseUrl = System.getProperty("uttarakhandpolice.baseUrl", "https://backend.example/");
    /**
     * Each endpoint is computed once, when the class initializes; assigning BaseUrl afterwards
     * leaves these strings unchanged.
     */
    public static String StartUp = BaseUrl+"api/1.0/startup";
    public static String Registration = BaseUrl+"api/1.0/registration";
    public static String Tracking = BaseUrl+"api/1.0/tracking";
    public static String GetStates = BaseUrl+"api/1.0/getstates";
    public static String getregions = BaseUrl+"api/1.0/getregions";
    public static String getcities = BaseUrl+"api/1.0/getcities";
    public static String getps = BaseUrl+"api/1.0/getps";
    public static String setpersonalinfo = BaseUrl+"api/1.0/setpersonalinfo";
    public static String setemergencyinfo = BaseUrl+"api/1.0/setemergencyinfo";
    public static String setpassword = BaseUrl+"api/1.0/setpassword";
    public static String crimedata = BaseUrl+"api/1.0/crimedata";
    public static String getcrimetypes = BaseUrl+"api/1.0/getcrimetypes";
    public static String getfounditems = BaseUrl+"api/1.0/getfounditems";
    public static String tenant = BaseUrl+"api/1.0/tenant";
    public static String servant = BaseUrl+"api/1.0/servant";
    public static String vigilance = BaseUrl+"api/1.0/vigilance";
    public static String wanted = BaseUrl+"api/1.0/wanted";
    public static String reportwanted = BaseUrl+"api/1.0/reportwanted";
    public static String claim = BaseUrl+"api/1.0/claim";
    /**
     * Unlike the other endpoints, this path names a .pdf resource.
     */
    public static String intimation = BaseUrl+"api/1.0/intimation.pdf";
    public static String getbroadcast = BaseUrl+"api/1.0/getbroadcast";
    public static String lost = BaseUrl+"api/1.0/lost";
    public static String found = BaseUrl+"api/1.0/found";
    public static String status = BaseUrl+"api/1.0/status";
    public static String slider = BaseUrl + "api/1.0/slider";
    public static String Hoteldata = BaseUrl + "api/1.0/hoteldata";


}
