// Stand-in for Baidu's location SDK (com.baidu.location), written for this project: receives
// the fix that LocationClient reports, or null when the device has none.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
