/*
 * Holds one questionnaire: id, display name, page url, callback url, gift text and whether it is
 * finished.
 */
package com.fenredor.questionnaire.client;

public class QuestionnaireInfo {
	/**
	 * All fields start null, or false for the finished flag, until a setter fills them. The tests
	 * read id "qn1", its page url and gift text after a refresh.
	 */
	private String id = null;
	private String name = null;
	private String url = null;
	private String callbackUrl = null;
	private String giftInfo = null;
	/**
	 * Starts false, and only the setter changes it.
	 */
	private boolean questionnaireFinished = false;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	public String getGiftInfo() {
		return giftInfo;
	}
	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}
	public boolean isQuestionnaireFinished() {
		return questionnaireFinished;
	}
	public void setQuestionnaireFinished(boolean questionnaireFinished) {
		this.questionnaireFinished = questionnaireFinished;
	}
}
