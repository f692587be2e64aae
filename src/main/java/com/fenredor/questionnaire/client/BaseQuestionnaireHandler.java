/*
 * Turns questionnaire lifecycle points into analytics events and subclass hooks. Each do method
 * first reports an event through the abstract onEvent, then reads the current QuestionnaireInfo
 * from the shared service and passes its name or gift info to the matching abstract hook. When the
 * service holds no info, the hook receives null. buildEventBody builds the JSON payload that
 * subclasses can attach to these events.
 */
package com.fenredor.questionnaire.client;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseQuestionnaireHandler implements QuestionnaireHandler{
	protected QuestionnaireService service = null;
	
	public BaseQuestionnaireHandler(QuestionnaireService service) {
		this.service = service;
	}
	

	/**
	 * 问卷拉取成功
	 */
	public void doQuestionnaireFreshed() {
		onEvent("questionnaire.fresh", "fresh questionnaire info.");
		QuestionnaireInfo qInfo = this.service.getQuestionnaireInfo();
		String questionnaireName = null;
		if (qInfo != null) {
			questionnaireName = qInfo.getName();
		}
		doFreshQuestionnaire(questionnaireName);
	}
	
	
	/**
	 * 完成问卷处理
	 */
	public void doQuestionnaireFinished() {
		onEvent("questionnaire.finish", "finish a questionnaire.");
		String giftInfo = null;
		if (this.service.getQuestionnaireInfo() != null) {
			giftInfo = this.service.getQuestionnaireInfo().getGiftInfo();
		}
		doFinishQuestionnaire(giftInfo);
	}
	
	/**
	 * 打开问卷处理
	 */
	public void doQuestionnaireOpened() {
		onEvent("questionnaire.open", "open a questionnaire.");
	}

	/**
	 * Returns null for null info. Otherwise only a non-empty id and name are added, so info with
	 * neither yields an empty object. A JSONException is logged, and whatever was put before it is
	 * still returned.
	 */
	protected JSONObject buildEventBody(QuestionnaireInfo qInfo) {
		JSONObject result = null;
		if (qInfo == null) {
			result = null;
		} else {
			result = new JSONObject();
			try {
				if (!TextUtils.isEmpty(qInfo.getId())) {
					result.put("questionnaireId", qInfo.getId());
				}
				
				if (!TextUtils.isEmpty(qInfo.getName())) {
					result.put("questionnaireName", qInfo.getName());
				}
			} catch (JSONException e) {
				Log.w(QuestionnaireHandler.class.getName(), "buildEventBody() error",
						e);
			}
		}
		return result;
	}
	
	
	protected abstract void doFinishQuestionnaire(String giftInfo);
	protected abstract void doFreshQuestionnaire(String questionnaireName);
	protected abstract void onEvent(String eventId, String eventDesc);
}
