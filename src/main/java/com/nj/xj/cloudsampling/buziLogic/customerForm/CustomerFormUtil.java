/*
 * Holds a static serial-number incrementer and AsyncTask inner classes. Each task posts the first
 * parameter map to one servlet path under the sampling server URL and returns either the raw
 * response or a list parsed by JsonTools. The tasks are inner, not static, so they are created
 * through a CustomerFormUtil instance and share its context, dialog and application. Most
 * onPostExecute methods only call super, so the result comes from get() or from an overriding
 * subclass. Only SaveSampleAsyncTask touches the dialog, and the two auto-complete tasks add the
 * current user's id to the request.
 */
package com.nj.xj.cloudsampling.buziLogic.customerForm;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.CustomerFormField;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CustomerFormUtil{

	/**
	 * Cast from getApplicationContext() in the constructor, which throws ClassCastException if the
	 * application is not a DemoApplication.
	 */
	DemoApplication demoApplication = null;
	
	private Context mContext;
	
	/**
	 * Shown and dismissed only by SaveSampleAsyncTask, so it may be null when only other tasks
	 * run.
	 */
	Dialog mDialog = null;
	
	public CustomerFormUtil(Context context, Dialog dialog) {
		mContext = context;
		mDialog = dialog;
		demoApplication = (DemoApplication) mContext.getApplicationContext();
	}
	
	/**
	 * 流水号自增，如：WX03080023WY-0010->WX03080023WY-0011
	 */
	public static String GenerateNo( String sourceStr){
		String result = "";
		try{
			char[] arr = sourceStr.toCharArray();
			int i = arr.length - 1;
			String lastNo = "";
			// Scans back from the end while characters are digits, and builds the run in lastNo.
			// For example, "AB-0099" gives lastNo "0099" and prefix "AB-".
			while(i >= 0){
				if(Character.isDigit(arr[i])){
					lastNo = arr[i] + lastNo;
					// This is reassigned on each digit, so it ends as the text before the first
					// digit of the trailing run. For an all-digit input such as "123" that is "",
					// and the result is "124".
					result = 	sourceStr.substring(0, i);
					i--;
				}else{
					break;
				}
			}
			// With no trailing digits there is nothing to increment, so the result is an empty
			// string.
			if(TextUtils.isEmpty(lastNo)){
				result = "";
			}else{
				Integer decimalDigits =  lastNo.length();
				Long nextNumber = Long.parseLong(lastNo) + 1;
				// Padded to the old width, so "AB-0099" becomes "AB-0100". The width only grows on
				// carry-out: "A9" becomes "A10".
				result = result + String.format("%0" + decimalDigits +"d", nextNumber);
			}
		}
		catch(Throwable ex){
			result = "";
		}
		return result;
	}
	
	public class CustomerFormsAsyncTask extends AsyncTask<Map<String, String>, Void, List<CustomerForm>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<CustomerForm> doInBackground(Map<String, String>... maps) {
			// Only the first map is used, so execute must get at least one, or the array access
			// throws.
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/customerForm/CustomerFormServlet.do?method=getCustomerForms";
			// File.separator is "/" on Android, which joins the server URL and the servlet path.
			String jsonStr = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			
			// The response is parsed into CustomerForm objects on the background thread.
			return JsonTools.getCustomerFormList(jsonStr);
		}

		@Override
		protected void onPostExecute(List<CustomerForm> assayPrice) {
			super.onPostExecute(assayPrice);

		}
	}
	
	public class GetCustomerFormAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/customerForm/CustomerFormServlet.do?method=findById";
			
			// Returns the raw response string and leaves parsing to the caller.
			return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
		}

		@Override
		protected void onPostExecute(String assayPrice) {
			super.onPostExecute(assayPrice);

		}
	}
	
	public class CustomerFormFieldsAsyncTask extends AsyncTask<Map<String, String>, Void, List<CustomerFormField>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<CustomerFormField> doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/customerForm/CustomerFormServlet.do?method=getCustomerFormFields";
			String jsonStr = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			
			// This task and CustomerFormPrintFieldsAsyncTask share this parser and differ only in
			// the servlet method.
			return JsonTools.getCustomerFormFieldList(jsonStr);
		}

		@Override
		protected void onPostExecute(List<CustomerFormField> list) {
			super.onPostExecute(list);

		}
	}
	
	public class CustomerFormPrintFieldsAsyncTask extends AsyncTask<Map<String, String>, Void, List<CustomerFormField>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<CustomerFormField> doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/customerForm/CustomerFormServlet.do?method=getCustomerFormPrintFields";
			String jsonStr = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			
			return JsonTools.getCustomerFormFieldList(jsonStr);
		}

		@Override
		protected void onPostExecute(List<CustomerFormField> list) {
			super.onPostExecute(list);

		}
	}
	
	public class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request. Dismissal happens only in onPostExecute,
			// which AsyncTask skips for a cancelled task.
			mDialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			
			Map<String, String> map = maps[0];
			
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/sample/SampleServlet.do?method=save";
			
			String jsonStr = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			
			// The save response is returned unparsed.
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			mDialog.dismiss();
		}
	}

	public class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/sample/SampleServlet.do?method=findById";
			// Posts maps[0] directly; the local map refers to the same object.
			String jsonStr = ServerUtils.sendPostMethodForUrl(url, maps[0], "utf-8");
			
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);

		}
	}
	
	public class EnumAutoCompleteAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			// Writes userId into the caller's map, replacing any existing entry, so the passed map
			// must be mutable.
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/customerForm/CustomerFormServlet.do?method=getEnumAutoCompleteList";
			
			
			return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
		}

		@Override
		protected void onPostExecute(String assayPrice) {
			super.onPostExecute(assayPrice);

		}
	}
	
	public class ReferenceAutoCompleteAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			// Adds userId the same way as the enum auto-complete task before posting.
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/customerForm/CustomerFormServlet.do?method=getReferenceAutoCompleteList";
			
			
			return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
		}

		@Override
		protected void onPostExecute(String assayPrice) {
			super.onPostExecute(assayPrice);

		}
	}
	
	public class RegionFullNameAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/base/RegionServlet.do?method=getFullName";
			
			
			// Returns the region servlet's raw response.
			return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
		}

		@Override
		protected void onPostExecute(String assayPrice) {
			super.onPostExecute(assayPrice);

		}
	}
	
	public class GetEnterpriseByNameAsyncTask extends AsyncTask<Map<String, String>, Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Map<String, String>... maps) {
			Map<String, String> map = maps[0];
			String url = ServerUtils.getSamplingServerUrl(mContext) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName";
			
			
			// Returns the enterprise lookup's raw response.
			return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
		}

		@Override
		protected void onPostExecute(String assayPrice) {
			super.onPostExecute(assayPrice);

		}
	}

	
}
