package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.CampaignItemInfosRes;

public class CampaignItemInfosHandler extends JsonHandler{
	private CampaignItemInfosRes campaignItemInfosRes;

	@Override
	public void parseJson(String result) {
		// Replaces the stored item result on every call.
		campaignItemInfosRes = JSONObject.parseObject(result, CampaignItemInfosRes.class);
	}

	/**
	 * This getter and its setter wrap campaignItemInfosRes, whatever their names say.
	 */
	public CampaignItemInfosRes getCampaignTypeInfosRes() {
		return campaignItemInfosRes;
	}

	public void setCampaignTypeInfosRes(
			CampaignItemInfosRes campaignItemInfosRes) {
		this.campaignItemInfosRes = campaignItemInfosRes;
	}

}
