/*
 * Parses a response into a CampaignItemInfosRes that callers read through the getter. The field
 * holds only the latest parse or set, and stays null until one of them has happened.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.CampaignItemInfosRes;

public class CampaignItemInfosHandler extends JsonHandler{
	private CampaignItemInfosRes campaignItemInfosRes;

	@Override
	public void parseJson(String result) {
		campaignItemInfosRes = JSONObject.parseObject(result, CampaignItemInfosRes.class);
	}

	public CampaignItemInfosRes getCampaignItemInfosRes() {
		return campaignItemInfosRes;
	}

	public void setCampaignItemInfosRes(
			CampaignItemInfosRes campaignItemInfosRes) {
		this.campaignItemInfosRes = campaignItemInfosRes;
	}

}
