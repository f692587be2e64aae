/*
 * Fetches a questionnaire description from the configured server, checks it, keeps it in one
 * shared instance, and opens it in an activity or a sized dialog. freshQuestionnaire posts the
 * game id, the channel, the role and, once one is finished, the finished questionnaire's id. It
 * then replaces questionnaireInfo with the parsed reply, or with null when the post fails or the
 * reply is rejected, and tells the handler. The questionnaire URL carries the same role data,
 * encrypted with a key derived from the game id and sent as URL-safe Base64. Refresh, finish and
 * activity display synchronize on the instance; the getters and dialog display do not.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.MD5Util;
import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QuestionnaireHandler;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireServiceImpl implements QuestionnaireService {
	private static String ENCODING = "UTF-8";
	
	/**
	 * Created eagerly and the constructor is private, so this is the only instance; role is taken
	 * from QRoleInfo.instance when the class loads.
	 */
	public static QuestionnaireService instance = new QuestionnaireServiceImpl();

	private QRoleInfo role = null;
	private QuestionnaireInfo questionnaireInfo = null;
	private QuestionnaireHandler handler = null;

	private QuestionnaireServiceImpl() {
		role = QRoleInfo.instance;
	}

	@Override
	public void freshQuestionnaireAsync() {
		try {
			// Runs the blocking refresh on a new named thread so the caller does not wait out the
			// 5000 timeout given to httpPost; the catch below only covers creating and starting
			// the thread, because freshQuestionnaire catches its own failures.
			new Thread(new Runnable() {
				@Override
				public void run() {
					freshQuestionnaire();
				}
			}, "QUESTIONNAIRE_THREAD").start();
		} catch (Exception ex) {
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when freshQuestionnaire()", ex);
		}
	}

	public synchronized void freshQuestionnaire() {
		try {
			String data = buildFreshRequestData();
			String url = QuestionnaireConfig.getUrl();
			String responseString = null;
			// A failed post is logged and leaves responseString null, which still falls through to
			// clear questionnaireInfo below.
			try{
				responseString = HttpUtil.httpPost(data.getBytes(), url, 5000);
			}catch(Throwable t){
				Log.e(QuestionnaireServiceImpl.class.getName(), "error", t);
			}
			QuestionnaireInfo newQInfo = null;
			if (!TextUtils.isEmpty(responseString)){
				newQInfo = jsonStr2QuestionnaireInfo(responseString);
			}
			// Assigned even when newQInfo is null, so a failed or rejected refresh drops the
			// previous questionnaire and both show methods then do nothing; a JSONException skips
			// this line and keeps the old one.
			questionnaireInfo = newQInfo;
			doQuestionnaireFreshed();
		} catch (Throwable ex) {
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when freshQuestionnaire()", ex);
		}
	}

	@Override
	public synchronized void showQuestionnaireActivity(Activity fromActivity) {
		// Opens nothing when there is no questionnaire or it is already finished; the handler
		// hears of the opening only after startActivity has been called.
		if(fromActivity != null && questionnaireInfo != null && !questionnaireInfo.isQuestionnaireFinished()){
			Intent intent = new Intent(fromActivity, QuestionnaireActivity.class);
			fromActivity.startActivity(intent);
			if (handler != null){
				handler.doQuestionnaireOpened();
			}
		}
	}

	@Override
	public void setHandler(QuestionnaireHandler handler){
		this.handler = handler;
	}

	@Override
	public QuestionnaireInfo getQuestionnaireInfo() {
		return questionnaireInfo;
	}

	@Override
	public QRoleInfo getRole() {
		return role;
	}

	/**
	 * Expects questionnaireInfo to be non-null; it acts only once per questionnaire, notifies the
	 * handler, then refreshes on the calling thread so buildFreshRequestData reports this id as
	 * finishedQnId. The nested synchronized call is allowed because Java monitors are reentrant.
	 */
	public synchronized void doQuestionnaireFinish(){
		if (!questionnaireInfo.isQuestionnaireFinished()){
			questionnaireInfo.setQuestionnaireFinished(true);
			if (handler != null){
				handler.doQuestionnaireFinished();
			}
			//从服务器更新问卷
			freshQuestionnaire();
		}
	}
	
	private void doQuestionnaireFreshed() {
		if (handler != null){
			handler.doQuestionnaireFreshed();
		}
	}
	
	private boolean isQuestionnaireFreshed(QuestionnaireInfo oldQInfo) {
		boolean result = true;
		if (questionnaireInfo == null && oldQInfo == null) {
			result = false;
		}
		if (questionnaireInfo != null && oldQInfo != null && questionnaireInfo.getId().equals(oldQInfo.getId())) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns null when the gift check fails or when id or url is missing or empty; a body that is
	 * not a JSON object throws JSONException, which freshQuestionnaire catches before replacing
	 * questionnaireInfo.
	 */
	private QuestionnaireInfo jsonStr2QuestionnaireInfo(String responseString) throws JSONException {
		QuestionnaireInfo info = null;
		JSONObject responseJson = new JSONObject(responseString);
		QuestionnaireInfo qInfo = new QuestionnaireInfo();
		
		//处理礼品信息
		if (responseJson.has("giftInfo")) {
			String giftInfo = responseJson.getString("giftInfo");
			if (!TextUtils.isEmpty(giftInfo)) {
				//验证礼品信息是否被修改
				String[] giftInfos = giftInfo.split(",");
				if (giftInfos == null || giftInfos.length != 2) {
					Log.w(QuestionnaireServiceImpl.class.getName(), "GiftInfo format error" + giftInfo);
					return info;
				}
				
				String token = giftInfos[0];
				String encryptGiftInfo = giftInfos[1];
				String decryptGiftInfo = decode(encryptGiftInfo);
				// The token must equal the lowercase MD5 of the decrypted text followed by
				// getKey(); if decode returned null, string concatenation hashes the text "null"
				// instead.
				String realToken = MD5Util.md5(decryptGiftInfo + getKey()).toLowerCase();
				if (token == null || !token.equals(realToken)) {
					Log.w(QuestionnaireServiceImpl.class.getName(), "GiftInfo token error" + giftInfo);
					return info;
				}
                
				qInfo.setGiftInfo(decryptGiftInfo);
			}
		}

		if (responseJson.has("url")) {
			qInfo.setUrl(responseJson.getString("url"));
		}
		if (responseJson.has("qnId")) {
			qInfo.setId(responseJson.getString("qnId"));
		}
		if (responseJson.has("name")) {
			qInfo.setName(responseJson.getString("name"));
		}
		if (responseJson.has("callbackUrl")) {
			qInfo.setCallbackUrl(responseJson.getString("callbackUrl"));
		}
		// Only id and url are required; name, callbackUrl and giftInfo stay unset when absent.
		if (!TextUtils.isEmpty(qInfo.getId()) && !TextUtils.isEmpty(qInfo.getUrl())) {
			info = qInfo;
		}
		return info;
	}

	private String buildFreshRequestData() {
		JSONObject jsonData = buildRoleInfoJsonData();
		//提交已经回答完了的问卷
		if (questionnaireInfo != null && questionnaireInfo.isQuestionnaireFinished()){
			JSONUtil.buildJSONObject(jsonData, "finishedQnId", questionnaireInfo.getId());
		}
		
		return jsonData.toString();
	}

    public String buildQuestionnaireUrl(){
        String s = null;
        QuestionnaireInfo qInfo = getQuestionnaireInfo();
        if (qInfo != null) {
            String url = qInfo.getUrl();
            if (url != null){
            	int extPos = url.indexOf("?ext");
            	if (extPos > 0){
            		url = url.substring(0, extPos);
            	}
                // encode returns null on failure, and concatenation then yields a URL ending in
                // "?ext=null".
                s = url + "?ext=" + encode(buildRoleInfoString());//扩展信息
            }
        }
        return s;
    }

	private JSONObject buildRoleInfoJsonData() {
		return JSONUtil.buildJSONObject("gameId", QuestionnaireConfig.getGameId(),
									"channel", QuestionnaireConfig.getChannel(),
									"roleInfo", role);
	}
	
	private String buildRoleInfoString() {
		String result = null;
		JSONObject jsonData = buildRoleInfoJsonData();
		if (jsonData != null){
			result = jsonData.toString();
		}
		return result;
	}
	
	private String encode(String data) {
		String key = getKey();
		byte[] bs = null;
		try {
			bs = EncryptUtil.encryptNoException(data.getBytes(ENCODING), key);
		} catch (Exception e) {
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when encode()", e);
			return null;
		}
		// URL_SAFE with NO_WRAP gives one unbroken token usable as a query value; decode reads
		// with DEFAULT flags instead.
		return Base64.encodeToString(bs, Base64.URL_SAFE | Base64.NO_WRAP);
	}
	
	/**
	 * Base64-decodes, decrypts with getKey() and reads the bytes as UTF-8; any failure is logged
	 * and yields null.
	 */
	private String decode(String data) {
		String result = null;
		try {
			String key = getKey();
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			bytes = EncryptUtil.decrypt(bytes, key);
			result = new String(bytes, ENCODING);
		} catch (Exception e) {
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when encode()", e);
		}
		return result;
	}

	/**
	 * Depends only on the configured game id, so encode, decode and the gift token check all use
	 * the same key for a given game.
	 */
	private String getKey() {
		String appId = QuestionnaireConfig.getGameId();
		// key
		return MD5Util.md5(appId + "dbfecb1cee874ae9a75bfb5e81639a13").toLowerCase();
	}

	@Override
	public void showQuestionnaireDialog(Activity fromActivity, int widthPercent, int heightPercent) {
		Dialog qDialog = null;
		try {
			if (fromActivity != null
					&& questionnaireInfo != null
					&& !questionnaireInfo.isQuestionnaireFinished()) {
				// Percentages above 100 throw into the catch below, which logs the error and shows
				// nothing.
				if (widthPercent > 100 || heightPercent > 100) {
					throw new RuntimeException("widthPercent or heightPercent larger than 100.");
				}
				
				qDialog = new QuestionnaireDialog(fromActivity);
				qDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// show() must come before the attributes are set; createLayoutParams copies the
				// window's current attributes so only width and height change.
				qDialog.show();
				LayoutParams lp = createLayoutParams(qDialog, fromActivity, widthPercent, heightPercent);
				qDialog.getWindow().setAttributes(lp);
				
				if (handler != null) {
					handler.doQuestionnaireOpened();
				}
			}
		} catch (Throwable e) {
			Log.e(QuestionnaireServiceImpl.class.getName(), "Exception when showQuestionnaireDialog()", e);
			if (qDialog != null) {
				qDialog.dismiss();
			}
		}
			
	}

	private LayoutParams createLayoutParams(Dialog dialog, Context context, int widthPercent, int heightPercent) {
		// Sizes are a share of the whole display using integer division: 1080 pixels wide at
		// widthPercent 80 gives 1080*80/100 = 864.
		int width = context.getResources().getDisplayMetrics().widthPixels * widthPercent / 100;
		int height = context.getResources().getDisplayMetrics().heightPixels * heightPercent / 100;
		LayoutParams lp = new LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = width;
		lp.height = height;
		return lp;
	}
	
	
}
