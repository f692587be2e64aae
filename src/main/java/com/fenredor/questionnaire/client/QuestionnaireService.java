/*
 * Declares the game's questionnaire calls: background refresh, activity or screen-share dialog
 * display, handler registration and state reads.
 */
package com.fenredor.questionnaire.client;

import android.app.Activity;

public interface QuestionnaireService {
	void freshQuestionnaireAsync();

	void showQuestionnaireActivity(Activity fromActivity);

	void showQuestionnaireDialog(Activity fromActivity, int widthPercent, int heightPercent);

	void setHandler(QuestionnaireHandler handler);

	QuestionnaireInfo getQuestionnaireInfo();

	QRoleInfo getRole();
}
