/*
 * Builds the settings tab, in which each row or text link opens its own activity: version, my
 * information, network path, service agreement or privacy policy. onCreateView wires the click
 * listeners. It also registers a receiver on the host activity for the action.finishFragmentMain
 * broadcast, and that receiver finishes the activity. onDestroyView unregisters the receiver, so
 * every view creation is paired with one registration and one removal. All the listeners share the
 * intent field, which each click overwrites.
 */
package com.nj.xj.cloudsampling.ui.myset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.ServicePrivacyPolicyActivity;
import com.nj.xj.cloudsampling.activity.ServiceServiceAgreementActivity;
import com.nj.xj.cloudsampling.activity.myset.MyInformationActivity;
import com.nj.xj.cloudsampling.activity.myset.NetPathActivity;
import com.nj.xj.cloudsampling.activity.myset.VersionActivity;

public class MysetFragment extends Fragment {
    /**
     * ViewModelProvider(this) scopes this model to the fragment, so it outlives configuration
     * changes instead of being rebuilt with the view.
     */
    private MysetViewModel mySetViewModel;

    private AppCompatActivity mActivity;
    RelativeLayout w_version, w_myinformation, setNetPath;
    /**
     * Shared by all the click handlers and overwritten on each click; it holds only the last
     * intent started.
     */
    Intent intent;
    private TextView tv_ServiceAgreement, tv_PrivacyPolicy;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mySetViewModel =
                new ViewModelProvider(this).get(MysetViewModel.class);
        View root = inflater.inflate(R.layout.fragment_myset, container, false);
        // Refreshed each time the view is created; the listeners and the receiver work through
        // this activity.
        mActivity = (AppCompatActivity) getActivity();
        w_version = (RelativeLayout)root.findViewById(R.id.w_version);     //版本检查
        w_version.setOnClickListener(oclVersion);

        w_myinformation = (RelativeLayout)root.findViewById(R.id.w_myinformation);     //我的信息
        w_myinformation.setOnClickListener(oclMyInformation);

        setNetPath = (RelativeLayout)root.findViewById(R.id.setNetPath);     //网络路径设置
        setNetPath.setOnClickListener(oclNetPath);

        tv_ServiceAgreement = (TextView)root.findViewById(R.id.tv_ServiceAgreement);  //服务协议
        tv_PrivacyPolicy = (TextView)root.findViewById(R.id.tv_PrivacyPolicy);        //隐私政策
        // One listener serves both text links and tells them apart by view id.
        CustomOnClickListener oclLayoutA = new CustomOnClickListener();
        tv_ServiceAgreement.setOnClickListener(oclLayoutA);
        tv_PrivacyPolicy.setOnClickListener(oclLayoutA);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.finishFragmentMain");
        // Registered on the activity rather than the fragment; the matching unregister in
        // onDestroyView keeps exactly one registration alive per view.
        mActivity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        return root;
    }

    View.OnClickListener oclVersion = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent(mActivity, VersionActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener oclMyInformation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent(mActivity, MyInformationActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener oclNetPath = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent(mActivity, NetPathActivity.class);
            startActivity(intent);
        }
    };

    //声明广播
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The finish broadcast closes the whole host activity, not just this tab.
            if (action.equals("action.finishFragmentMain")) {
                mActivity.finish();
            }
        }
    };
    /**
     * 服务协议
     */
    private void openServiceAgreement() {
        intent = new Intent(mActivity, ServiceServiceAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * 隐私政策
     */
    private void openPrivacyPolicy() {
        intent = new Intent(mActivity, ServicePrivacyPolicyActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        // Undoes the registration from onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        mActivity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 内部类
     * 点击事件监听类
     * 实现 View.OnClickListener 接口
     */
    private class CustomOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Both ids are tested separately; a view matches at most one of them, so each click
            // opens at most one page.
            int viewId = view.getId();
            if(viewId == R.id.tv_ServiceAgreement){  //服务协议
                openServiceAgreement();
            }
            if(viewId == R.id.tv_PrivacyPolicy){  //隐私政策
                openPrivacyPolicy();
            }
        }
    }
}
