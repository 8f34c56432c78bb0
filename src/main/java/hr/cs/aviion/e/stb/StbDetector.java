/*
 * Scores how likely the device is a set-top box and tries to identify its model. The single
 * instance scans system features for hdmi and ethernet names, counts sensors, and builds an
 * accuracy score that isStb compares with 0.55. It then asks each registered probe in turn and
 * keeps the first supported one as the detected device. The score and the device are computed
 * independently.
 */
package hr.cs.aviion.e.stb;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Iterator;

public class StbDetector {

    private static StbDetector instance = null;
    private boolean hdmiPresent = false;
    private boolean ethernetPresent = false;
    private boolean sensorsPresent = false;
    private int sensorCount = 0;
    private StbDevice detectedDevice = null;
    private ArrayList<StbProbe> probes = new ArrayList<>();

    private double accuracy = 0;

    private StbDetector(Context context) {
        PackageManager pm = context.getPackageManager();
        checkSystemFeatures(pm);

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        checkSensors(sensorManager);

        // Probes must be added before detectDevice, which only walks this list; the order of
        // adding decides which probe wins.
        probes.add(new ZteStbProbe());

        detectDevice();

    }

    public static StbDetector getInstance(Context context) {
        // Only the first call's context is used; later calls return the same detector whatever
        // context they pass.
        if (instance == null) {
            instance = new StbDetector(context);
        }
        return instance;
    }

    private void detectDevice() {
        for (Iterator<StbProbe> iterator = probes.iterator(); iterator.hasNext(); ) {
            StbProbe probe = iterator.next();
            // The first supported probe fills the device and the loop stops. If none is supported,
            // detectedDevice stays null and toString omits the device lines.
            if (probe.isModelSupported()) {
                detectedDevice = new StbDevice(probe.getStbId());
                detectedDevice.setVendor(probe.getVendor());
                detectedDevice.setModelName(probe.getModelName());
                detectedDevice.setMacAddress(probe.getMacAddress());
                detectedDevice.setModelCode(probe.getModelCode());
                break;
            }
        }

    }

    public String describeDetection() {
        String outText = "isStbDevice= " + isStb();
        if (isStb()) {
            outText += " (accuracy= " + accuracy + ")";
        }
        return outText;
    }

    public String toString() {
        String outText = "StbDetection: " + describeDetection();

        outText += "\n    hdmiPresent= " + hdmiPresent;
        outText += "\n    ethernetPresent= " + ethernetPresent;

        outText += "\n    sensorsPresent= " + sensorsPresent;
        if (sensorsPresent) {
            outText += " (sensorsCount= " + sensorCount + ")";
        }

        if (detectedDevice != null) {
            outText += "\n    STB Device= " + detectedDevice.describe();
            outText += "\n    MAC Address= " + detectedDevice.getMacAddress();
            outText += "\n    STB ID= " + detectedDevice.getStbId();
        }


        return outText;
    }

    private void checkSystemFeatures(PackageManager pm) {
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        // Weights add once per matching feature name, so two features containing hdmi give 1.0,
        // and one name can add both weights.
        for (FeatureInfo feature : features) {
            if (feature.name != null) {
                if (feature.name.contains("hdmi")) {
                    hdmiPresent = true;
                    accuracy += 0.5;
                }

                if (feature.name.contains("ethernet")) {
                    ethernetPresent = true;
                    accuracy += 0.2;

                }
            }
        }
    }

    private void checkSensors(SensorManager sensorManager) {
        sensorCount = sensorManager.getSensorList(Sensor.TYPE_ALL).size();
        // No sensors adds 0.2, otherwise each sensor subtracts 0.01. For example, one hdmi feature
        // with no sensors scores 0.7, but with five sensors it scores 0.45.
        if (sensorCount == 0) {
            accuracy += 0.2;
        } else {
            sensorsPresent = true;
            accuracy -= 0.01 * sensorCount;
        }

        String dbg = "sensorsPresent= " + sensorsPresent;
        if (sensorsPresent) {
            dbg += " (sensorCount= " + sensorCount + ")";
        }
        dbg = "checkSensorPresence: " + dbg;
    }

    public boolean isStb() {
        // The score must be strictly above 0.55, so one ethernet feature plus no sensors gives
        // only 0.4 and is not enough without an hdmi-named feature.
        return accuracy > 0.55;
    }

    interface StbProbe {

        boolean isModelSupported();

        String getStbId();

        String getVendor();

        String getModelName();

        String getModelCode();

        String getMacAddress();
    }
}
