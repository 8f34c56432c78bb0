/*
 * Carries a device list together with the deleteFreezePeriod and monthlyDeletesLeft counters as
 * plain fields, with no checks in the setters; both counters stay 0 until set.
 */
package hr.cs.aviion.core.model;

import java.util.ArrayList;

public class DeviceListResult {
    private int deleteFreezePeriod;
    private ArrayList<Device> devices;
    private int monthlyDeletesLeft;

    public int getDeleteFreezePeriod() {
        return deleteFreezePeriod;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until setDevices is called.
     */
    public ArrayList<Device> getDevices() {
        return devices;
    }

    public int getMonthlyDeletesLeft() {

        return monthlyDeletesLeft;
    }

    public void setDeleteFreezePeriod(int deleteFreezePeriod) {
        this.deleteFreezePeriod = deleteFreezePeriod;
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    public void setMonthlyDeletesLeft(int monthlyDeletesLeft) {
        this.monthlyDeletesLeft = monthlyDeletesLeft;
    }
}
