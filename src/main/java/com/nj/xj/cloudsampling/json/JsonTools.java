/*
 * Turns JSON response text into the app's bean objects (login result, dictionaries, departments,
 * samples, enterprises, trucks, users, customer forms and auto-complete entries). Most parsers
 * create an empty bean and hand it to SetEntity, which copies every JSON key whose name matches a
 * declared field by calling that field's setter through reflection. The "Info" and dictionary
 * parsers instead read a fixed set of keys by hand. Every public method catches any exception,
 * prints it and returns whatever it had built, so a list may come back empty or cut short and a
 * single bean may be partly filled. List parsers read their array from the "data" key, except
 * getDictionaryList, which uses "dictionarys".
 */
package com.nj.xj.cloudsampling.json;

import android.text.TextUtils;

import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.CustomerFormField;
import com.nj.xj.cloudsampling.dao.CustomerFormPrintItem;
import com.nj.xj.cloudsampling.dao.Department;
import com.nj.xj.cloudsampling.dao.Dictionary;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.LoginBean;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.dao.SampleSceneInspect;
import com.nj.xj.cloudsampling.dao.Truck;
import com.nj.xj.cloudsampling.dao.User;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and works only on its argument, so calls need no
 * particular order.
 */
public class JsonTools {

    /**
     * Always returns a non-null LoginBean: the user and department parts are filled only when
     * their keys are present and parse without error.
     */
    public static LoginBean getLoginBean(String jsonString) {
        LoginBean loginBean = new LoginBean();
        try {
            JSONObject jo = new JSONObject(jsonString);
            // getBoolean and getString throw when "success" or "errorMessage" is missing, and the
            // catch then returns the bean with neither user nor department set.
            loginBean.setSuccess(jo.getBoolean("success"));
            loginBean.setErrorMessage(jo.getString("errorMessage"));
            // isNull is true both when the key is absent and when it maps to JSON null, so "user":
            // null leaves the bean without a user.
            if (!jo.isNull("user")) {
                JSONObject joUser = jo.getJSONObject("user");
                User user = new User();
                SetEntity(user, joUser);
                if (joUser.has("functions")) {
                    JSONArray jaFs = joUser.getJSONArray("functions");
                    for (int j = 0; j < jaFs.length(); j++) {
                        // String.valueOf followed by parseLong accepts ids sent as numbers or as
                        // strings; for example [3, "7"] adds 3L and 7L, while "" is skipped. A
                        // non-numeric entry throws, and the outer catch then skips setUser and the
                        // whole department block.
                        String fid = String.valueOf(jaFs.get(j));
                        if (!TextUtils.isEmpty(fid)) {
                            user.getFunctions().add(Long.parseLong(fid));
                        }
                    }
                }
                // The user is attached only after its function list is complete, so a failure in
                // the loop never leaves a half-built user on the bean.
                loginBean.setUser(user);
            }
            if (!jo.isNull("department")) {
                JSONObject joDept = jo.getJSONObject("department");
                Department dept = new Department();
                SetEntity(dept, joDept);
                // Same conversion as the user's function ids: each element becomes a Long, and
                // empty strings are skipped.
                if (joDept.has("samplingTypes")) {
                    JSONArray jaFs = joDept.getJSONArray("samplingTypes");
                    for (int j = 0; j < jaFs.length(); j++) {
                        String sid = String.valueOf(jaFs.get(j));
                        if (!TextUtils.isEmpty(sid)) {
                            dept.getSamplingTypes().add(Long.parseLong(sid));
                        }
                    }
                }
                loginBean.setDepartment(dept);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginBean;
    }

    /**
     * Maps each object in the "dictionarys" array by hand rather than through SetEntity. If any
     * element throws, the loop stops and the dictionaries built before it are returned.
     */
    public static List<Dictionary> getDictionaryList(String jsonString) {
        List<Dictionary> Dictionarys = new ArrayList<Dictionary>();
        Dictionary Dictionary = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("dictionarys");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joCustomer = jsonArray.getJSONObject(i);
                Dictionary = new Dictionary();
                // has() is also true for a key mapped to JSON null, so in that case getLong throws
                // and the loop stops here.
                if (joCustomer.has("dictionaryId"))
                    Dictionary.setDictionaryId(joCustomer
                            .getLong("dictionaryId"));
                // dictionaryType is read through getString and then parseLong, so both "5" and 5
                // yield 5L; a null or empty value leaves the field unset instead of failing.
                if (!joCustomer.isNull("dictionaryType") &&
                    !TextUtils.isEmpty(joCustomer
                        .getString("dictionaryType")))
                    Dictionary.setDictionaryType(Long.parseLong(joCustomer
                            .getString("dictionaryType")));
                if (!joCustomer.isNull("value") && !TextUtils.isEmpty(joCustomer
                        .getString("value")))
                    Dictionary.setValue(Long.parseLong(joCustomer
                            .getString("value")));
                // code, name and remark only need the key to be present; their values are read as
                // strings.
                if (joCustomer.has("code"))
                    Dictionary.setCode(joCustomer.getString("code"));
                if (joCustomer.has("name"))
                    Dictionary.setName(joCustomer.getString("name"));
                if (joCustomer.has("remark"))
                    Dictionary.setRemark(joCustomer.getString("remark"));

                // The entry is added only after all its fields are read, so an element that fails
                // partway is not in the result.
                Dictionarys.add(Dictionary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Dictionarys;
    }

    /**
     * Applies the same key mapping as getDictionaryList to one top-level object. It returns null
     * only when the text cannot be parsed; a later failure returns the partly filled Dictionary.
     */
    public static Dictionary getDictionary(String jsonString) {
        Dictionary Dictionary = null;
        try {
            JSONObject joCustomer = new JSONObject(jsonString);
            Dictionary = new Dictionary();
            if (joCustomer.has("dictionaryId"))
                Dictionary.setDictionaryId(joCustomer
                        .getLong("dictionaryId"));
            if (!joCustomer.isNull("dictionaryType") &&
                !TextUtils.isEmpty(joCustomer
                    .getString("dictionaryType")))
                Dictionary.setDictionaryType(Long.parseLong(joCustomer.getString("dictionaryType")));
            if (!joCustomer.isNull("value") &&
                !TextUtils.isEmpty(joCustomer.getString("value")))
                Dictionary.setValue(Long.parseLong(joCustomer.getString("value")));
            if (joCustomer.has("code"))
                Dictionary.setCode(joCustomer.getString("code"));
            if (joCustomer.has("name"))
                Dictionary.setName(joCustomer.getString("name"));
            if (joCustomer.has("remark"))
                Dictionary.setRemark(joCustomer.getString("remark"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Dictionary;
    }

    /**
     * Fills every matching field through SetEntity; unlike getLoginBean it does not read the
     * "samplingTypes" array.
     */
    public static Department getDepartment(String jsonString) {
        Department Department = null;
        try {
            JSONObject jo = new JSONObject(jsonString);
            Department = new Department();
            SetEntity(Department, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Department;
    }

    /**
     * Fills each Sample from its element of "data" through SetEntity; attachments under "fileList"
     * are not read here, only in getSample.
     */
    public static List<Sample> getSamples(String jsonString) {
        List<Sample> samples = new ArrayList<Sample>();
        Sample sample = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joSample = jsonArray.getJSONObject(i);
                sample = new Sample();
                SetEntity(sample, joSample);
                samples.add(sample);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Fills the sample's scalar fields first, then appends one map per attachment to
     * sample.getFileList().
     */
    public static Sample getSample(String jsonString) {
        Sample sample = null;
        try {
            JSONObject jo = new JSONObject(jsonString);
            sample = new Sample();
            SetEntity(sample, jo);
            if (jo.has("fileList")) {
                JSONArray jsonArray = jo.getJSONArray("fileList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject joSample = jsonArray.getJSONObject(i);
                    Map<String, Object> imgMap = new HashMap<>();
                    // Each attachment map has exactly two keys: "sampleAttachmentId" as a Long and
                    // "img" as a String. Both are required, and a missing one stops the loop,
                    // leaving only the attachments read before it.
                    imgMap.put("sampleAttachmentId", joSample.getLong("sampleAttachmentId"));
                    imgMap.put("img", joSample.getString("img"));
                    sample.getFileList().add(imgMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sample;
    }

    /**
     * Reads a reduced set of keys for list display instead of using SetEntity.
     */
    public static List<Sample> getSampleListInfo(String jsonString) {
        List<Sample> samples = new ArrayList<Sample>();
        Sample sample = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joSample = jsonArray.getJSONObject(i);
                sample = new Sample();
                // sampleId and samplingNo are required: if either is missing, the loop ends and
                // only the earlier samples are returned.
                sample.setSampleId(joSample.getLong("sampleId"));
                sample.setSamplingNo(joSample.getString("samplingNo"));
                if (!joSample.isNull("name")) {
                    sample.setName(joSample.getString("name"));
                }
                if (!joSample.isNull("iename")) {
                    sample.setIename(joSample.getString("iename"));
                }
                if (!joSample.isNull("samplingLinkStr")) {
                    sample.setSamplingLinkStr(joSample.getString("samplingLinkStr"));
                }
                if (!joSample.isNull("samplingLink")) {
                    sample.setSamplingLink(joSample.getLong("samplingLink"));
                }
                if (!joSample.isNull("samplingType")) {
                    sample.setSamplingType(joSample.getLong("samplingType"));
                }
                // customerForm is set only when present and non-null; otherwise the field keeps
                // whatever the new Sample starts with.
                if (joSample.has("customerForm") && !joSample.isNull("customerForm")) {
                    sample.setCustomerForm(joSample.getLong("customerForm"));
                }
                // hasPhoto is always given a value, defaulting to false when the key is absent.
                if (joSample.has("hasPhoto")) {
                    sample.setHasPhoto(joSample.getBoolean("hasPhoto"));
                } else {
                    sample.setHasPhoto(false);
                }
                samples.add(sample);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Unlike getSampleListInfo, every key here is read without checks, so an element missing any
     * of them ends the list at the samples already added.
     */
    public static List<Sample> getSampleSceneListInfo(String jsonString) {
        List<Sample> samples = new ArrayList<Sample>();
        Sample sample = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joSample = jsonArray.getJSONObject(i);
                sample = new Sample();
                sample.setSampleId(joSample.getLong("sampleId"));
                sample.setSamplingNo(joSample.getString("samplingNo"));
                sample.setName(joSample.getString("name"));
                sample.setIename(joSample.getString("iename"));
                sample.setSamplingLinkStr(joSample.getString("samplingLinkStr"));
                sample.setSamplingLink(joSample.getLong("samplingLink"));
                sample.setSamplingType(joSample.getLong("samplingType"));
                sample.setSceneInspectType(joSample.getLong("sceneInspectType"));
                sample.setSceneInspectTypeStr(joSample.getString("sceneInspectTypeStr"));
                sample.setLicenseNumber(joSample.getString("licenseNumber"));
                sample.setTruckNavicertNumber(joSample.getString("truckNavicertNumber"));

                samples.add(sample);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Builds a single Enterprise from a top-level object through SetEntity; it returns null only
     * when the text cannot be parsed.
     */
    public static Enterprise getEnterprise(String jsonString) {
        Enterprise Enterprise = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Enterprise = new Enterprise();
            SetEntity(Enterprise, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Enterprise;
    }

    /**
     * Builds one Enterprise per element of "data", copying every key that matches a field name.
     */
    public static List<Enterprise> getEnterpriseList(String jsonString) {
        List<Enterprise> enterprises = new ArrayList<Enterprise>();
        Enterprise enterprise = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joEnterprise = jsonArray.getJSONObject(i);
                enterprise = new Enterprise();
                SetEntity(enterprise, joEnterprise);
                enterprises.add(enterprise);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enterprises;
    }

    /**
     * Reads a reduced set of keys for list display: enterpriseId, name and address must be
     * present, and the remaining keys are optional.
     */
    public static List<Enterprise> getEnterpriseListInfo(String jsonString) {
        List<Enterprise> enterprises = new ArrayList<Enterprise>();
        Enterprise enterprise = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joEnterprise = jsonArray.getJSONObject(i);
                enterprise = new Enterprise();
                enterprise.setEnterpriseId(joEnterprise.getLong("enterpriseId"));
                enterprise.setName(joEnterprise.getString("name"));
                enterprise.setAddress(joEnterprise.getString("address"));
                // licenseNumber and rawmilkStationTypeStr are optional; has() admits JSON null
                // too, which getString then turns into text.
                if (joEnterprise.has("licenseNumber")) {
                    enterprise.setLicenseNumber(joEnterprise.getString("licenseNumber"));
                }
                if (joEnterprise.has("rawmilkStationTypeStr")) {
                    enterprise.setRawmilkStationTypeStr(joEnterprise.getString("rawmilkStationTypeStr"));
                }

                enterprises.add(enterprise);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enterprises;
    }

    /**
     * Builds a single Truck from a top-level object through SetEntity; it returns null only when
     * the text cannot be parsed.
     */
    public static Truck getTruck(String jsonString) {
        Truck truck = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            truck = new Truck();
            SetEntity(truck, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return truck;
    }

    /**
     * Builds one Truck per element of "data" through SetEntity.
     */
    public static List<Truck> getTruckList(String jsonString) {
        List<Truck> trucks = new ArrayList<Truck>();
        Truck truck = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joEnterprise = jsonArray.getJSONObject(i);
                truck = new Truck();
                SetEntity(truck, joEnterprise);
                trucks.add(truck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trucks;
    }

    /**
     * Builds one SampleSceneInspect per element of "data" through SetEntity.
     */
    public static List<SampleSceneInspect> getSampleSceneInspects(String jsonString) {
        List<SampleSceneInspect> samples = new ArrayList<SampleSceneInspect>();
        SampleSceneInspect sampleSceneInspect = null;
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joSample = jsonArray.getJSONObject(i);
                sampleSceneInspect = new SampleSceneInspect();
                SetEntity(sampleSceneInspect, joSample);
                samples.add(sampleSceneInspect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Builds a single User from a top-level object; unlike getLoginBean it does not read the
     * "functions" array.
     */
    public static User getUser(String jsonString) {
        User User = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            User = new User();
            SetEntity(User, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return User;
    }

    /**
     * Builds one User per element of "data" through SetEntity; the "functions" array is not read
     * here.
     */
    public static List<User> getUserList(String jsonString) {
        List<User> users = new ArrayList<User>();
        User user = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joEnterprise = jsonArray.getJSONObject(i);
                user = new User();
                SetEntity(user, joEnterprise);
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * All seven keys are required for every element, and a missing one ends the list at the users
     * already added.
     */
    public static List<User> getUserListInfo(String jsonString) {
        List<User> users = new ArrayList<User>();
        User user = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joEnterprise = jsonArray.getJSONObject(i);
                user = new User();
                user.setUserId(joEnterprise.getLong("userId"));
                user.setName(joEnterprise.getString("name"));
                user.setAccount(joEnterprise.getString("account"));
                user.setTelephone(joEnterprise.getString("telephone"));
                user.setMobile(joEnterprise.getString("mobile"));
                user.setRoleName(joEnterprise.getString("roleName"));
                // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
                // value throws and stops the loop.
                user.setActive(joEnterprise.getBoolean("active"));
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Fills the form's own fields through SetEntity, then builds each nested print item the same
     * way and appends it to the form's print-item list.
     */
    public static CustomerForm getCustomerForm(String jsonString) {
        CustomerForm customerForm = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            customerForm = new CustomerForm();
            SetEntity(customerForm, jsonObject);
            if (jsonObject.has("customerFormPrintItemList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("customerFormPrintItemList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject joCustomerFormPrintItem = jsonArray.getJSONObject(i);
                    CustomerFormPrintItem customerFormPrintItem = new CustomerFormPrintItem();
                    // Each print item goes through SetEntity on its own, so a key that fails to
                    // convert only leaves that field unset.
                    SetEntity(customerFormPrintItem, joCustomerFormPrintItem);
                    customerForm.getCustomerFormPrintItemList().add(customerFormPrintItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerForm;
    }

    /**
     * Builds one CustomerForm per element of "data". Nested print items are not read here; only
     * getCustomerForm reads them.
     */
    public static List<CustomerForm> getCustomerFormList(String jsonString) {
        List<CustomerForm> customerForms = new ArrayList<CustomerForm>();
        CustomerForm customerForm = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joCustomerForm = jsonArray.getJSONObject(i);
                customerForm = new CustomerForm();
                SetEntity(customerForm, joCustomerForm);
                customerForms.add(customerForm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerForms;
    }

    /**
     * Builds one CustomerFormField per element of "data" through SetEntity.
     */
    public static List<CustomerFormField> getCustomerFormFieldList(String jsonString) {
        List<CustomerFormField> customerFormFields = new ArrayList<CustomerFormField>();
        CustomerFormField customerFormField = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joCustomerFormField = jsonArray.getJSONObject(i);
                customerFormField = new CustomerFormField();
                SetEntity(customerFormField, joCustomerFormField);
                customerFormFields.add(customerFormField);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerFormFields;
    }

    /**
     * Returns the field names that also appear as JSON keys, in field order. For example, fields
     * [id, name, remark] against keys {name, id} give [id, name].
     */
    private static List<String> GetCommonFields(Field[] Fields, JSONObject jo) {
        List<String> CommonFields = new ArrayList<String>();

        for (int i = 0; i < Fields.length; i++) {
            String FieldName = Fields[i].getName();
            // A fresh key iterator is taken for each field because an iterator cannot be rewound
            // once it has run out.
            Iterator<String> keys = jo.keys();
            Boolean hasField = false;
            while (keys.hasNext()) {
                if (keys.next().equals(FieldName)) {
                    hasField = true;
                    break;
                }
            }
            if (hasField) {
                CommonFields.add(FieldName);
            }
        }
        return CommonFields;
    }

    /**
     * Copies JSON values onto the entity by convention: for field "sampleId" it looks for
     * setSampleId taking the field's exact type and calls it with the converted value. Each field
     * is handled in its own try, so one failure skips only that field.
     */
    private static void SetEntity(Object Entity, JSONObject jo) {
        // getDeclaredFields sees only fields declared on the runtime class itself, not inherited
        // ones, so a superclass field is never filled.
        Field[] DeclaredFields = Entity.getClass().getDeclaredFields();
        for (int i = 0; i < DeclaredFields.length; i++) {
            String fieldName = DeclaredFields[i].getName();
            // serialVersionUID has no setter, so it is skipped instead of failing the lookup.
            if ("serialVersionUID".equals(fieldName)) {
                continue;
            }
            // Only the first letter is upper-cased: "iename" becomes "setIename" and "samplingNo"
            // becomes "setSamplingNo".
            String upperCase_First = fieldName.substring(0, 1).toUpperCase();
            String capitalizedName = upperCase_First + fieldName.substring(1);
            try{
                // The setter must take exactly the field's declared type; if no such method
                // exists, the lookup throws and the catch moves on to the next field.
                Method SetMethod = Entity.getClass().getDeclaredMethod("set" + capitalizedName,
                        DeclaredFields[i].getType());
                SetMethod.setAccessible(true);
                // A value is copied only when its text form is non-empty and not "null" in any
                // letter case. getString turns JSON null into "null" and numbers into their text,
                // so 12, "12" and "" give "12", "12" and no assignment.
                if (jo.has(fieldName)
                        && jo.getString(fieldName) != null &&
                    (!jo.getString(fieldName).equals("") && !"null".equals(jo.getString(fieldName).toLowerCase()))) {
                    // Only the boxed types Integer, String, Long, Boolean and Double are handled;
                    // fields of any other type, including primitive int or long, are left
                    // untouched.
                    if (DeclaredFields[i].getType() == Integer.class) {
                        SetMethod.invoke(Entity,
                                (Integer) Integer.parseInt(jo.getString(fieldName)));
                    } else if (DeclaredFields[i].getType() == String.class) {
                        SetMethod.invoke(Entity,
                                jo.getString(fieldName));
                    } else if (DeclaredFields[i].getType() == Long.class) {
                        // parseLong rejects decimals, so "12.0" throws, and that single field is
                        // left unset.
                        SetMethod.invoke(Entity, (Long) Long.parseLong(
                                jo.getString(fieldName)));
                    } else if (DeclaredFields[i].getType() == Boolean.class) {
                        // parseBoolean yields true only for "true" in any letter case; every other
                        // text, such as "1" or "yes", becomes false without an error.
                        SetMethod.invoke(Entity, (Boolean) Boolean.parseBoolean(
                                jo.getString(fieldName)));
                    } else if (DeclaredFields[i].getType() == Double.class) {
                        SetMethod.invoke(Entity, (Double) Double.parseDouble(
                                jo.getString(fieldName)));
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each element of "data" to an id/name pair with an optional remark. Both id and name are
     * required, and a missing one ends the list at the earlier entries.
     */
    public static List<AutoCompleteBean> getAutoCompleteBeans(String jsonString) {
        List<AutoCompleteBean> AutoCompleteBeans = new ArrayList<AutoCompleteBean>();
        AutoCompleteBean AutoCompleteBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joContractType = jsonArray.getJSONObject(i);
                AutoCompleteBean = new AutoCompleteBean();
                AutoCompleteBean.setId(joContractType.getLong("id"));
                AutoCompleteBean.setName(joContractType.getString("name"));
                if (joContractType.has("remark")) {
                    AutoCompleteBean.setRemark(joContractType.getString("remark"));
                }
                AutoCompleteBeans.add(AutoCompleteBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AutoCompleteBeans;
    }

    /**
     * Builds the same list as getAutoCompleteBeans, but with a placeholder entry first, so server
     * item i ends up at position i + 1.
     */
    public static List<AutoCompleteBean> getSpinnerCompleteBeans(String jsonString) {
        List<AutoCompleteBean> AutoCompleteBeans = new ArrayList<AutoCompleteBean>();
        AutoCompleteBean AutoCompleteBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // The placeholder is added only after "data" has been found, so text that cannot be
            // parsed yields an empty list with no placeholder.
            AutoCompleteBean = new AutoCompleteBean();
            // A null id lets callers tell the fixed prompt label apart from a real selection.
            AutoCompleteBean.setId(null);
            AutoCompleteBean.setName("请选择......");
            AutoCompleteBeans.add(AutoCompleteBean);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joContractType = jsonArray.getJSONObject(i);
                AutoCompleteBean = new AutoCompleteBean();
                AutoCompleteBean.setId(joContractType.getLong("id"));
                AutoCompleteBean.setName(joContractType.getString("name"));
                if (joContractType.has("remark")) {
                    AutoCompleteBean.setRemark(joContractType.getString("remark"));
                }
                AutoCompleteBeans.add(AutoCompleteBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AutoCompleteBeans;
    }

    /**
     * Same as the one-argument overload, except that the caller supplies the placeholder's label
     * through hint.
     */
    public static List<AutoCompleteBean> getSpinnerCompleteBeans(String jsonString, String hint) {
        List<AutoCompleteBean> AutoCompleteBeans = new ArrayList<AutoCompleteBean>();
        AutoCompleteBean AutoCompleteBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            AutoCompleteBean = new AutoCompleteBean();
            AutoCompleteBean.setId(null);
            // hint is stored as given, with no check for null or empty text.
            AutoCompleteBean.setName(hint);
            AutoCompleteBeans.add(AutoCompleteBean);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joContractType = jsonArray.getJSONObject(i);
                AutoCompleteBean = new AutoCompleteBean();
                AutoCompleteBean.setId(joContractType.getLong("id"));
                AutoCompleteBean.setName(joContractType.getString("name"));
                if (joContractType.has("remark")) {
                    AutoCompleteBean.setRemark(joContractType.getString("remark"));
                }
                AutoCompleteBeans.add(AutoCompleteBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AutoCompleteBeans;
    }
}
