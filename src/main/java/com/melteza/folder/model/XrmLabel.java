package com.melteza.folder.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A label of the 139 server (an XRM folder), kept as the JSON object that XrmLabelStore saves:
 * "id", "name" and "color_id" (the index of its colour).
 */
public class XrmLabel extends JSONObject {

	public XrmLabel() {
	}

	/** A copy of a stored label */
	public XrmLabel(JSONObject stored) {
		Iterator<String> keys = stored.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			set(key, stored.opt(key));
		}
	}

	private void set(String key, Object value) {
		try {
			put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getId() {
		return optString("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getName() {
		return optString("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setColorId(String colorId) {
		set("color_id", colorId);
	}
}
