package com.dorreren.creat.home.model;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * State of the ESP-Touch form in AddEquipActivity. The activity assigns the views once, changes
 * the plain fields, then calls invalidateAll to show them.
 */
public class EspTouchViewModel {

    public TextView apSsidTV;
    public TextView apBssidTV;
    public EditText apPasswordEdit;
    /** TextView rather than EditText, so either kind of view in the layout fits. */
    public TextView deviceCountEdit;
    public TextView messageView;
    public Button confirmBtn;

    public String ssid;
    /** Raw SSID bytes as the system reports them; null when only ssid is known. */
    public byte[] ssidBytes;
    public String bssid;
    public CharSequence message;
    public boolean confirmEnable;

    /**
     * Writes ssid, bssid and message into their views and enables the confirm button from
     * confirmEnable.
     */
    public void invalidateAll() {
        apSsidTV.setText(ssid);
        apBssidTV.setText(bssid);
        messageView.setText(message);
        confirmBtn.setEnabled(confirmEnable);
    }
}
