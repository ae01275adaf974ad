/*
 * Shows a set of custom forms as a four-column grid of tiles; tapping one opens that form, or the
 * login screen when no user is signed in. The list comes only from the two-argument constructor.
 * The no-argument constructor leaves it null, so the grid then has no tiles.
 */
package com.nj.xj.cloudsampling.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.SamplingCustomerFormInfoActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签内容
 */
public class SampleFragmentCustomer extends Fragment {

  DemoApplication demoApplication = null;
  List<CustomerForm> customerFormsList;
  private AppCompatActivity mActivity;

  private RecyclerView recyclerView;
  private RecyclerAdapter adapter;

  /**
   * Keeps the caller's list reference and activity, and reads DemoApplication from the activity at
   * once, so activity must not be null.
   */
  public SampleFragmentCustomer(AppCompatActivity activity, List<CustomerForm> customerForms) {
    this.customerFormsList = customerForms;
    mActivity = activity;
    demoApplication = (DemoApplication) mActivity.getApplicationContext();
  }

  /**
   * Fields stay null here; onCreateView fills mActivity and demoApplication from the attached
   * activity.
   */
  public SampleFragmentCustomer() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // True only when the no-argument constructor was used.
    if (mActivity == null) {
      mActivity = (AppCompatActivity) getActivity();
      demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }
    View view = inflater.inflate(R.layout.fragment_home_tab_layout_customer, container, false);
    recyclerView = view.findViewById(R.id.customer_RecyclerView);
    recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
    List<ItemData> data = generateData();
    adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        ItemData itemData = data.get(position);
        Intent intent = null;
        Bundle bundle = new Bundle();
        // Only form tiles react; padding tiles ("StringNull1") leave intent null. The id is the
        // suffix after "CustomerForm", so "CustomerForm7" gives 7L.
        if (itemData.getMenuId().contains("CustomerForm")) {
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", itemData.getMenuId());
          } else {
            bundle.putLong("customerFormId", Long.parseLong(itemData.getMenuId().replace("CustomerForm", "")));
            intent = new Intent(mActivity, SamplingCustomerFormInfoActivity.class);
          }
        }

        if (intent != null) {
          intent.putExtras(bundle);
          startActivity(intent);
        }
      }
    });
    recyclerView.setAdapter(adapter);

    return view;
  }

  private List<ItemData> generateData() {
    List<ItemData> data = new ArrayList<>();
    int itemCount = 0;
    // 自定义表单
    if (customerFormsList != null && customerFormsList.size() > 0) {
      for (CustomerForm customerForm : customerFormsList) {
        data.add(new ItemData("CustomerForm" + customerForm.getCustomerFormId(),
            R.mipmap.ic_module_customerform,
            customerForm.getName(), true));
        itemCount++;
      }
    }
    // 用空白项补齐最后一行
    int item = itemCount % 4;
    // Pads to whole rows of four. For example, 5 forms give 5 % 4 = 1, so 3 blank tiles make 8. An
    // empty or null list adds nothing.
    if (item < 4 && item != 0) {
      for (int i = 0; i < 4 - item; i++) {
        data.add(
            new ItemData("StringNull1", R.mipmap.ic_menu_null, "", false)
        );
      }
    }
    return data;
  }

  /**
   * True when the application holds no user object.
   */
  private Boolean needLogin() {
    if (demoApplication.GetUser() == null) {
      return true;
    } else {
      return false;
    }
  }
}
