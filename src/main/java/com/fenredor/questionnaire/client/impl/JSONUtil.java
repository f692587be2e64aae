/*
 * Builds org.json objects from flat key/value argument lists and copies role fields into them.
 * buildJSONObject walks the arguments in pairs. It hands QRoleInfo values to putRoleInfo, which
 * merges the role's fields straight into the same object. JSON errors are rethrown as unchecked
 * RuntimeException.
 */
package com.fenredor.questionnaire.client.impl;

import android.text.TextUtils;

import com.fenredor.questionnaire.client.QRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	
	/**
	 * 生成JSONObject
	 * @param args 为一个可变参数，为[key1,value1,key2,value2........]的形式
	 * @return
	 */
	public static JSONObject buildJSONObject(Object... args) {
		return buildJSONObject(null, args);
	}
	
	/**
	 * Fills jsonObj when one is given, so its existing keys stay unless a pair overwrites them; a
	 * null jsonObj starts a new object.
	 */
	public static JSONObject buildJSONObject(JSONObject jsonObj,Object... args) {
		JSONObject result = jsonObj;
		if (result == null) {
			result = new JSONObject();
		}
		if (args != null) {
			int i = 0;
			int nextIndex;
			// Steps two at a time: ("a", 1, "b", null, "c") gives {"a":1}, because null values are
			// skipped and a trailing key with no value is ignored.
			while (i < args.length) {
				nextIndex = i + 1;
				try {
					if (nextIndex < args.length) {
						Object value = args[i + 1];
						if (value != null) {
							// A null key paired with a non-null value throws NullPointerException
							// here.
							String key = args[i].toString();
							if (value instanceof String) {
								result.put(key, value.toString());
							} else if (value instanceof Integer) {
								result.put(key, ((Integer)value).intValue());
							} else if (value instanceof QRoleInfo) {
								// The pair's key is not used; the role's fields go in at the top
								// level of the object.
								putRoleInfo(result, (QRoleInfo)value);
							} else {
								result.put(key, value);
							}
						}
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				i = i + 2;
			}
		}
		return result;
	}

	
	/**
	 * A null role adds nothing. The two levels and ageInGame are always written. String fields are
	 * written only when non-empty, so any value already under those keys stays as it was.
	 */
	public static void putRoleInfo(JSONObject jsob, QRoleInfo role) {
		if (role != null) {
			try {
				jsob.put("roleLevel",  role.getRoleLevel());
				jsob.put("roleVipLevel", role.getRoleVipLevel());
				jsob.put("ageInGame", role.getAgeInGame());
				if (!TextUtils.isEmpty(role.getAccount())) {
					jsob.put("account", role.getAccount());
				}
				if (!TextUtils.isEmpty(role.getRoleId())) {
					jsob.put("roleId", role.getRoleId());
				}
				if (!TextUtils.isEmpty(role.getRoleName())) {
					jsob.put("roleName", role.getRoleName());
				}
				if (!TextUtils.isEmpty(role.getRoleType())) {
					jsob.put("roleType", role.getRoleType());
				}
				if (!TextUtils.isEmpty(role.getZoneId())) {
					jsob.put("zoneId", role.getZoneId());
				}
				if (!TextUtils.isEmpty(role.getZoneName())) {
					jsob.put("zoneName", role.getZoneName());
				}
				
				if (!TextUtils.isEmpty(role.getServerId())) {
					jsob.put("serverId", role.getServerId());
				}
				if (!TextUtils.isEmpty(role.getServerName())) {
					jsob.put("serverName", role.getServerName());
				}
				if (!TextUtils.isEmpty(role.getGender())) {
					jsob.put("gender", role.getGender());
				}
				if (!TextUtils.isEmpty(role.getMissionId())) {
					jsob.put("missionId", role.getMissionId());
				}
				if (!TextUtils.isEmpty(role.getMissionName())) {
					jsob.put("missionName", role.getMissionName());
				}
				if (!TextUtils.isEmpty(role.getPartyName())) {
					jsob.put("partyName", role.getPartyName());
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
