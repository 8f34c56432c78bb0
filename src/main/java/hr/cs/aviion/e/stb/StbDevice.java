/*
 * Carries the identity a probe reports for a set-top box: vendor, model name and code, MAC
 * address, and an ID fixed at construction while the rest are set afterwards. describe gives a
 * one-line label, and toString adds the MAC address and ID on a second line; unset fields print as
 * null.
 */
package hr.cs.aviion.e.stb;

public class StbDevice {

    private String vendor;
    private String modelName;
    private String modelCode;
    private String stbId;
    private String macAddress;

    public StbDevice(String stbId) {
        this.stbId = stbId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getStbId() {
        return stbId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String toString() {
        String outText = String.format("SupportedDevice: %s %s (model ID: %s)", vendor, modelName, modelCode);
        outText += String.format("\n   MAC address: %s ; ID: %s ", macAddress, stbId);

        return outText;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String describe() {
        return String.format("%s %s (%s)", vendor, modelName, modelCode);
    }
}
