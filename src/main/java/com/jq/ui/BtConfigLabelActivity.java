/*
 * Lets the user pick a Bluetooth device and returns its name and address to the calling activity
 * as a RESULT_OK result. onCreate builds the view tree in code, fills the paired list from the
 * adapter's bonded set, and registers two receivers on one shared filter. The scan button starts
 * discovery, and found devices that are not bonded are appended to the second list. Every real row
 * is a string of name, newline, address; the click listener and the context menu parse that shape
 * back into mBtDevName and mBtDevChosen before activity_result_set ends the activity. When the
 * adapter is off, discovery is deferred through mDiscoveryPending until the state receiver sees
 * STATE_ON.
 */
package com.jq.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * The annotation silences the missing-permission lint check for every Bluetooth call in the class;
 * the only runtime permission requested here is ACCESS_FINE_LOCATION, in onCreate.
 */
@SuppressLint("MissingPermission")
public class BtConfigLabelActivity extends Activity 
{
	// 留给外部方法使用的返回值key：
	public static final String   EXTRA_BLUETOOTH_DEVICE_ADDRESS ="Bluetooth Device Adrress";
    public static final String   EXTRA_BLUETOOTH_DEVICE_NAME= "Bluetooth Device Name";

	// ui组件：
	private LinearLayout mMainLayout ;
	private TextView mPairedTitle,   mAvailableTitle ;
	private ListView mPairedDevicesListView, mAvailableDevicesListView ;
	private Button mScanButton ;
    /**
     * Set by the click listener and by onCreateContextMenu, then read by onContextItemSelected;
     * activity_result_set always sends mBtDevName, so on the bond-broadcast path the name is
     * whatever the last row selection left, or null.
     */
    String  mBtDevChosen =null ;
    String  mBtDevName =null ;
    /**
     * Obtained from getBtAdapter in onCreate; null makes onCreate finish before any list or
     * receiver is set up.
     */
    BluetoothAdapter btAdapter =null ;
    DemoApplication	mApp=null ;

    /**
     * Backing adapters for the two ListViews; each item is either a name-newline-address row or a
     * placeholder with no newline.
     */
    ArrayAdapter<String> mPairedDevList = null, mAvailableDevList =null ;
    // Set while a scan waits for the adapter to report STATE_ON.
    boolean mDiscoveryPending = false ;
    
