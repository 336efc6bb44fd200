package org.pridefen.capi.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fills the battery panel of a section page. getBatteryInformation makes battery_receiver, which
 * the activity registers for ACTION_BATTERY_CHANGED; each broadcast rewrites the panel text.
 */
public class ClsBatteryInfo {

	public static BroadcastReceiver battery_receiver;

	public void getBatteryInformation(RelativeLayout panel) {
		final TextView tvBattery = new TextView(panel.getContext());
		panel.addView(tvBattery);

		battery_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

				String strStatus = "Unknown";
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) strStatus = "Charging";
				else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) strStatus = "Discharging";
				else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) strStatus = "Not charging";
				else if (status == BatteryManager.BATTERY_STATUS_FULL) strStatus = "Full";

				String strHealth = "Unknown";
				if (health == BatteryManager.BATTERY_HEALTH_GOOD) strHealth = "Good";
				else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) strHealth = "Overheat";
				else if (health == BatteryManager.BATTERY_HEALTH_DEAD) strHealth = "Dead";
				else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) strHealth = "Over voltage";
				else if (health == BatteryManager.BATTERY_HEALTH_COLD) strHealth = "Cold";

				tvBattery.setText("Battery: " + (level * 100 / scale) + "%"
						+ "\nStatus: " + strStatus
						+ "\nHealth: " + strHealth
						+ "\nTemperature: " + (temperature / 10.0) + " \u00b0C"
						+ "\nVoltage: " + voltage + " mV");
			}
		};
	}
}
