/*
 * Helpers shared by the sampling screens. They copy an enterprise into a Sample as either its
 * production or its inspection enterprise, derive the next sampling number from a code, define a
 * set of integer codes, and fill in a sample's GPS position and address. SetPenterprise and
 * SetIenterprise have the same shape and differ only in which Sample fields they write. The
 * location path is asynchronous: getSamplingLocation1 returns at once, and the sample is updated
 * later, in a callback, and only if a last location is known.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.util;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SamplingUtil {
    /**
     * A null enterprise sets all ten production fields to null instead of leaving their old
     * values.
     */
    public static void SetPenterprise(Enterprise enterprise, Sample sample){
        if (enterprise != null) {
            sample.setProductionEnterprise(enterprise.getEnterpriseId());
            sample.setPename(enterprise.getName());
            sample.setPeaddress(enterprise.getAddress());
            sample.setPecontact(enterprise.getContact());
            sample.setPetelephone(enterprise.getTelephone());
            sample.setPefax(enterprise.getFax());
            sample.setPezipCode(enterprise.getZipCode());
            sample.setPeprovince(enterprise.getProvince());
            sample.setPecity(enterprise.getCity());
            sample.setPecounty(enterprise.getCounty());
        } else {
            sample.setProductionEnterprise(null);
            sample.setPename(null);
            sample.setPeaddress(null);
            sample.setPecontact(null);
            sample.setPetelephone(null);
            sample.setPefax(null);
            sample.setPezipCode(null);
            sample.setPeprovince(null);
            sample.setPecity(null);
            sample.setPecounty(null);
        }
    }

    /**
     * Same as SetPenterprise but for the inspection fields; null sets them all to null. Unlike the
     * bundle path, province, city and county are copied even when they are null.
     */
    public static void SetIenterprise(Enterprise enterprise, Sample sample){
        if (enterprise != null) {
            sample.setInspectionEnterprise(enterprise.getEnterpriseId());
            sample.setIename(enterprise.getName());
            sample.setIeaddress(enterprise.getAddress());
            sample.setIecontact(enterprise.getContact());
            sample.setIetelephone(enterprise.getTelephone());
            sample.setIefax(enterprise.getFax());
            sample.setIezipCode(enterprise.getZipCode());
            sample.setIeprovince(enterprise.getProvince());
            sample.setIecity(enterprise.getCity());
            sample.setIecounty(enterprise.getCounty());
        }else{
            sample.setInspectionEnterprise(null);
            sample.setIename(null);
            sample.setIeaddress(null);
            sample.setIecontact(null);
            sample.setIetelephone(null);
            sample.setIefax(null);
            sample.setIezipCode(null);
            sample.setIeprovince(null);
            sample.setIecity(null);
            sample.setIecounty(null);
        }
    }

    // Increments the trailing number of the code, keeping its zero-padded width; returns "" on failure
    public static String GenerateSamplingNo(String code){
        String curSamplingNo = "";
        try {
            char[] chars = code.toCharArray();
            int index = chars.length - 1;
            String lastChars = "";
            // Collects the run of digits at the end of the code. index stops on the last
            // non-digit, or at -1 when the whole code is digits.
            for (; index >= 0 && Character.isDigit(chars[index]); index--) {
                lastChars = chars[index] + lastChars;
            }

            if (!TextUtils.isEmpty(lastChars)) {
                String prefix = code.substring(0, index + 1);
                Integer length = lastChars.length();
                // Example: "AB009" gives prefix "AB", length 3 and id 10, so the result is
                // "AB010". "AB999" gives "AB1000", since %0Nd only sets a minimum width. A code
                // with no trailing digit yields "".
                Long id = Long.parseLong(lastChars) + 1;
                curSamplingNo = prefix + String.format("%0" + length + "d", id);
            }
        } catch (Throwable t) {
        }
        return curSamplingNo;
    }

    /**
     * Ten integer codes with distinct values: 1, then 10 to 50 in steps of 10, then 100 to 130 in
     * steps of 10.
     */
    static final public  int REQUEST_BT_ENABLE=10;
    final static public   int REQUEST_BT_Label_ADDR=20;
    final static public   int REQUEST_BT_Common_ADDR=30;
    final static public   int Edit_enterprise=40;
    final static public  int Print_SampleInfo=50;

    static final public  int SCAN_CODE = 1;
    static final public  int ADD_ENTERPRISE_Inspection = 100;
    static final public  int EDIT_ENTERPRISE_Inspection = 110;
    static final public  int ADD_ENTERPRISE_Product = 120;
    static final public  int EDIT_ENTERPRISE_Product = 130;


    /**
     * Works only when Google Play services reports SUCCESS; otherwise it returns without touching
     * the sample. The listeners are registered with the activity, so they run on its main thread
     * and are removed when the activity stops.
     */
    static public void getSamplingLocation1(final Activity mActivity, final Sample sample) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(mActivity);
        // Google Play Services is available.
        if (status == ConnectionResult.SUCCESS) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            double gpsLatitude, gpsLongitude;
                            // A null last location leaves both the coordinates and the address
                            // untouched.
                            if (location != null) {
                                gpsLatitude = location.getLatitude();
                                gpsLongitude = location.getLongitude();
                                sample.setGpsLatitude(gpsLatitude);
                                sample.setGpsLongitude(gpsLongitude);

                                Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
                                List<Address> addresses = null;
                                try {
                                    // Asks the platform geocoder for at most one address. If it
                                    // throws an IOException, the exception is printed and the
                                    // coordinates already set are kept, with no address.
                                    addresses = geocoder.getFromLocation(gpsLatitude, gpsLongitude, 1);

                                    if (addresses != null && addresses.size() > 0) {
                                        //获得地址
                                        String addressLine = addresses.get(0).getAddressLine(0);
                                        // 城市
                                        String locality = addresses.get(0).getLocality();
                                        // 省
                                        String adminArea = addresses.get(0).getAdminArea();

                                        // The address is built from the admin area, then the
                                        // locality, then the first address line, in that order.
                                        String curAddr = DataUtility.appendString(adminArea, "", locality);
                                        curAddr = DataUtility.appendString(curAddr, "", addressLine);
                                        sample.setGpsAddress(curAddr);


                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .addOnFailureListener(mActivity,
                            new OnFailureListener(){

                                @Override
                                public void onFailure(Exception e) {
                                }});
        }

    }
}
