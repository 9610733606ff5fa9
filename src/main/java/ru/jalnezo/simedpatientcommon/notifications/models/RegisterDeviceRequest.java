/*
 * Device registration request that carries a token and appName along with medorgId, barcode and
 * phone.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

public class RegisterDeviceRequest {
    public int medorgId;
    public String barcode;
    public String phone;
    public String token;
    public String appName;
    /**
     * Final and initialized inline, so every instance reports "Android" and it cannot be
     * reassigned.
     */
    public final String appType = "Android";

    @Override
    public String toString() {
        // Prints all six fields, token included, on one line.
        return "RegisterDeviceRequest{" +
                "medorgId=" + medorgId +
                ", barcode='" + barcode + '\'' +
                ", phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                ", appName='" + appName + '\'' +
                ", appType='" + appType + '\'' +
                '}';
    }
}
