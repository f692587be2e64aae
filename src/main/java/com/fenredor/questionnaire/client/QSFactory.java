/*
 * Hands out the one shared questionnaire service, the implementation's static instance.
 */
package com.fenredor.questionnaire.client;

import com.fenredor.questionnaire.client.impl.QuestionnaireServiceImpl;

public class QSFactory {
	public static QuestionnaireService instance() {
		return QuestionnaireServiceImpl.instance;
	}
}
