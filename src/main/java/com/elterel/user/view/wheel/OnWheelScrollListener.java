/*
 * Callbacks an AbstractWheel gives when a drag starts and once it has settled.
 */
package com.elterel.user.view.wheel;

/**
 * Told when the user starts turning a wheel and when the wheel has come to rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
