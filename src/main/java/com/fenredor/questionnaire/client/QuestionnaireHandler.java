/*
 * Declares three no-argument callbacks, one per questionnaire event, carrying no data themselves.
 */
package com.fenredor.questionnaire.client;

/**
 * Told by the questionnaire service when a questionnaire is freshed, opened or finished.
 */
public interface QuestionnaireHandler {
	void doQuestionnaireFreshed();

	void doQuestionnaireFinished();

	void doQuestionnaireOpened();
}
