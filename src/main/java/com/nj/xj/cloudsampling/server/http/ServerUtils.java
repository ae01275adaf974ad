/*
 * Gathers the relative server paths the app calls and two helpers for reaching the server. Each
 * path names a servlet and picks its action through the method query parameter.
 * getSamplingServerUrl works out the base server address, taking a stored NetPath value first and
 * the bundled string resource otherwise. sendPostMethodForUrl sends one form-encoded POST to a
 * full URL and returns the response body as text. The paths are not joined to any base address in
 * this class.
 */
package com.nj.xj.cloudsampling.server.http;

import android.content.Context;
import android.text.TextUtils;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 服务工具类
 */
public class ServerUtils {

    /**
     * Every User path goes to the same UserServlet and differs only in the method parameter, so
     * adding an action means adding a new value for that parameter.
     */
    public static final String Method_User_ValidateAccount = "android/http/base/UserServlet.do?method=validateAccount";
    public static final String Method_User_ForgetPassword = "android/http/base/UserServlet.do?method=forgetPassword";
    public static final String Method_User_FindById = "android/http/base/UserServlet.do?method=findById";
    public static final String Method_User_Save = "android/http/base/UserServlet.do?method=save";
    public static final String Method_User_Delete = "android/http/base/UserServlet.do?method=delete";
    public static final String Method_User_LogOff = "android/http/base/UserServlet.do?method=logOff";
    public static final String Method_User_ChangePassword = "android/http/base/UserServlet.do?method=changePassword";
    public static final String Method_User_ValidateDepartment = "android/http/base/UserServlet.do?method=validateDepartment";
    public static final String Method_User_ValidateMobile = "android/http/base/UserServlet.do?method=validateMobile";
    public static final String Method_User_PageList = "android/http/base/UserServlet.do?method=getPageList";
    public static final String Method_User_GetRoleAutoComplete = "android/http/base/UserServlet.do?method=getRoleAutoComplete";
    public static final String Method_User_GetDepartmentAutoComplete = "android/http/base/UserServlet.do?method=getDepartmentAutoComplete";

    /**
     * Enterprise records use EnterpriseServlet, while the license number auto-complete and name
     * lookups go to a separate EnterpriseBaseServlet.
     */
    public static final String Method_Enterprise_PageList = "android/http/enterprise/EnterpriseServlet.do?method=getPageList";
    public static final String Method_Enterprise_GetEnterpriseByName = "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName";
    public static final String Method_Enterprise_FindById = "android/http/enterprise/EnterpriseServlet.do?method=findById";
    public static final String Method_Enterprise_Save = "android/http/enterprise/EnterpriseServlet.do?method=save";
    public static final String Method_Enterprise_Delete = "android/http/enterprise/EnterpriseServlet.do?method=delete";
    public static final String Method_EnterpriseBase_getAutoCompleteLicenseNumber = "android/http/enterprise/EnterpriseBaseServlet.do?method=getAutoCompleteLicenseNumber";
    public static final String Method_EnterpriseBase_GetNames = "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames";

    /**
     * Raw milk station paths offer only read actions (list, info and all-list) on
     * RawmilkStationServlet, with no save or delete here.
     */
    public static final String Method_RawmilkStation_GetList = "android/http/enterprise/RawmilkStationServlet.do?method=getList";
    public static final String Method_RawmilkStation_GetInfo = "android/http/enterprise/RawmilkStationServlet.do?method=getInfo";
    public static final String Method_RawmilkStation_GetAllList = "android/http/enterprise/RawmilkStationServlet.do?method=getAllList";

    /**
     * Truck paths cover reads (list, info, all-list, page list, find by id) and writes (save,
     * delete), all on TruckServlet.
     */
    public static final String Method_Truck_GetList = "android/http/truck/TruckServlet.do?method=getList";
    public static final String Method_Truck_GetInfo = "android/http/truck/TruckServlet.do?method=getInfo";
    public static final String Method_Truck_GetAllList = "android/http/truck/TruckServlet.do?method=getAllList";
    public static final String Method_Truck_GetPageList = "android/http/truck/TruckServlet.do?method=getPageList";
    public static final String Method_Truck_FindById = "android/http/truck/TruckServlet.do?method=findById";
    public static final String Method_Truck_Save = "android/http/truck/TruckServlet.do?method=save";
    public static final String Method_Truck_Delete = "android/http/truck/TruckServlet.do?method=delete";

