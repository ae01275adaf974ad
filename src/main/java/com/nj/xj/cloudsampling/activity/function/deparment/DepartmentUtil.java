/*
 * Reads department details, each getter opening its own CookieManager, reading one key and closing
 * it again. Name, address, contact and phone use the saved cookie value when it is non-empty.
 * Otherwise they fall back to the user's sd fields if the user has a non-empty sd name, else to
 * the application's department. Fax and post code have no fallback and return "" when nothing is
 * saved. getDepartment gathers the first four into a new Department and leaves fax and post code
 * unset.
 */
package com.nj.xj.cloudsampling.activity.function.deparment;

import android.content.Context;
import android.text.TextUtils;

import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.dao.Department;

public class DepartmentUtil {
    public DepartmentUtil() {
    }

    /**
     * Opens and closes four CookieManagers, one per field, and returns a fresh Department each
     * time it is called.
     */
    public static Department getDepartment(Context context, DemoApplication demoApplication){
        Department department = new Department();
        department.setName(getName(context,demoApplication));
        department.setAddress(getAddress(context,demoApplication));
        department.setContact(getContact(context,demoApplication));
        department.setContactPhone(getContactPhone(context,demoApplication));
        return department;
    }

    public static String getName(Context context, DemoApplication demoApplication){
        String name = "";
        CookieManager cookieManager = new CookieManager(context);
        name = cookieManager.getCookieValue(CookieKey.Department_Name);
        // Example: if the cookie is empty and the user's sd name is "X", the result is "X"; if the
        // sd name is empty too, the department's name is used.
        if (TextUtils.isEmpty(name)){
            if (!TextUtils.isEmpty(demoApplication.GetUser().getSdName())){
                name = demoApplication.GetUser().getSdName();
            }else{
                name = demoApplication.getDepartment().getName();
            }
        }
        // Closed after the single read, so no manager stays open past the call.
        cookieManager.close();
        return name;
    }

    public static String getAddress(Context context, DemoApplication demoApplication){
        String address = "";
        CookieManager cookieManager = new CookieManager(context);
        address = cookieManager.getCookieValue(CookieKey.Department_Address);
        if (TextUtils.isEmpty(address)){
            // The choice of source is decided by the sd name in all four getters, not by this
            // field's own value, so the user's address is returned whenever the sd name is set.
            if (!TextUtils.isEmpty(demoApplication.GetUser().getSdName())){
                address = demoApplication.GetUser().getSdAddress();
            }else{
                address = demoApplication.getDepartment().getAddress();
            }
        }
        cookieManager.close();
        return address;
    }

    public static String getContact(Context context, DemoApplication demoApplication){
        String contact = "";
        CookieManager cookieManager = new CookieManager(context);
        contact = cookieManager.getCookieValue(CookieKey.Department_Contact);
        if (TextUtils.isEmpty(contact)){
            if (!TextUtils.isEmpty(demoApplication.GetUser().getSdName())){
                contact = demoApplication.GetUser().getSdLinkman();
            }else{
                contact = demoApplication.getDepartment().getContact();
            }
        }
        cookieManager.close();
        return contact;
    }

    public static String getContactPhone(Context context, DemoApplication demoApplication){
        String contactPhone = "";
        CookieManager cookieManager = new CookieManager(context);
        contactPhone = cookieManager.getCookieValue(CookieKey.Department_ContactTelephone);
        if (TextUtils.isEmpty(contactPhone)){
            if (!TextUtils.isEmpty(demoApplication.GetUser().getSdName())){
                contactPhone = demoApplication.GetUser().getSdTelephone();
            }else{
                contactPhone = demoApplication.getDepartment().getContactPhone();
            }
        }
        cookieManager.close();
        return contactPhone;
    }

    public static String getFax(Context context){
        String fax = "";
        CookieManager cookieManager = new CookieManager(context);
        fax = cookieManager.getCookieValue(CookieKey.Department_Fax);
        // Null from the cookie store is turned into "", so callers always get a non-null string.
        if (TextUtils.isEmpty(fax)){
            fax = "";
        }
        cookieManager.close();
        return fax;
    }

    public static String getPostCode(Context context){
        String postCode = "";
        CookieManager cookieManager = new CookieManager(context);
        postCode = cookieManager.getCookieValue(CookieKey.Department_PostCode);
        if (TextUtils.isEmpty(postCode)){
            postCode = "";
        }
        cookieManager.close();
        return postCode;
    }
}
