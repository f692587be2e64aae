/*
 * Sends questionnaire events to the XGSDK event API. onEvent takes the current role and
 * questionnaire info from the shared service, converts the role to the SDK's RoleInfo, and passes
 * the JSON body from buildEventBody with 0 as the fourth argument. Subclasses still supply the
 * finish and fresh hooks.
 */
package com.fenredor.questionnaire.client;

import com.xgsdk.client.api.XGSDK;
import com.xgsdk.client.api.entity.RoleInfo;

import org.json.JSONObject;

public abstract class XGtQuestionnaireHandler extends BaseQuestionnaireHandler{
	public XGtQuestionnaireHandler(QuestionnaireService service) {
		super(service);
	}


	protected void onEvent(String eventId, String eventDesc) {
		QRoleInfo qRoleInfo = this.service.getRole();
		RoleInfo roleInfo = convert(qRoleInfo);
		JSONObject eventBody = buildEventBody(this.service.getQuestionnaireInfo());
		XGSDK.getInstance().onEvent(roleInfo, eventId, eventDesc, 0, eventBody);
	}
	
	/**
	 * A null role yields a null RoleInfo. Role and VIP levels are turned into strings with
	 * String.valueOf, and the account is stored as the uid.
	 */
	private RoleInfo convert(QRoleInfo qRoleInfo) {
		RoleInfo result = null;
		if (qRoleInfo == null) {
			result = null;
		} else {
			result = new RoleInfo();
			result.setGender(qRoleInfo.getGender());
			result.setPartyName(qRoleInfo.getPartyName());
			result.setRoleId(qRoleInfo.getRoleId());
			result.setRoleLevel(String.valueOf(qRoleInfo.getRoleLevel()));
			result.setRoleName(qRoleInfo.getRoleName());
			result.setRoleType(qRoleInfo.getRoleType());
			result.setRoleVipLevel(String.valueOf(qRoleInfo.getRoleVipLevel()));
			result.setServerId(qRoleInfo.getServerId());
			result.setServerName(qRoleInfo.getServerName());
			result.setUid(qRoleInfo.getAccount());
			result.setZoneId(qRoleInfo.getZoneId());
			result.setZoneName(qRoleInfo.getZoneName());
		}
		return result;
	}
}
