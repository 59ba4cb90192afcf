/*
 * Writes every sensor the device reports, then the default NFC adapter, to the debug log under the
 * tag TEST, and returns null in every case.
 */
package com.evtanor.paperlessfactory.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.List;

public class SensorUtils {

    public static Sensor getDefaultRFIDSensor(@NonNull Context context) {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);

        for (Sensor sensor : deviceSensors){
            Log.d("TEST", sensor.toString());
        }

        NfcManager mNfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter mNfcAdapter = mNfcManager.getDefaultAdapter();
        // String.valueOf prints "null" when the device has no NFC adapter.
        Log.d("TEST", String.valueOf(mNfcAdapter));

        return null;
    }
}
