/*
 * Holds resultCode and resultMassage as Strings, so test the code with equals; the nested object
 * carries the returned path.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * Reply of a head photo change: resultMap holds the new photo's path.
 */
public class UserHeadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultCode;
	private String resultMassage;
	private ResultMap resultMap;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMassage() {
		return resultMassage;
	}

	public void setResultMassage(String resultMassage) {
		this.resultMassage = resultMassage;
	}

	public ResultMap getResultMap() {
		return resultMap;
	}

	public void setResultMap(ResultMap resultMap) {
		this.resultMap = resultMap;
	}

	/**
	 * A non-static inner class, so each ResultMap belongs to an enclosing UserHeadInfo and is
	 * serialized together with it.
	 */
	public class ResultMap implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Reading this needs a null check on getResultMap first, since the outer object may have
		 * no resultMap set.
		 */
		private String headPhotoPath;

		public String getHeadPhotoPath() {
			return headPhotoPath;
		}

		public void setHeadPhotoPath(String headPhotoPath) {
			this.headPhotoPath = headPhotoPath;
		}
	}
}
