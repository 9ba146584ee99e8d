/*
 * Holds fixed names that screens pass and read: static int request codes for capturing pre-approve
 * documents, plus instance getters for keys, field names and the reply's success values. The
 * getters keep no state, so any instance returns the same texts. Some texts are returned by two
 * getters, and some keys differ only in naming style. So the getter chosen decides exactly which
 * key is written or read.
 */
package com.solbezo.customerportal.util;

/**
 * Intent and bundle keys, request codes, favourite-list JSON fields, target view names and the success code and message of a reply.
 */
public class ApplicationKey {

    // Request codes of the pre-approve document capture (camera/gallery); MyUnitPreApproveActivity forwards permission results for 91 to 98
    public static final int requestIdCardCamera = 91;
    /**
     * Each document kind takes a camera code and a gallery code, odd for camera and even for
     * gallery. A result handler can therefore tell both the source and the document from the code
     * alone.
     */
    public static final int requestIdCardGallery = 92;
    public static final int requestHouseRegisCamera = 93;
    public static final int requestHouseRegisGallery = 94;
    public static final int requestPaySlipCamera = 95;
    public static final int requestPaySlipGallery = 96;

    public String getAdvertisementId() { return "advertisementId"; }
    public String getArrGallery() { return "arrGallery"; }
    public String getBarcode() { return "barcode"; }
    public String getContract() { return "contract"; }
    public String getContractId() { return "contractId"; }
    public String getDatetime() { return "datetime"; }
    public String getDescription() { return "description"; }
    /**
     * The fav getters name the JSON fields of one favourite-list entry, and the texts are the
     * short field names such as area and id, not the getter names.
     */
    public String getFavArea() { return "area"; }
    public String getFavBathroom() { return "bathroom"; }
    public String getFavBedroom() { return "bedroom"; }
    public String getFavBuilding() { return "building"; }
    public String getFavCover() { return "cover"; }
    public String getFavFloor() { return "floor"; }
    public String getFavId() { return "id"; }
    public String getFavLocation() { return "location"; }
    public String getFavName() { return "name"; }
    public String getFavPrice() { return "price"; }
    public String getFavProjectBts() { return "bts"; }
    /**
     * getFavProjectType and getProject_type both return project_type, so they address the same
     * field.
     */
    public String getFavProjectType() { return "project_type"; }
    public String getFavType() { return "type"; }
    public String getFavUnitname() { return "unitname"; }
    public String getFromFCM() { return "fromFCM"; }
    public String getFromHotdeal() { return "fromHotdeal"; }
    public String getFromNoti() { return "fromNoti"; }
    public String getFromSettingMenu() { return "fromSettingMenu"; }
    public String getHotdealPrice() { return "hotdealPrice"; }
    public String getInvoice() { return "invoice"; }
    public String getKeySuccess() { return "success"; }
    public String getListPosition() { return "listPosition"; }
    public String getModelId() { return "modelId"; }
    public String getModelType() { return "modelType"; }
    public String getMyunitToolbarTitle() { return "myunitToolbarTitle"; }
    public String getNews() { return "news"; }
    public String getNewsId() { return "newsId"; }
    public String getNotiBody() { return "notiBody"; }
    public String getNotiTitle() { return "notiTitle"; }
    public String getProject() { return "project"; }
    public String getProject_type() { return "project_type"; }
    public String getProjectId() { return "projectId"; }
    public String getProjectName() { return "projectName"; }
    public String getQuestionnaire() { return "questionnaire"; }
    public String getQuestionUrl() { return "questionUrl"; }
    /**
     * The only int getter: it returns the number 200, while the success field name comes from
     * getKeySuccess as text.
     */
    public int getResponseCodeSuccess() { return 200; }
    public String getTabName() { return "tabName"; }
    public String getTermId() { return "termId"; }
    public String getTitle() { return "title"; }
    public String getUnit() { return "unit"; }
    /**
     * unit_id here and unitId from getUnitId are distinct keys, so a value stored under one is not
     * found under the other.
     */
    public String getUnit_id() { return "unit_id"; }
    public String getUnithotdeal() { return "unithotdeal"; }
    public String getUnitId() { return "unitId"; }
    public String getUrl() { return "url"; }
}
