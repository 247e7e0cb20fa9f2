/*
 * Serializable pair holding a string key and the list of ConsultInfo records filed under it. Its
 * toString prints both under the label "ConsultInfoT", so log lines carry that label rather than
 * this class name.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class ConsultInfosT implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private List<ConsultInfo> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

	public List<ConsultInfo> getValue() {
		return value;
	}

	public void setValue(List<ConsultInfo> value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ConsultInfoT [key=" + key + ", value=" + value + "]";
	}
   
}
