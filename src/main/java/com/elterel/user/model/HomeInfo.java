/*
 * Holds the home page response: generic object and array slots, paging, a result code and message,
 * and a nested ResultMap. The ResultMap carries three doctor counts, a list of notices and one
 * advert. Everything is set and read through plain accessors with no checks, and the constructor
 * leaves all fields null.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:首页model
 * @FileName:HomeInfo.java
 * @Package com.elterel.user.model
 *
 */
public class HomeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Object object;
	/**
	 * A raw Object array, so element types are not checked; the getter returns this same array,
	 * and writes into it change this object.
	 */
	private Object[] objectList;

	private Paging paging;
	private String resultCode;
	private ResultMap resultMap;
	private String resultMassage;

	public HomeInfo() {
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object[] getObjectList() {
		return objectList;
	}

	public void setObjectList(Object[] objectList) {
		this.objectList = objectList;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public ResultMap getResultMap() {
		return resultMap;
	}

	public void setResultMap(ResultMap resultMap) {
		this.resultMap = resultMap;
	}

	public String getResultMassage() {
		return resultMassage;
	}

	public void setResultMassage(String resultMassage) {
		this.resultMassage = resultMassage;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	/**
	 * A non-static inner class, so it needs an enclosing HomeInfo to be created, and serializing
	 * it brings that HomeInfo along.
	 */
	public class ResultMap implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The three counts are ints, so a count that is never set reads as 0.
		 */
		private int neerbyDocNum;
		private List<AdvertInfo> isNotice;
		private int recommendDocNum;
		private int friendsDocNum;
		private AdvertInfo isAdverting;

		public int getNeerbyDocNum() {
			return neerbyDocNum;
		}

		public void setNeerbyDocNum(int neerbyDocNum) {
			this.neerbyDocNum = neerbyDocNum;
		}

		public int getRecommendDocNum() {
			return recommendDocNum;
		}

		public void setRecommendDocNum(int recommendDocNum) {
			this.recommendDocNum = recommendDocNum;
		}

		public int getFriendsDocNum() {
			return friendsDocNum;
		}

		public void setFriendsDocNum(int friendsDocNum) {
			this.friendsDocNum = friendsDocNum;
		}

		public AdvertInfo getIsAdverting() {
			return isAdverting;
		}

		/**
		 * The parameter name differs from the field, but the setter assigns isAdverting directly.
		 */
		public void setIsAdverting(AdvertInfo advertInfo) {
			this.isAdverting = advertInfo;
		}

		public List<AdvertInfo> getIsNotice() {
			return isNotice;
		}

		public void setIsNotice(List<AdvertInfo> isNotice) {
			this.isNotice = isNotice;
		}

	}

}
