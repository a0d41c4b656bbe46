/*
 * Collects the backend endpoint URLs as string constants, each built by appending an operation
 * name to BASE_API. Every call site therefore shares one service root, and changing BASE_API moves
 * all endpoints at once. The values are fixed when the class loads and hold no request logic:
 * callers pair a URL with their own parameters and their own response parsing.
 */
package com.meldemex.blueair.server;

public class serverApis {
    /**
     * Service root that includes the .svc segment. Every endpoint below is this string plus an
     * operation name, so it must keep its trailing slash or the two parts would run together.
     */
    public static final String BASE_API = "https://www.backend-host.example/AppService/AppService.svc/";
    /**
     * Root one level above BASE_API, without the .svc segment. It also ends in a slash, so a
     * relative path can be appended directly.
     */
    public static final String IMAGE_BASE_API = "https://www.backend-host.example/AppService/";

    /**
     * The four tracking endpoints below cover the history for one employee, posting an update, and
     * reading all employees or a single one.
     */
    public static final String GET_EMPLOYEE_LOCATION_HISTORY = BASE_API + "GetEmployeeAllGPSPoints";
    public static final String UPDATE_EMPLOYEE_LOCATION_API = BASE_API + "UpdateTracking";
    public static final String GET_EMPLOYEE_LOCATION_API = BASE_API + "GetAllEmployeesTracking";
    public static final String GET_EMPLOYEE_LOCATION = BASE_API + "GetEmployeeTracking";

    /**
     * The segment after BASE_API is sent exactly as written here, with its mixed casing
     * (validatemobile beside GetOwnerDetail), so copy it verbatim when adding or editing an entry.
     */
    public static final String VALIDATE_MOBILE_API =BASE_API + "validatemobile";
    public static final String VERIFY_OTP_API = BASE_API + "verifyotp";
    public static final String CONTACT_API = BASE_API + "GetOwnerDetail";
    public static final String GET_ALL_STATE_API = BASE_API + "GetAllState";
    public static final String GET_ALL_CITY_API = BASE_API + "GetAllCity";
    public static final String GET_ALL_AREA_API = BASE_API + "GetAllarea";
    public static final String SAVE_CUSTOMER_API = BASE_API + "SaveCustomer";
    public static final String SAVE_IMAGE_API = BASE_API + "SaveImage";
    public static final String SAVE_DOCUMENT_FILE_API = BASE_API + "SaveComplaintDocument";
    public static final String GET_ALL_AMC_PLANS_API = BASE_API + "GetAllAMCPlans";
    public static final String GET_ALL_SPARE_PARTS_API = BASE_API + "GetAllSpareparts";
    public static final String GET_ALL_OFFERS_API = BASE_API + "GetAllOffers";
    public static final String GET_CUSTOMER_MACHINE = BASE_API + "GetCustomerMachines";
    public static final String GET_CUSTOMER_MACHINE_DETAIL = BASE_API + "GetCustomerMachineDetail";
    public static final String GET_TECHNICIAN = BASE_API + "GetAllTechnicians";
    public static final String GET_SERVICE_HISTORY_API = BASE_API + "GetServiceHistory";
    public static final String GET_PRODUCT_CATALOGS = BASE_API + "GetProductCatalogs";
    /**
     * SAVE_ORDER further down resolves to this same URL, so both names reach one operation.
     */
    public static final String SAVE_ORDER_API = BASE_API + "SaveOrder";
    public static final String GET_PARTS = BASE_API + "GetParts";
    public static final String DELETE_CONSUMED_PARTS = BASE_API + "DeleteConsumedParts";
    public static final String DELETE_RECOMMENDED_PARTS = BASE_API + "DeleteRecommendParts";
    public static final String SAVE_PARTS = BASE_API + "SaveParts";
    public static final String GET_NOTIFICATION_API = BASE_API + "GetAlerts";
    public static final String SEND_NOTIFICATION_API = BASE_API + "SendNotification";
    public static final String UPDATE_CUSTOMER_PROFILE_API = BASE_API + "UpdateCustomer";
    public static final String BOOK_COMPLAIN_MASTER_API = BASE_API + "GetComplaintMasters";
    public static final String BOOK_COMPLAIN_API = BASE_API + "BookComplaint";
    public static final String GET_COMPLAIN_API = BASE_API + "GetComplaintList";
    public static final String SOLVE_COMPLAINT_API = BASE_API + "SolveComplaint";
    public static final String UPDATE_STATUS_API = BASE_API + "UpdateStatus";
    public static final String SAVE_ORDER = BASE_API + "SaveOrder";
    public static final String SAVE_ENQUIRY_FOLLOWUP_API = BASE_API + "SaveEnquiryFollowup";
    public static final String UPDATE_COMPLAINT_API = BASE_API + "UpdateComplaint";
    public static final String SAVE_FEEDBACK = BASE_API + "SaveFeedback";
    /**
     * The double underscore is part of this constant's name, and every reference must spell it
     * that way.
     */
    public static final String GET__ENQUIRY_MASTERS_API = BASE_API + "GetEnquiryMasters";
    public static final String SEARCHENQUIRY_API = BASE_API + "SearchEnquiry";
    public static final String GET_ENQUIRYFOLLOWUPS_API = BASE_API + "GetEnquiryFollowups";
    public static final String GET_ENQUIRYDETAIL_API = BASE_API + "GetEnquiryDetail";
    public static final String GET_CONTRACT_WARRANTY_API = BASE_API + "GetContractWarranty";
}
