/*
 * Checks the fields of a user form, each identified by one of the Long type codes, and shows the
 * first error found in a TextView next to the field. InputValidator re-runs the check after every
 * edit, passing the paired field's text for the two password fields. Department, account and
 * mobile checks send the value to the server through an AsyncTask and wait for the reply, which
 * becomes the error text as it stands. userId is null when creating a user. When it is set, it is
 * sent so the server can leave the edited user out of its duplicate checks.
 */
package com.nj.xj.cloudsampling.activity.function.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UserUtil {

    //输入类型
    public static Long DepartmentName = Long.valueOf(1);
    public static Long Region = Long.valueOf(2);
    public static Long Address = Long.valueOf(3);

    public static Long SamplingType = Long.valueOf(4);
    public static Long Account = Long.valueOf(5);
    public static Long UserName = Long.valueOf(6);
    public static Long Mobile = Long.valueOf(7);
    public static Long Password = Long.valueOf(8);
    public static Long ConfimPassword = Long.valueOf(9);

    /**
     * Null when the form creates a new user. When set, it is added to the account and mobile
     * checks.
     */
    private Long userId;

    private Activity mActivity;

    /**
     * Holds the field to check, the TextView that shows its error, its type code and an optional
     * paired field, which may be null.
     */
    public class InputValidator implements TextWatcher {
        private EditText editText;
        private TextView textView;
        private Long type;
        private EditText otherEditText;

        public InputValidator(EditText editText, TextView textView, Long type, EditText otherEditText) {
            this.editText = editText;
            this.textView = textView;
            this.type = type;
            this.otherEditText = otherEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The field's own text and the paired field's text are both trimmed before comparison.
         */
        @Override
        public void afterTextChanged(Editable s) {
            //处理文本的逻辑
            validateInput(editText.getText().toString().trim());
        }

        //文本校验
        private void validateInput(String text) {
            String otherTxt = "";
            // Without a paired field, otherTxt stays empty, which skips the equality and format
            // checks for passwords.
            if (otherEditText != null) {
                otherTxt = otherEditText.getText().toString().trim();
            }

            validateInputInfo(textView, type, text, otherTxt);
        }
    }

    public UserUtil(Activity mActivity, Long userId) {
        this.mActivity = mActivity;
        this.userId = userId;
    }

    //校验输入信息
    public Boolean validateInputInfo(TextView textView, Long type, String text, String otherTxt) {
        String error = "";

        if (UserUtil.DepartmentName.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_departmentName_isNotNull);
            } else {
                try {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("departmentName", text);

                    UserUtil.ValidateDepartmentTask validateDepartmentTask = new UserUtil.ValidateDepartmentTask();
                    AsyncTask<Map<String, String>, Void, String> loginRequestHeader = validateDepartmentTask.execute(paramsMap);
                    // 服务端返回内容直接作为错误提示
                    error = loginRequestHeader.get();
                } catch (Exception ex) {
                    // If the request fails or the wait is interrupted, the error is left empty, so
                    // the field counts as valid.
                    error = "";
                }
            }
        }

        if (UserUtil.Region.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_region_isNotNull);
            }
        }

        if (UserUtil.Address.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_address_isNotNull);
            }
        }

        // Region and Address use separate if statements and this else-if chain starts here.
        // Because the type codes differ, at most one branch still runs.
        if (UserUtil.SamplingType.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_samplingType_isNotNull);
            }
        } else if (UserUtil.Account.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_account_isNotNull);
            } else if (!Pattern.compile("^[\\da-zA-Z_\\u4e00-\\u9fa5]{4,16}$").matcher(text).matches()) {
                error = mActivity.getString(R.string.error_register_account_formate);
            } else {
                try {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("account", text);
                    //修改时帐号需排除当前用户
                    if(userId!=null){
                        paramsMap.put("userId",userId+"");
                    }

                    UserUtil.ValidateAccountTask validateAccountTask = new UserUtil.ValidateAccountTask();
                    AsyncTask<Map<String, String>, Void, String> loginRequestHeader = validateAccountTask.execute(paramsMap);
                    error = loginRequestHeader.get();
                } catch (Exception ex) {
                    error = "";
                }
            }
        } else if (UserUtil.UserName.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_userName_isNotNull);
            }
        } else if (UserUtil.Mobile.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_mobile_isNotNull);
            } else if (!Pattern.compile("^[1][3-9][0-9]{9}$").matcher(text).matches()) {
                error = mActivity.getString(R.string.error_register_mobile_formate);
            } else {
                try {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("mobile", text);
                    //修改时需排除当前用户
                    if(userId!=null){
                        paramsMap.put("userId",userId+"");
                    }

                    UserUtil.ValidateMobileTask validateMobileTask = new UserUtil.ValidateMobileTask();
                    AsyncTask<Map<String, String>, Void, String> loginRequestHeader = validateMobileTask.execute(paramsMap);
                    error = loginRequestHeader.get();
                } catch (Exception ex) {
                    error = "";
                }
            }
        } else if (UserUtil.Password.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_password_isNotNull);
            } else {
                // The format is checked only once both fields are filled and equal. While the
                // confirmation field is empty, only emptiness is checked here.
                if (!TextUtils.isEmpty(otherTxt)) {
                    if (!text.equals(otherTxt)) {
                        error = mActivity.getString(R.string.error_message_user_twopassword_notsame);
                    } else {
                        // Requires 8 to 16 characters from letters, digits and the listed symbols,
                        // and the lookahead demands at least one letter or symbol. For example,
                        // "abc12345" passes and "12345678" fails.
                        if(!Pattern.compile("^(?=.*[a-zA-Z~!@#$%^&*()_+`\\-={}:;<>?,.\\/])[a-zA-Z\\d~!@#$%^&*()_+`\\-={}:;<>?,.\\/]{8,16}$").matcher(text).matches()){
                            error = mActivity.getString(R.string.error_message_user_password_formate);
                        }
                    }
                }
            }
        } else if (UserUtil.ConfimPassword.equals(type)) {
            if (TextUtils.isEmpty(text)) {
                error = mActivity.getString(R.string.error_register_confimPassword_isNotNull);
            } else {
                // Mirrors the password branch with the roles swapped, so editing either field
                // reports a mismatch against the other.
                if (!TextUtils.isEmpty(otherTxt)) {
                    if (!text.equals(otherTxt)) {
                        error = mActivity.getString(R.string.error_message_user_twopassword_notsame);
                    }else {
                        if(!Pattern.compile("^(?=.*[a-zA-Z~!@#$%^&*()_+`\\-={}:;<>?,.\\/])[a-zA-Z\\d~!@#$%^&*()_+`\\-={}:;<>?,.\\/]{8,16}$").matcher(text).matches()){
                            error = mActivity.getString(R.string.error_message_user_password_formate);
                        }
                    }
                }
            }
        }
        // The error view is cleared and hidden on success, so a message from an earlier edit does
        // not linger.
        if (!TextUtils.isEmpty(error)) {
            // 显示错误提示
            textView.setText(error);
            textView.setVisibility(View.VISIBLE);
            return true;
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);

            return false;
        }
    }

    // 科室数据验证
    class ValidateDepartmentTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // The reply string is not handled in onPostExecute. It reaches validateInputInfo only
            // through get.
            String status = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(mActivity) + File.separator + "android/http/base/UserServlet.do?method=validateDepartment", map, "utf-8");
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    // 登录名验证
    class ValidateAccountTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];

            // The map carries the account and, when editing, userId.
            String status = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(mActivity) + File.separator + "android/http/base/UserServlet.do?method=validateAccount", map, "utf-8");

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    //手机号验证
    class ValidateMobileTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];

            // The map carries the mobile number and, when editing, userId.
            String status = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(mActivity) + File.separator + "android/http/base/UserServlet.do?method=validateMobile", map, "utf-8");

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
