// Stand-in for Baidu's location SDK (com.baidu.location), written for this project: the
// settings handed to LocationClient, kept as given.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Baidu's enum also has Hight_Accuracy and Device_Sensors.
		 */
		Battery_Saving
	}

	private LocationMode locationMode;
	private boolean openGps;
	private String coorType;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
