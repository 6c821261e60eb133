package com.melteza.folder.label;

import org.json.JSONObject;

/**
 * The label that XrmLabelStore keeps, the same as com.melteza.folder.model.XrmLabel.
 */
public class XrmLabel extends com.melteza.folder.model.XrmLabel {

	public XrmLabel() {
	}

	public XrmLabel(JSONObject stored) {
		super(stored);
	}
}