    /**
     * Login and register share LoginServlet with the mobile code sender declared further down.
     */
    public static final String Method_Login = "android/http/login/LoginServlet.do?method=login";
    public static final String Method_Register = "android/http/login/LoginServlet.do?method=register";
    public static final String Method_Entity_GetFieldInfo = "android/http/common/EntityServlet.do?method=getFieldInfo";
    public static final String Method_Dictionary_GetDictionary = "android/http/base/DictionaryServlet.do?method=getDictionary";
    public static final String Method_Dictionary_GetDictionarys = "android/http/base/DictionaryServlet.do?method=getDictionarys";
    public static final String Method_Dictionary_GetAutoCompleteList = "android/http/base/DictionaryServlet.do?method=getAutoCompleteList";

    public static final String Method_EnterpriseType_GetEnterpriseType = "android/http/base/EnterpriseTypeServlet.do?method=getEnterpriseType";
    public static final String Method_EnterpriseType_GetAutoCompleteList = "android/http/base/EnterpriseTypeServlet.do?method=getAutoCompleteList";
    public static final String Method_EnterpriseType_GetList = "android/http/base/EnterpriseTypeServlet.do?method=getList";

    public static final String Method_SamplingType_GetAutoCompleteList = "android/http/base/SamplingTypeServlet.do?method=getAutoCompleteList";
    public static final String Method_Department_FindById = "android/http/base/DepartmentServlet.do?method=findById";

    /**
     * This path calls RegionServlet's getDictionarys action, although the constant is named for an
     * auto-complete list.
     */
    public static final String Method_Region_GetAutoCompleteList = "android/http/base/RegionServlet.do?method=getDictionarys";
    public static final String Method_Region_GetAutoChildrenList = "android/http/base/RegionServlet.do?method=getAutoChildrenList";
    public static final String Method_Region_GetFullName = "android/http/base/RegionServlet.do?method=getFullName";
    public static final String Method_Region_GetAutoProvinceList = "android/http/base/RegionServlet.do?method=getAutoProvinceList";


    //用户相关
    public static final String Method_GetOfficialSeal = "android/http/base/UserServlet.do?method=getSignatureStream"; //获取电子公章
    //客户送检相关
    public static final String Method_CustomerForm_getCustomerFormFields = "android/http/customerForm/CustomerFormServlet.do?method=getCustomerFormFields";
    public static final String Method_CustomerForm_getCustomerForms = "android/http/customerForm/CustomerFormServlet.do?method=getCustomerForms";
    public static final String Method_CustomerForm_findById = "android/http/customerForm/CustomerFormServlet.do?method=findById";
    public static final String Method_CustomerForm_getEnumAutoCompleteList = "android/http/customerForm/CustomerFormServlet.do?method=getEnumAutoCompleteList";
    public static final String Method_CustomerForm_getReferenceAutoCompleteList = "android/http/customerForm/CustomerFormServlet.do?method=getReferenceAutoCompleteList";
    public static final String Method_CustomerForm_getCustomerFormPrintFields = "android/http/customerForm/CustomerFormServlet.do?method=getCustomerFormPrintFields";
    //送检任务相关
    public static final String Method_SamplingTask_GetAutoCompleteList = "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList";

    //采样相关
    public static final String Method_Sampling_GetList = "android/http/sample/SampleServlet.do?method=getList";
    /**
     * Save and submit are separate server actions. The two stream paths fetch attachment content
     * rather than records.
     */
    public static final String Method_Sampling_FindById = "android/http/sample/SampleServlet.do?method=findById";
    public static final String Method_Sampling_Save = "android/http/sample/SampleServlet.do?method=save";
    public static final String Method_Sampling_Submit = "android/http/sample/SampleServlet.do?method=submit";
    public static final String Method_Sampling_Sampler = "android/http/sample/SampleServlet.do?method=getSampler";
    public static final String Method_Sampling_UploadSampleAttachment = "android/http/sample/SampleServlet.do?method=uploadSampleAttachment";
    public static final String Method_Sampling_getSampleAttachmentStream = "android/http/sample/SampleServlet.do?method=getSampleAttachmentStream";
    public static final String Method_Sampling_getAttachmentStream = "android/http/sample/SampleServlet.do?method=getAttachmentStream";
    public static final String Method_Sampling_Delete = "android/http/sample/SampleServlet.do?method=delete";