    // 在一个list中选择指定的bt设备
    private OnItemClickListener 	mBtDeviceClicked  = new OnItemClickListener( ) 
    {
		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id) 
		{
			// Placeholder rows have no address line and are ignored.
			if(((TextView) view).getText().toString().indexOf('\n') < 0) {
				return ;
			}
			// An ongoing scan is stopped before the result is returned, so the adapter is not left
			// discovering once this picker is gone.
			if(btAdapter.isDiscovering()){
				btAdapter.cancelDiscovery() ;
			}
			
			String info = ((TextView) view).getText().toString() ;
			mBtDevName = info.split("\n")[0] ; 							// 设备名
			// An address is six two-digit hex pairs joined by five colons, 6*2+5 = 17 characters,
			// so the last 17 characters are the address whatever the name holds.
			mBtDevChosen = info.substring(info.length() - 17) ; 	// 设备地址， 总长度为17个字符
			
			// Finishes with RESULT_OK; no bonding is started for a tapped unbonded device.
			activity_result_set(mBtDevChosen) ;
		}
	};
	
	   
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 配对广播： 监听配对请求。
    private final BroadcastReceiver mPairingRequestReceiver = new BroadcastReceiver()
    {
    	@Override
    	public void onReceive(Context context, Intent intent)
    	{
    		String action =	intent.getAction();
    		// Both receivers share one filter, so this one also gets found, discovery and
    		// adapter-state broadcasts and ignores them.
    		if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action) ) 
    		{
    	        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    	        Log.d("Bluetooth","配对请求: "+ device.getName() + " - "+ device.getAddress());
                // 如果配对需要手动确认或输入 PIN，可以在这里处理， 需要自己技术实现。
            }
            // 绑定状态改变时
    	    else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) ) 
    	    {
    	    	int finish_status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
    	        int unfinish_status = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
    	        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

    	        // Only a BONDING to BONDED transition returns the device; other transitions, such
    	        // as BONDING back to NONE after a failed attempt, fall through.
    	        if (finish_status == BluetoothDevice.BOND_BONDED && unfinish_status == BluetoothDevice.BOND_BONDING)  {
    	            Log.d("Bluetooth","配对成功: "+ device.getName() + " - "+ device.getAddress());
    	            activity_result_set(device.getAddress()) ;
    	        } else if (finish_status == BluetoothDevice.BOND_NONE && unfinish_status == BluetoothDevice.BOND_BONDED)   {
    	            Log.d("Bluetooth","配对取消: "+ device.getName() + " - "+ device.getAddress());
    	        }
    	    }
    	}
    };
    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////
	// 搜索设备， 自动刷新到list中
    private final BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() 
    {
    	@Override
        public void onReceive(Context context, Intent intent) 
    	{
        	String		action =intent.getAction() ;
            BluetoothDevice	device =null ;

            if (BluetoothDevice.ACTION_FOUND.equals(action)) 
            {
            	device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	// Bonded devices are left out because the paired list already shows them, and
            	// devices reporting no name are skipped, so unnamed devices never appear as
            	// available.
            	if(device.getBondState() != BluetoothDevice.BOND_BONDED  && device.getName() !=null )
            	{ 
	   				final String d = device.getName() + "\n" + device.getAddress() ;
	   				// ACTION_FOUND can arrive more than once for one device; deviceExists compares
	   				// the full row string, so a device whose reported name changes between reports
	   				// gets a second row.
	   				if(deviceExists(d, mAvailableDevList ) == false) 
	   				{
	   					// The title starts GONE in mainlayout_create and is first shown with the
	   					// first found device.
	   					mAvailableTitle.setVisibility(View.VISIBLE) ;
	   					mAvailableDevList.add(d) ;
	   					mAvailableDevList.notifyDataSetChanged() ;
                        Log.d("Bluetooth","找到设备: "+ device.getName() + " - "+ device.getAddress());
	   				}
            	}
            } 
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) 
            {
            	// 停止转圈
            	setProgressBarIndeterminateVisibility(false) ; 
            	 setTitle("选择设备");
            	 
		    	 // With no results a placeholder row without a newline is added, which the click
		    	 // listener and context menu both skip.
		    	 if (mAvailableDevList.getCount() == 0) {
					mAvailableDevList.add("没有可用的设备" ) ;
					mAvailableDevList.notifyDataSetChanged() ;
		    	 }
                Log.d("Bluetooth","设备搜索完成");
            }
            // 配对状态改变的广播
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) 
            {
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			    int finish_status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
			    int unfinish_status = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

			    if (finish_status == BluetoothDevice.BOND_BONDED && unfinish_status == BluetoothDevice.BOND_BONDING) 
			    {
	                Log.d("Bluetooth","配对成功: "+ device.getName() + " - "+ device.getAddress());
	                activity_result_set(device.getAddress()) ;
			    } else if (finish_status == BluetoothDevice.BOND_NONE && unfinish_status == BluetoothDevice.BOND_BONDED) 
			    {
	                Log.d("Bluetooth","配对取消: "+ device.getName() + " - "+ device.getAddress());
	                // Rebuilds the paired list so the unbonded device drops out; paired_cancel
	                // relies on this refresh.
	                bonded_devices_get() ;
			    }
            }
            // 蓝牙开关状态改变的广播
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) 
            {
            	// ERROR is the default when the extra is missing, and it matches neither branch
            	// below.
            	int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            	if (state == BluetoothAdapter.STATE_ON)
            	{
            		// Rebuilt on every STATE_ON, so a list filled in onCreate while the adapter
            		// was off is refreshed.
            		bonded_devices_get() ;
            		// Resumes a scan that discovry_do deferred while turning the adapter on;
            		// clearing the flag first keeps a later STATE_ON from starting a second scan.
            		if (mDiscoveryPending) {
            			mDiscoveryPending = false ;
            			discovry_do() ;
            		}
            	}
            	else if (state == BluetoothAdapter.STATE_OFF && mDiscoveryPending)
            	{
            		// The adapter went off instead of on, so the deferred scan is dropped and the
            		// scan button, hidden by its click handler, is shown again.
            		mDiscoveryPending = false ;
            		mScanButton.setVisibility(View.VISIBLE) ;
            	}
            }
        }
    };               
       
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The view tree must exist before adapters and listeners are attached below, and
		// mainlayout_create also requests a window feature, which Android allows only before
		// setContentView.
		mainlayout_create() ;
		// Default result until a device is chosen, so backing out or any finish without a
		// selection reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		
		// mApp must be set before getBtAdapter, whose base version reads a field of it.
		mApp = (DemoApplication) getApplication() ;
		btAdapter = getBtAdapter() ;
        if (btAdapter==null){
        	// 该设备不支持蓝牙
            Log.d("Bluetooth","The BluetoothAdapter is unavailable!");
            // Finishing here skips receiver registration; the unregister calls in finish and
            // onDestroy then throw IllegalArgumentException, which they catch.
            finish() ; // 返回
            return ;
        }

        // 动态请求位置权限（Android 6.0及以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) 
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult, which finishes on
                // denial; the code below keeps building the lists while the dialog is open.
                ActivityCompat.requestPermissions(this, 
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                // 注意：权限请求是异步的
            }
        }
        
        // 蓝牙未开启时不等待
        // The screen is set up at once. When the adapter later reports STATE_ON,
        // mBroadcastReceiver refreshes the paired list.
        if(BluetoothAdapter.STATE_ON != btAdapter.getState())
        {
        	Log.e("JQ", "adapter state not on") ;
        }
        
        //////////////////////////////////
        // 配对的设备
        mPairedDevList = new ArrayAdapter<String>(BtConfigLabelActivity.this, R.layout.bluetooth_list_item);
        mPairedDevicesListView.setAdapter(mPairedDevList);
        mPairedDevicesListView.setOnItemClickListener(mBtDeviceClicked);
        // A long press on a row of either list opens onCreateContextMenu.
        registerForContextMenu(mPairedDevicesListView);      
        // Fills the paired list at once; if the adapter is off, the state receiver repeats this
        // when STATE_ON arrives.
        bonded_devices_get() ;
        
        //////////////////////////////////
        // 发现设备
        mAvailableDevList = new ArrayAdapter<String>(BtConfigLabelActivity.this, R.layout.bluetooth_list_item); 		

        // Find and set up the ListView for newly discovered devices
        mAvailableDevicesListView.setAdapter(mAvailableDevList); 
        mAvailableDevicesListView.setOnItemClickListener(mBtDeviceClicked);
        registerForContextMenu(mAvailableDevicesListView);

        // Hide the 'scan' button and start discovery when it is clicked:
        mScanButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);	
					// The button comes back only if discovry_do cannot turn the adapter on or the
					// adapter reports STATE_OFF while a scan is pending; it stays hidden after a
					// finished scan.
					discovry_do() ;
				}
			});

        /////////////////////////////////////////////////////////////////////////
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Register for broadcasts when discovery has finished
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); 
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Adapter state changes drive the deferred scan and the paired-list refresh.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
        // Each receiver dispatches on the action string and ignores the actions it does not
        // handle.
        registerReceiver(mPairingRequestReceiver, filter);
	}

	
	// The adapter the picker uses; BtConfigActivity overrides this to use DemoApplication.btAdapter.
	protected BluetoothAdapter getBtAdapter()
	{
		return mApp.labelbtAdapter ;
	}

	/**
	 * Stacks paired title, paired list, available title, available list and scan button
	 * vertically; both lists have weight 2, so they split the height left after the titles and
	 * button equally.
	 */
	private void mainlayout_create()
	{
		mMainLayout = new LinearLayout(this) ;
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setBackgroundColor(Color.WHITE);
        android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(
		              LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMainLayout.setLayoutParams(linearParams);

        
		// 主界面，蓝牙list组建
        mPairedTitle = new TextView(this) ;
        linearParams = new android.widget.LinearLayout.LayoutParams(
		              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPairedTitle.setLayoutParams(linearParams);
        mPairedTitle.setText("已配对设备");
        mPairedTitle.setVisibility(View.GONE);
        mPairedTitle.setBackgroundColor(0xFF0081EE);
        mPairedTitle.setTextColor(Color.WHITE);
        mPairedTitle.setPadding(5, 10, 0, 10);
        
        mPairedDevicesListView =new ListView(this) ;  //Listview
        linearParams = new android.widget.LinearLayout.LayoutParams(
		              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT , 2);
        mPairedDevicesListView.setLayoutParams(linearParams);
        // Rows are laid out from the bottom of each list upward.
        mPairedDevicesListView.setStackFromBottom(true) ;
        
        mAvailableTitle = new TextView(this) ;
        linearParams = new android.widget.LinearLayout.LayoutParams(
		              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mAvailableTitle.setLayoutParams(linearParams);
        mAvailableTitle.setText("可用设备");
        mAvailableTitle.setVisibility(View.GONE);
        mAvailableTitle.setBackgroundColor(0xFF0081EE);
        mAvailableTitle.setTextColor(Color.WHITE);
        mAvailableTitle.setPadding(5, 10, 0, 10);
        
        mAvailableDevicesListView = new ListView(this); //Listview
        linearParams = new android.widget.LinearLayout.LayoutParams(
		              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT , 2);
        mAvailableDevicesListView.setLayoutParams(linearParams);
        mAvailableDevicesListView.setStackFromBottom(true) ;
        
	    mScanButton =new Button(this) ;
        linearParams = new android.widget.LinearLayout.LayoutParams(
		              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
        mScanButton.setLayoutParams(linearParams);
        mScanButton.setText("查找设备");
    	
        // Must run before setContentView at the end of this method; it enables the title spinner
        // toggled during discovery.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);	// 标题栏进度圈
    	setTitle("蓝牙设备");
        
		mMainLayout.addView(mPairedTitle);
        mMainLayout.addView(mPairedDevicesListView) ;
        mMainLayout.addView(mAvailableTitle);
        mMainLayout.addView(mAvailableDevicesListView) ;
        mMainLayout.addView(mScanButton);

        setContentView(mMainLayout);
	}
	
    /**
     * finish here also unregisters both receivers, so no later broadcast reaches this activity.
     */
    private void activity_result_set (String address) 
    {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_BLUETOOTH_DEVICE_NAME, mBtDevName);
		intent.putExtra(EXTRA_BLUETOOTH_DEVICE_ADDRESS, address);
		setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 查找设备(单次查询)
    private void discovry_do() 
    {
		if(btAdapter.isEnabled() ==false)
		{
			// Turns the adapter on. The scan starts when mBroadcastReceiver sees STATE_ON.
			mDiscoveryPending = true ;
			// enable returning false means the request was not started, so the flag is cleared and
			// the scan button shown again at once.
			if(btAdapter.enable() ==false) {
				mDiscoveryPending = false ;
				mScanButton.setVisibility(View.VISIBLE) ;
			}
			return ;
		}
		if (btAdapter.isDiscovering()) 
		{
			// A running scan is cancelled first so startDiscovery begins a fresh one.
			btAdapter.cancelDiscovery(); 
		}

		// On failure only an error is logged; the scan button stays hidden and the title is
		// unchanged.
		if (btAdapter.startDiscovery()) 
		{
			setProgressBarIndeterminateVisibility(true);
			setTitle("正在搜索蓝牙设备...");
            Log.d("Bluetooth","成功启动发现过程");
		}
		else
		{
            Log.e("Bluetooth","无法启动发现过程");
		}
    }
    
	/**
	 * Linear scan with exact string equality; it is used only for the available list, giving one
	 * row per distinct name-and-address string.
	 */
	private boolean deviceExists(String newdev, ArrayAdapter<String> arr) {		
		for(int i =0; i <arr.getCount(); i ++)
		{
			String s =arr.getItem(i) ;
			if(s.equals(newdev))
				return true ;
		}
		return false ;
	}
	

 	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 在蓝牙列表中，长时间点击，会弹出菜单。
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		if(btAdapter.isEnabled() ==false) {
			// No menu while the adapter is off; it is turned on for the next long press.
			btAdapter.enable() ;
			return ;
		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
		ListView list = (ListView) v;
		AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
		// Parsed the same way as in mBtDeviceClicked; the values stored below are read later by
		// onContextItemSelected.
		String device = list.getItemAtPosition(info.position).toString();
		// Placeholder rows have no address line and get no menu.
		if(device.indexOf('\n') < 0) {
			return ;
		}
		mBtDevName = device.split("\n")[0] ; 
		mBtDevChosen = device.substring(device.length() - 17) ;
		menu.setHeaderTitle(mBtDevName) ;
		
		// The device's current bond state picks which single menu item is offered.
		BluetoothDevice mBtdev = btAdapter.getRemoteDevice(mBtDevChosen) ;
		// Drops any items added by the superclass call, so exactly one item is shown.
		menu.clear() ;
        if(mBtdev.getBondState() == BluetoothDevice.BOND_BONDED ) 
        {
        	menu.add("Cancel Paired") ;
        } 
        else 
        {
            menu.add("Pair and Connect") ;
        }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Items are told apart by the title text set in onCreateContextMenu; both branches use
		// mBtDevChosen from the same long press.
		if(item.toString() == "Cancel Paired")
		{
			paired_cancel(mBtDevChosen) ;
		}
		else if(item.toString() == "Pair and Connect")
		{
			// No pairing is started; the address goes back to the caller just as if the row had
			// been tapped.
			activity_result_set(mBtDevChosen) ;
		}
		return super.onContextItemSelected(item);
	}


    @Override
	public void finish()  
    {
        // Unregister broadcast listeners
        try {
            // Unregistering here and again in onDestroy makes the second attempt throw
            // IllegalArgumentException, which the catch swallows; the same catch covers an early
            // finish in onCreate before registration.
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mPairingRequestReceiver);
        } catch (IllegalArgumentException e) {
            // 广播接收器尚未注册或已注销
        }
		super.finish();
	}

    @Override
	protected void onDestroy()  
    {
        try {
            // Reached after finish has already unregistered both receivers, or directly when the
            // system destroys the activity without finish.
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mPairingRequestReceiver);
        } catch (IllegalArgumentException e) {
            // 广播接收器尚未注册或已注销
        }
		super.onDestroy();
	}


	/////////////////////////////////////////////////////////////////////////
    private void bonded_devices_get() 
    {
		// ArrayAdapter.clear and add notify the ListView by default, so no explicit
		// notifyDataSetChanged is needed here.
		mPairedDevList.clear() ;

        // Get a set of currently paired devices
        Set<BluetoothDevice> paired = btAdapter.getBondedDevices();

        // If there are paired devices, add each one to the ArrayAdapter
        if (paired.size() > 0) 
        {
        	mPairedTitle.setVisibility(View.VISIBLE) ;
            for (BluetoothDevice device : paired) 
            {
                // A device with a null name shows as the text null before its address, since
                // string concatenation renders null that way.
                final String myDevName = device.getName() + "\n" + device.getAddress() ;
				mPairedDevList.add(myDevName);
            }
        } else {
        	mPairedTitle.setVisibility(View.GONE) ;
            // Placeholder without a newline, so taps and long presses on it do nothing.
            mPairedDevList.add("No Bonded Devices");
        }
	}
    
    // 通过反射调用隐藏的 removeBond 取消配对，解除后由广播刷新列表
    private void paired_cancel(String addr)
    {
		try 
		{
			BluetoothDevice remonteDevice = btAdapter.getRemoteDevice(addr) ;
	   		Class deviceClass = remonteDevice.getClass();
	        final String removeBond = "removeBond";
	        // removeBond is looked up on the device's runtime class; any failure, from a missing
	        // method to an invalid address, is caught and only printed, leaving the list as it
	        // was.
	        Method removeMethod = deviceClass.getMethod(removeBond);
	    	    	      removeMethod.invoke(remonteDevice);
	    	    	      // The list is refreshed again by mBroadcastReceiver once the device
	    	    	      // leaves BOND_BONDED.
			bonded_devices_get() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 请求权限结果回调（用于Android 6.0及以上）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code passed in onCreate.
        if (requestCode == 1) {  // 对应权限请求码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Bluetooth", "位置权限已授予");
            } else {
                Log.e("Bluetooth", "位置权限被拒绝，无法进行蓝牙设备搜索");
                // finish also unregisters the receivers, and the result stays RESULT_CANCELED.
                finish();  // 拒绝权限时退出活动
            }
        }
    }
}
