/*
 * Keeps the telephony service taken from an activity and offers the line number and a carrier
 * label, both directly and as script commands. onCreate must run before either getter or command
 * is used, because both read the static telephonyManager field, which stays null until then.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCard {
	private static TelephonyManager telephonyManager;

    public static String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }

    /**
     * Matches the start of the subscriber ID against fixed prefixes. The default label is kept
     * when the ID is null or matches no prefix. For example, an ID beginning "46001" gives "CUCC",
     * and one beginning "46099" keeps "CMCC".
     */
    public static String getProvidersName() {
        String ProvidersName = "CMCC";
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                ProvidersName = "CMCC";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "CUCC";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "CTCC";
            }
        }
        return ProvidersName;
    }

	public static void onCreate(Activity activity) {
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Both commands ignore arguments and push one string each; pushString turns a null phone
	 * number into nil, so one result is always counted.
	 */
	public static void onRegisterScript() {
		ScriptEngine.register("SIMCard.getNativePhoneNumber", new ScriptCommand() {
			@Override
			public void run(ScriptEngine se) {
				se.pushString(getNativePhoneNumber());
			}
		});

		ScriptEngine.register("SIMCard.getProvidersName", new ScriptCommand() {
			@Override
			public void run(ScriptEngine se) {
				se.pushString(getProvidersName());
			}
		});
	}
}