    /**
     * Scene inspection paths sit on the same SampleServlet as the sample record actions.
     */
    public static final String Method_Sampling_GetSceneInspectList = "android/http/sample/SampleServlet.do?method=getSceneInspectList";
    public static final String Method_Sampling_GetSceneInspects = "android/http/sample/SampleServlet.do?method=getSceneInspects";
    public static final String Method_Sampling_SaveSceneInspects = "android/http/sample/SampleServlet.do?method=saveSceneInspects";
    public static final String Method_Sampling_GetSampleFieldInfo = "android/http/sample/SampleServlet.do?method=getSampleFieldInfo";

    public static final String Method_SendMobileCode = "android/http/login/LoginServlet.do?method=sendMobileCode";

    public static final String Method_SamplingLink_GetAutoCompleteList = "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList";
    public static final String Method_SamplingPlace_GetAutoCompleteList = "android/http/base/SamplingPlaceServlet.do?method=getAutoCompleteList";
    /**
     * Unlike the plain place list above, this action on SamplingPlaceServlet is the link-place
     * variant.
     */
    public static final String Method_SamplingPlace_GetLinkPlaceAutoCompleteList = "android/http/base/SamplingPlaceServlet.do?method=getLinkPlaceAutoCompleteList";
    /**
     * Unlike the other constants, this path starts with a slash and points to a static XML file,
     * not a servlet action.
     */
    public static final String Method_Version = "/android/version.xml";
    /**
     * The agreement and privacy constants point to JSP pages outside the android/http prefix, not
     * servlet actions.
     */
    public static final String Method_Service_Agreement = "jsp/service_agreement.jsp";  //服务协议
    public static final String Method_Privacy_Policy = "jsp/privacy_policy.jsp";  //隐私协议


    /**
     * Returns the base server address. A stored NetPath value wins, and the sampling_url_server
     * string resource is used when nothing is stored.
     */
    public static String getSamplingServerUrl(Context ctx) {
        CookieManager cookieManager = new CookieManager(ctx);
        String netPath = cookieManager.getCookieValue(CookieKey.NetPath);
        // The CookieManager is closed before returning, so it is opened afresh on every call.
        cookieManager.close();
        // A null or empty stored value, such as "", both count as empty here, so either one falls
        // back to the resource string.
        return TextUtils.isEmpty(netPath) ? ctx.getString(R.string.sampling_url_server) : netPath;
    }


    /**
     * Posts params as an application/x-www-form-urlencoded body to path and returns the response
     * text decoded with encoding. A non-200 status returns "", and any exception returns its
     * message.
     */
    public static String sendPostMethodForUrl(String path, Map<String, String> params, String encoding) {
        // Stays "" unless a 200 response is read or an exception overwrites it. For example, a 404
        // reply leaves it as "".
        String result = "";
        HttpPost httpPost = new HttpPost(path);

        // A new client is built for every call and shut down in the finally block, so no
        // connection is reused between requests.
        HttpClient httpClient = new DefaultHttpClient();
        List<NameValuePair> req_params = new ArrayList<>();
        try {
            // With null or empty params the list stays empty, and a POST with an empty form body
            // is still sent.
            if (params != null && !params.isEmpty()) {
                Iterator<String> it = params.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // Pairs follow the map's key iteration order. A null value is passed into the
                    // pair as it is.
                    String value = params.get(key);
                    NameValuePair pair = new BasicNameValuePair(key, value);
                    req_params.add(pair);
                }
            }

            // encoding sets the charset used to percent-encode the form. An unsupported name
            // throws here, and that exception is caught below like any other.
            httpPost.setEntity(new UrlEncodedFormEntity(req_params, encoding));
            HttpResponse response = httpClient.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();
            // Only an exact 200 reads the body. Other success codes such as 201 or 204 also leave
            // the result as "".
            if (code == HttpStatus.SC_OK) {
                // The body is decoded with the same charset used to encode the request.
                result = EntityUtils.toString(response.getEntity(), encoding);
            }
        } catch (Exception e) {
            // The caller gets the exception text in place of a body, or null when the exception
            // carries no message.
            result = e.getMessage();
        } finally {
            // Runs on success, on a non-200 status and on exceptions, releasing the client's
            // connections before the result is returned.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
}
