// Stand-in for the XG SDK (an event and sign-in service, not rebuilt): onEvent logs the event,
// the role's id and the body (tag "XGSDK").
package com.xgsdk.client.api;

import android.util.Log;

import com.xgsdk.client.api.entity.RoleInfo;

import org.json.JSONObject;

public class XGSDK {
    private static final XGSDK INSTANCE = new XGSDK();

    public static XGSDK getInstance() {
        return INSTANCE;
    }

    public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int value, JSONObject eventBody) {
        String roleId = roleInfo == null ? null : roleInfo.getRoleId();
        Log.i("XGSDK", "onEvent " + eventId + " (" + eventDesc + ") role=" + roleId + " value=" + value + " body=" + eventBody);
    }
}
