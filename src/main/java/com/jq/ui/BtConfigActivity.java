// Stands in for the JQ printer SDK's com.jq.ui.BtConfigActivity; this is not the SDK's code.
// It is BtConfigLabelActivity (same screen and same result extras "Bluetooth Device Adrress" /
// "Bluetooth Device Name") on DemoApplication.btAdapter instead of labelbtAdapter.
package com.jq.ui;

import android.bluetooth.BluetoothAdapter;

public class BtConfigActivity extends BtConfigLabelActivity {

    @Override
    protected BluetoothAdapter getBtAdapter() {
        return mApp.btAdapter;
    }
}
