/*
 * Holds one doctor's profile as a serializable bean: account and identity data, hospital and
 * department, ratings and counts kept as strings, two appointment numbers, timestamps and two
 * flags. Each field is read and written only through its plain getter and setter. There are no
 * checks or conversions, so nulls and any string content pass straight through. The nested
 * SatisCount holds eight rating counts and is the only part with logic: its getters turn a missing
 * count into "0". toString gives a one-line dump of most, but not all, fields.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description:医生实体类
 * @FileName:DoctorInfo.java
 * @Package com.elterel.user.model
 *
 */
public class DoctorInfo implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable after compatible edits to the class;
	 * changing it makes previously serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String accountName;
	/**
	 * A primitive int, so an unset value reads as 0 rather than null and cannot show that it is
	 * missing; the same holds for pmAppointNum, doctorAge, doctorHeadId, loginId and doctorSex.
	 */
	private int amAppointNum;
	private String certificatePhoteId;
	/**
	 * Date is mutable and the getter and setter hand over the same object without copying, so a
	 * caller that changes the returned Date also changes this bean; the same applies to lastTime
	 * and updatetime.
	 */
	private Date createtime;
	private int doctorAge;
	private String doctorCardID;
	private String doctorCertificate;
	private String doctorDepart;
	private String doctorEvaluation;
	private String doctorGrade;
	private String doctorHeadPath;
	private int doctorHeadId;
	private String doctorHospitalId;
	private String doctorHospitalName;
	private String doctorId;
	private String doctorIntroduce;
	private String doctorName;
	/**
	 * Stored as a bare int with no range check; its coding is decided by whoever fills the bean.
	 */
	private int doctorSex;
	private String doctorSpeciality;
	private String doctorTel;
	/**
	 * These four values are strings, not numbers, so callers must parse them, and an unset one is
	 * null rather than 0.
	 */
	private String effectSatisfaction;	// 效果评分
	private String serviceSatisfaction;	// 服务评分
	private String evalNum;	// 评价数
	private String friendsNum;	// 关注数
	/**
	 * Holds an instance of the inner class below; it stays null until setSatisCount is called,
	 * because getSatisCount never creates one.
	 */
	private SatisCount satisCount;
	private String id;
	/**
	 * Exposed through getIsFriend and setIsFriend rather than isFriend(), so java.beans
	 * introspection reports a property named isFriend; isOnOff follows the same pattern.
	 */
	private boolean isFriend;
	private boolean isOnOff;
	
	private String fromFriendName;
	private String keyStr;
	private Date lastTime;
	private int loginId;
	private int pmAppointNum;
	private String remark;
	
	private String symbol;
	private Date updatetime;
	
	/**
	 * Kept and returned as plain text, and left out of toString.
	 */
	private String docIMToken;	// IM token

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getAmAppointNum() {
		return amAppointNum;
	}

	public void setAmAppointNum(int amAppointNum) {
		this.amAppointNum = amAppointNum;
	}

	public String getCertificatePhoteId() {
		return certificatePhoteId;
	}

	public void setCertificatePhoteId(String certificatePhoteId) {
		this.certificatePhoteId = certificatePhoteId;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public int getDoctorAge() {
		return doctorAge;
	}

	public void setDoctorAge(int doctorAge) {
		this.doctorAge = doctorAge;
	}

	public String getDoctorCardID() {
		return doctorCardID;
	}

	public void setDoctorCardID(String doctorCardID) {
		this.doctorCardID = doctorCardID;
	}

	public String getDoctorCertificate() {
		return doctorCertificate;
	}

	public void setDoctorCertificate(String doctorCertificate) {
		this.doctorCertificate = doctorCertificate;
	}

	public String getDoctorDepart() {
		return doctorDepart;
	}

	public void setDoctorDepart(String doctorDepart) {
		this.doctorDepart = doctorDepart;
	}

	public String getDoctorEvaluation() {
		return doctorEvaluation;
	}

	public void setDoctorEvaluation(String doctorEvaluation) {
		this.doctorEvaluation = doctorEvaluation;
	}

	public String getDoctorGrade() {
		return doctorGrade;
	}

	public void setDoctorGrade(String doctorGrade) {
		this.doctorGrade = doctorGrade;
	}

	public int getDoctorHeadId() {
		return doctorHeadId;
	}

	public void setDoctorHeadId(int doctorHeadId) {
		this.doctorHeadId = doctorHeadId;
	}

	public String getDoctorHospitalId() {
		return doctorHospitalId;
	}

	public void setDoctorHospitalId(String doctorHospitalId) {
		this.doctorHospitalId = doctorHospitalId;
	}

	public String getDoctorHospitalName() {
		return doctorHospitalName;
	}

	public void setDoctorHospitalName(String doctorHospitalName) {
		this.doctorHospitalName = doctorHospitalName;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorIntroduce() {
		return doctorIntroduce;
	}

	public void setDoctorIntroduce(String doctorIntroduce) {
		this.doctorIntroduce = doctorIntroduce;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public int getDoctorSex() {
		return doctorSex;
	}

	public void setDoctorSex(int doctorSex) {
		this.doctorSex = doctorSex;
	}

	public String getDoctorSpeciality() {
		return doctorSpeciality;
	}

	public void setDoctorSpeciality(String doctorSpeciality) {
		this.doctorSpeciality = doctorSpeciality;
	}

	public String getDoctorTel() {
		return doctorTel;
	}

	public void setDoctorTel(String doctorTel) {
		this.doctorTel = doctorTel;
	}

	public String getFromFriendName() {
		return fromFriendName;
	}

	public void setFromFriendName(String fromFriendName) {
		this.fromFriendName = fromFriendName;
	}

	public String getKeyStr() {
		return keyStr;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public int getPmAppointNum() {
	return pmAppointNum;
	}

	public void setPmAppointNum(int pmAppointNum) {
		this.pmAppointNum = pmAppointNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public String getDoctorHeadPath() {
		return doctorHeadPath;
	}

	public void setDoctorHeadPath(String doctorHeadPath) {
		this.doctorHeadPath = doctorHeadPath;
	}

	/**
	 * Concatenates the fields into one string, printing nested dates through their own toString
	 * and null fields as "null". effectSatisfaction, serviceSatisfaction, evalNum, friendsNum,
	 * satisCount, isFriend, isOnOff and docIMToken are not included.
	 */
	@Override
	public String toString() {
		return "DoctorInfo [accountName=" + accountName + ", amAppointNum=" + amAppointNum + ", certificatePhoteId="
				+ certificatePhoteId + ", createtime=" + createtime + ", doctorAge=" + doctorAge + ", doctorCardID="
				+ doctorCardID + ", doctorCertificate=" + doctorCertificate + ", doctorDepart=" + doctorDepart
				+ ", doctorEvaluation=" + doctorEvaluation + ", doctorGrade=" + doctorGrade 
				+ ", doctorHeadPath=" + doctorHeadPath + ", doctorHeadId=" + doctorHeadId + ", doctorHospitalId=" + doctorHospitalId
				+ ", doctorHospitalName=" + doctorHospitalName + ", doctorId=" + doctorId + ", doctorIntroduce="
				+ doctorIntroduce + ", doctorName=" + doctorName + ", doctorSex=" + doctorSex + ", doctorSpeciality="
				+ doctorSpeciality + ", doctorTel=" + doctorTel + ", fromFriendName=" + fromFriendName 
				+ ", id=" + id + ", keyStr=" + keyStr + ", lastTime=" + lastTime + ", loginId=" + loginId
				+ ", pmAppointNum=" + pmAppointNum + ", remark=" + remark + ", symbol=" + symbol + ", updatetime="
				+ updatetime + "]";
	}

	public String getEvalNum() {
		return evalNum;
	}

	public void setEvalNum(String evalNum) {
		this.evalNum = evalNum;
	}

	public String getEffectSatisfaction() {
		return effectSatisfaction;
	}

	public void setEffectSatisfaction(String effectSatisfaction) {
		this.effectSatisfaction = effectSatisfaction;
	}

	public String getServiceSatisfaction() {
		return serviceSatisfaction;
	}

	public void setServiceSatisfaction(String serviceSatisfaction) {
		this.serviceSatisfaction = serviceSatisfaction;
	}

	public String getFriendsNum() {
		return friendsNum;
	}

	public void setFriendsNum(String friendsNum) {
		this.friendsNum = friendsNum;
	}

	public SatisCount getSatisCount() {
		return satisCount;
	}

	public void setSatisCount(SatisCount satisCount) {
		this.satisCount = satisCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	/**
	 * A non-static inner class, so each instance keeps a hidden reference to a DoctorInfo and is
	 * created with doctorInfo.new SatisCount(). Serializing it also serializes that enclosing
	 * DoctorInfo.
	 */
	public class SatisCount implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The eight count fields are package-private, so code in this package can read a raw null
		 * here that the getters would hide.
		 */
		String service1;
		String service2;
		String service3;
		String service4;
		String effect1;
		String effect2;
		String effect3;
		String effect4;
		
		public String getService1() {
			// Lazy default: a null count is replaced by "0" and written back into the field, so
			// the getter never returns null. Only null is replaced; an empty string is returned as
			// it is. Example: on a fresh SatisCount, getService1() returns "0", and afterwards
			// service1 itself holds "0".
			if(service1==null){
				service1="0";
			}
			return service1;
		}
		public void setService1(String service1) {
			this.service1 = service1;
		}
		public String getService2() {
			// Same null-to-"0" write-back as getService1.
			if(service2==null){
				service2="0";
			}
			return service2;
		}
		public void setService2(String service2) {
			this.service2 = service2;
		}
		public String getService3() {
			if(service3==null){
				service3="0";
			}
			return service3;
		}
		public void setService3(String service3) {
			this.service3 = service3;
		}
		public String getService4() {
			if(service4==null){
				service4="0";
			}
			return service4;
		}
		public void setService4(String service4) {
			this.service4 = service4;
		}
		public String getEffect1() {
			// The effect counts follow the same null-to-"0" rule as the service counts.
			if(effect1==null){
				effect1="0";
			}
			return effect1;
		}
		public void setEffect1(String effect1) {
			this.effect1 = effect1;
		}
		public String getEffect2() {
			if(effect2==null){
				effect2="0";
			}
			return effect2;
		}
		public void setEffect2(String effect2) {
			this.effect2 = effect2;
		}
		public String getEffect3() {
			if(effect3==null){
				effect3="0";
			}
			return effect3;
		}
		public void setEffect3(String effect3) {
			this.effect3 = effect3;
		}
		public String getEffect4() {
			if(effect4==null){
				effect4="0";
			}
			return effect4;
		}
		public void setEffect4(String effect4) {
			this.effect4 = effect4;
		}
		/**
		 * Reads the fields directly, not through the getters, so a count that was never fetched or
		 * set still prints as null here.
		 */
		@Override
		public String toString() {
			return "SatisCount [service1=" + service1 + ", service2=" + service2 + ", service3=" + service3
					+ ", service4=" + service4 + ", effect1=" + effect1 + ", effect2=" + effect2 + ", effect3="
					+ effect3 + ", effect4=" + effect4 + "]";
		}
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	/**
	 * A primitive boolean, so an unset flag reads as false.
	 */
	public boolean getIsOnOff() {
		return isOnOff;
	}

	public void setIsOnOff(boolean isOnOff) {
		this.isOnOff = isOnOff;
	}

	public String getDocIMToken() {
		return docIMToken;
	}

	public void setDocIMToken(String docIMToken) {
		this.docIMToken = docIMToken;
	}

	
}
