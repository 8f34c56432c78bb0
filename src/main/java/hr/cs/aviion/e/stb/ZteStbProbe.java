/*
 * Identifies a set-top box from a 32-character ID read from a system property, taking the model
 * code and MAC address from fixed positions in it.
 */
package hr.cs.aviion.e.stb;

public class ZteStbProbe implements StbDetector.StbProbe {

    private String stbId;
    private String modelCode;
    private String macAddress;
    private String modelName;

    public ZteStbProbe() {
        stbId = SystemProperties.getPropertyOrDefault("ro.cm.stb.STBID", null);
        // Characters 12 to 14 give the model code and 20 to 31 the twelve-character MAC. An ID
        // that is missing or of any other length is dropped, leaving every field null.
        if (stbId != null && stbId.length() == 32) {
            modelCode = stbId.substring(12, 15);
            macAddress = stbId.substring(20, 32);
        } else {
            stbId = null;
        }

        // Only one model code is recognised, and isModelSupported checks the same code.
        if (modelCode != null && modelCode.equals("357")) {
            modelName = "B860H";
        }
    }

    public String getStbId() {
        return stbId;
    }

    public boolean isModelSupported() {
        return modelCode != null && modelCode.equals("357");
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getVendor() {
        return "ZTE";
    }

}
