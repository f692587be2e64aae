/*
 * Holds process-wide questionnaire settings in static fields: game id, channel, account, and the
 * server URL. The URL starts at the built-in fresh endpoint until setUrl replaces it. Every caller
 * shares these values, and nothing synchronizes access to them.
 */
package com.fenredor.questionnaire.client.impl;

public class QuestionnaireConfig {
	private static String QUERSTIONNAIRE_SERVER_URL = 
		"http://questionnaire.example/questionnaireservice/fresh.do";
	
	private static String gameId = null;
	private static String channel = null;
	private static String account = null;
	/**
	 * setUrl changes only this field; the built-in constant keeps its value.
	 */
	private static String url = QUERSTIONNAIRE_SERVER_URL;
	
	public static String getGameId() {
		return gameId;
	}
	public static void setGameId(String gameId) {
		QuestionnaireConfig.gameId = gameId;
	}
	public static String getChannel() {
		return channel;
	}
	public static void setChannel(String channel) {
		QuestionnaireConfig.channel = channel;
	}
	public static String getAccount() {
		return account;
	}
	public static void setAccount(String account) {
		QuestionnaireConfig.account = account;
	}
	public static String getUrl() {
		return url;
	}
	public static void setUrl(String url) {
		QuestionnaireConfig.url = url;
	}
	
	
}
