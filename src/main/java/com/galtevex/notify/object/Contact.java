package com.galtevex.notify.object;

/**
 * A contact of the device, stored by Gson in MySharedPreferences. The color (0 to 3) is drawn at
 * random when the contact is first stored.
 */
public class Contact {

    private String idOnDevice;
    private String name;
    private String phoneNumber;
    private String email;
    private int color;

    public String getIdOnDevice() {
        return idOnDevice;
    }

    public void setIdOnDevice(String idOnDevice) {
        this.idOnDevice = idOnDevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
