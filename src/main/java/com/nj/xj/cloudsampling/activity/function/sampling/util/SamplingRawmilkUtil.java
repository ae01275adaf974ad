/*
 * Moves an inspected enterprise's details and a truck's details through an Android Bundle and then
 * into a Sample. SetEnterpriseToBundle and SetTruckToBundle write under fixed string keys, and
 * SetBundleToSample reads the same keys back, so a key renamed in one place must be renamed in the
 * other. Nullable ids and flags are written only when present, and the reader treats a missing
 * long as 0, meaning not set. The sampling link stored in the bundle decides whose contact becomes
 * the sample's contact.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.util;

import android.os.Bundle;

import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.EStringNull;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.dao.Truck;

public class SamplingRawmilkUtil {

    public static void SetFarmToBundle(Bundle bundle, Enterprise farm){
    }

    /**
     * Expects a non-null enterprise. Each Long or Boolean field is put only when non-null, so a
     * null field leaves its key out of the bundle rather than storing 0 or false. Every string
     * field always gets a key, passed through DataUtility.getString, except rawmilkStationTypeStr,
     * which is stored as returned.
     */
    public static void SetEnterpriseToBundle(Bundle bundle, Enterprise enterprise){

        if (enterprise.getEnterpriseId()!=null){
            bundle.putLong("enterpriseId",enterprise.getEnterpriseId());
        }
        if(enterprise.getRawmilkStationId() != null) {
            bundle.putLong("rawmilkStationId", enterprise.getRawmilkStationId());
        }
        bundle.putString("ieName", DataUtility.getString(enterprise.getName()));
        if(enterprise.getProvince() != null) {
            bundle.putLong("ieprovince", enterprise.getProvince());
        }
        if(enterprise.getCity() != null) {
            bundle.putLong("iecity", enterprise.getCity());
        }
        if(enterprise.getCounty() != null) {
            bundle.putLong("iecounty", enterprise.getCounty());
        }
        bundle.putString("ieaddress", DataUtility.getString(enterprise.getAddress()));
        bundle.putString("iecontact", DataUtility.getString(enterprise.getContact()));
        bundle.putString("ietelephone", DataUtility.getString(enterprise.getTelephone()));
        bundle.putString("iefax", DataUtility.getString(enterprise.getFax()));
        bundle.putString("iezipCode", DataUtility.getString(enterprise.getZipCode()));
        bundle.putString("legalPerson", DataUtility.getString(enterprise.getLegalPerson()));
        bundle.putString("corporatePhone", DataUtility.getString(enterprise.getCorporatePhone()));
        bundle.putString("licenseNumber", DataUtility.getString(enterprise.getLicenseNumber()));
        if(enterprise.getIsBabyMilk() != null) {
            bundle.putBoolean("isBabyMilk", enterprise.getIsBabyMilk());
        }
        if(enterprise.getRawmilkStationType() != null) {
            bundle.putLong("rawmilkStationType", enterprise.getRawmilkStationType());
        }
        bundle.putString("rawmilkStationTypeStr", enterprise.getRawmilkStationTypeStr());

    }

    /**
     * A null truck still writes the five string keys, each as EStringNull.NullStr, but no id keys.
     * A non-null truck writes its ids only when they are non-null, under truckId and
     * truckStationId.
     */
    public static void SetTruckToBundle(Bundle bundle, Truck truck){

        if(truck != null) {
            if(truck.getTruckId() != null) {
                bundle.putLong("truckId", truck.getTruckId());
            }
            if(truck.getRawmilkTruckId() != null) {
                bundle.putLong("truckStationId", truck.getRawmilkTruckId());
            }
            bundle.putString("navicertNo", DataUtility.getString(truck.getNavicertNo()));
            bundle.putString("plateNumber", DataUtility.getString(truck.getPlateNumber()));
            bundle.putString("truckContact", DataUtility.getString(truck.getContact()));
            bundle.putString("truckTelephone", DataUtility.getString(truck.getTelephone()));
            bundle.putString("truckOwnerName", DataUtility.getString(truck.getOwnerName()));
        }
        else{
            bundle.putString("navicertNo", EStringNull.NullStr);
            bundle.putString("plateNumber", EStringNull.NullStr);
            bundle.putString("truckContact", EStringNull.NullStr);
            bundle.putString("truckTelephone", EStringNull.NullStr);
            bundle.putString("truckOwnerName", EStringNull.NullStr);
        }

    }

    /**
     * Fills the given sample from the keys written by the two Set methods above, plus
     * samplingLink, samplingLinkStr and hasForm, which no method in this class puts.
     * Bundle.getLong returns 0 for a missing key. So when an id guarded by != 0 is absent or
     * stored as 0, its setter is skipped and the sample keeps its previous value.
     */
    public static void SetBundleToSample(Bundle bundle, Sample sample) {
        if (sample == null){
            sample = new Sample();
        }

        // hasRawmilkStation tracks whether an enterprise id came through. An enterpriseId that is
        // 0 or missing gives false; any other value sets the inspection enterprise and gives true.
        if (bundle.getLong("enterpriseId")!=0){
            sample.setInspectionEnterprise(bundle.getLong("enterpriseId"));
            sample.setHasRawmilkStation(true);
        }else{
            sample.setHasRawmilkStation(false);
        }
        sample.setIename(DataUtility.getString(bundle.getString("ieName")));
        if(bundle.getLong("ieprovince") != 0) {
            sample.setIeprovince(bundle.getLong("ieprovince"));
        }
        if(bundle.getLong("iecity") != 0) {
            sample.setIecity(bundle.getLong("iecity"));
        }
        if(bundle.getLong("iecounty") != 0) {
            sample.setIecounty(bundle.getLong("iecounty"));
        }
        sample.setIeaddress(DataUtility.getString(bundle.getString("ieaddress")));
        sample.setIecontact(DataUtility.getString(bundle.getString("iecontact")));
        sample.setIetelephone(DataUtility.getString(bundle.getString("ietelephone")));
        sample.setIefax(DataUtility.getString(bundle.getString("iefax")));
        sample.setIezipCode(DataUtility.getString(bundle.getString("iezipCode")));
        sample.setLegalPerson(DataUtility.getString(bundle.getString("legalPerson")));
        sample.setCorporatePhone(DataUtility.getString(bundle.getString("corporatePhone")));
        sample.setLicenseNumber(DataUtility.getString(bundle.getString("licenseNumber")));
        // getBoolean defaults to false, so a missing isBabyMilk key (a null flag on the
        // enterprise) becomes false here.
        sample.setIsBabyMilk(bundle.getBoolean("isBabyMilk"));
        if(bundle.getLong("rawmilkStationType") != 0) {
            sample.setRawmilkStationType(bundle.getLong("rawmilkStationType"));
        }
        sample.setRawmilkStationTypeStr(DataUtility.getString(bundle.getString("rawmilkStationTypeStr")));
        if(bundle.getLong("samplingLink") != 0) {
            sample.setSamplingLink(bundle.getLong("samplingLink"));
        }
        sample.setSamplingLinkStr(DataUtility.getString(bundle.getString("samplingLinkStr")));
        // The sampling link picks the contact source. Truck takes truckContact and truckTelephone;
        // every other value, including an unset link, takes the enterprise contact. A Farm link
        // also sets hasRawmilkStation to false, even when an enterprise id was present.
        if(!ESamplingLink.Truck.equals(sample.getSamplingLink())) {
            sample.setSampleContact(DataUtility.getString(bundle.getString("iecontact")));
            sample.setSampleTelephone(DataUtility.getString(bundle.getString("ietelephone")));
            sample.setHasForm(false);
            if(ESamplingLink.Farm.equals(sample.getSamplingLink())) {
                sample.setHasRawmilkStation(false);
            }
        }
        else{
            sample.setSampleContact(DataUtility.getString(bundle.getString("truckContact")));
            sample.setSampleTelephone(DataUtility.getString(bundle.getString("truckTelephone")));
        }
        // Same 0-means-absent rule as enterpriseId. A null truck passed to SetTruckToBundle leaves
        // truckId out of the bundle, so hasTruck ends up false.
        if (bundle.getLong("truckId")!=0){
            sample.setTruck(bundle.getLong("truckId"));
            sample.setHasTruck(true);
        }else{
            sample.setHasTruck(false);
        }
        sample.setTruckNavicertNumber(DataUtility.getString(bundle.getString("navicertNo")));
        sample.setTruckCarNumber(DataUtility.getString(bundle.getString("plateNumber")));

        // The final hasForm value is decided here in every case: the bundle's flag when the key
        // exists, otherwise false.
        if (bundle.containsKey("hasForm"))
            sample.setHasForm(bundle.getBoolean("hasForm"));
        else
            sample.setHasForm(false);

    }


}
