/*
 * Stores IMAP label records per account in the private preferences file "xrm_data", as a JSON
 * array under the account's email. saveLabels builds that array from server records, decoding
 * names with the IMAP modified UTF-7 charset. findLabel, getLabelColor and getLabelKeys read it
 * back and match entries by their "id" string. FolderListController and FolderAdapter use it to
 * name label folders, "xrm_" plus id, and to color their icons.
 */
package com.melteza.folder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.recipient.M9;
import cn.cj.recipient.Account2;
import cn.cj.pe.f.store.ImapList;

import com.imap.utf7.Utf7CharsetProvider;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.folder.label.XrmLabel;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class XrmLabelStore {
	
	//颜色
	private static String[] colorPalette = new String[] { 
		"#FF0000", "#FF9900", "#C19A00", "#00A301", "#009898", "#CCCC99", 
		"#FF6633", "#CC6666", "#AD33AD", "#9900FF", "#99CC66", "#66CCCC", 
		"#3399FF", "#2B8787", "#855C85", "#6699FF", "#3385D6", "#335CAD", 
		"#5F27B3", "#262ED7", "#D5D2C0", "#B5BFCA", "#999999", "#666666",
	    "#333333", "#729C3B", "#58A8B4", "#5883BF", "#6D72BA", "#E3A325",
	    "#DA8A22", "#B34731", "#BB4C91", "#995AAE", "#CC0000", "#FCD468",
		"#FF9966", "#CC99CC", "#CC9999", "#AD855C" };

	// 实例
	private static XrmLabelStore mInstance;

	// 上下文
	private Context context;
	// 基础数据
	private SharedPreferences prefs;

	/**
	 * IMAP modified UTF-7 charset from RFC 3501, used by saveLabels to decode label names.
	 */
	Charset charset;
	CharsetDecoder decoder;

	private XrmLabelStore(Context context) {
		this.context = context;
		this.prefs = (M9.appContext != null ? M9.appContext.getSharedPreferences("xrm_data", Context.MODE_PRIVATE) : null);
		
		this.charset = new Utf7CharsetProvider().charsetForName("X-RFC-3501");
		// Malformed input raises CharacterCodingException instead of being replaced, which ends
		// saveLabels before anything is written.
		this.decoder = this.charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT);
	}

	public static XrmLabelStore getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new XrmLabelStore(context);
		}
		return mInstance;
	}

	public static String[] getLabelPrefKeys(Account2 account) {
		String domain = EmailAddressUtils.getDomainLabel(account.getEmail());
		// Accounts whose domain label is "139" get a fourth key, "Subscription".
		if ("139".equals(domain)) {
			return new String[] { "read", "flag", "vip", "Subscription" };
		}
		return new String[] { "read", "flag", "vip" };
	}

	public final XrmLabel findLabel(Account2 mAccount, String labelID) {
		// A missing entry defaults to "", which JSONArray rejects, so findLabel then returns null
		// through the catch.
		String labels = this.prefs.getString(mAccount.getEmail(), "");
		try {
			JSONArray array = new JSONArray(labels);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String id = obj.optString("id");

				// labelID is trimmed before comparison, and an empty or null labelID never
				// matches.
				if ((!TextUtils.isEmpty(labelID)) && (labelID.trim().equals(id))) {
					return new XrmLabel(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * color_id indexes the 40-entry palette, e.g. color_id "3" selects its fourth entry. A missing
	 * label, a non-numeric color_id or an index outside 0..39 leaves the default "#ffffff".
	 */
	public final String getLabelColor(Account2 mAccount, int id) {
		String color = "#ffffff";
		String labels = this.prefs.getString(mAccount.getEmail(), "");
		if (TextUtils.isEmpty(labels)) {
			return color;
		}
		try {
			JSONArray array = new JSONArray(labels);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String cLabelID = obj.optString("id");
				if (cLabelID.equals(String.valueOf(id))) {
					color = colorPalette[Integer.parseInt(obj.optString("color_id"))];
					break;
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();            
		}
		return color;
	}
	
	public final void saveLabels(Account2 mAccount, List<ImapList> records) {
		JSONArray array = new JSONArray();
		try {
			for (ImapList record : records) {
				// Only records whose first element is "LABEL" are kept; elements 1, 2 and 3 give
				// the encoded name, the id and the color id.
				if (record.get(0).equals("LABEL")) {
					XrmLabel label = new XrmLabel();
					String name = this.decoder.decode(ByteBuffer.wrap(record.get(1).toString().getBytes("US-ASCII"))).toString();
					label.setName(name);
					label.setId(record.get(2).toString());
					label.setColorId(record.get(3).toString());
					array.put(label);
				}
			}
			// The whole array replaces the account's previous entry; any caught exception skips
			// this commit and leaves the old labels in place.
			this.prefs.edit().putString(mAccount.getEmail(), array.toString()).commit();
		} catch (NullPointerException e) {

		} catch (CharacterCodingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns folder names of the form "xrm_" plus id; entries without an id are skipped, and a
	 * parse failure keeps the keys gathered before it.
	 */
	public final String[] getLabelKeys(Account2 mAccount) {
		ArrayList keys = new ArrayList();
		String labels = this.prefs.getString(mAccount.getEmail(), "");
		if (!TextUtils.isEmpty(labels)) {
			try {
				JSONArray array = new JSONArray(labels);
				for (int i = 0; i < array.length(); i++) {
					String id = array.getJSONObject(i).optString("id");
					if (!TextUtils.isEmpty(id)) {
						keys.add("xrm_" + id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (String[])keys.toArray(new String[0]);
	}
}
