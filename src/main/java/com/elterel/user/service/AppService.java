package com.elterel.user.service;

public class AppService {
	private static DoctorService doctorService;
	private static CaseService caseService;
	private static VisityService visityService;
	private static UserService userService;
	private static HospitalService hospitalService;
	private static CityService cityService;
	private static ConsultService consultService;
	private static CampaignService campaignService;
	private static NewsService newsService;

	public static DoctorService getDoctorService() {
		if (doctorService == null) {
			doctorService = new DoctorService();
		}
		return doctorService;
	}

	public static CaseService getCaseService() {
		if (caseService == null) {
			caseService = new CaseService();
		}
		return caseService;
	}

	public static VisityService getVisityService() {
		if (visityService == null) {
			visityService = new VisityService();
		}
		return visityService;
	}

	public static UserService getUserService() {
		if (userService == null) {
			userService = new UserService();
		}
		return userService;
	}

	public static HospitalService getHospitalService() {
		if (hospitalService == null) {
			hospitalService = new HospitalService();
		}
		return hospitalService;
	}

	public static CityService getCityService() {
		if (cityService == null) {
			cityService = new CityService();
		}
		return cityService;
	}
	
	
	public static ConsultService getConsultService(){
		if(consultService == null){
			consultService = new ConsultService();
		}
		return consultService;
	}
	
	public static CampaignService getCampaignService(){
		if(campaignService == null){
			campaignService = new CampaignService();
		}
		return campaignService;
	}
	
	public static NewsService getNewsService(){
		if(newsService == null){
			newsService = new NewsService();
		}
		return newsService;
	}

}
