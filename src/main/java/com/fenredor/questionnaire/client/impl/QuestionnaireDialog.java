/*
 * Shows the questionnaire in a WebView inside a dialog, with the same flow as
 * QuestionnaireActivity. onCreate takes the shared service from QSFactory and loads the URL it
 * builds. Held-back images are released once the first page completes. When navigation reaches the
 * callback address, completion is reported on a background thread. Resources are resolved through
 * the constructor's context, and a setup failure dismisses the dialog.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

public class QuestionnaireDialog extends Dialog {
	/**
	 * Used for looking up resources by name in showQuestionnaire.
	 */
	private Context context = null;
	private WebView webView;
	private boolean blockLoadingNetworkImage = false;
	private QuestionnaireService questionnaireService = null;
	
	public QuestionnaireDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        questionnaireService = QSFactory.instance();
        showQuestionnaire();
	}
	
	@SuppressWarnings("deprecation")
	private void showQuestionnaire() {
		try {
			Log.w(QuestionnaireDialog.class.getName(), "showQuestionnaire() start");
	        // The constructor's context must be able to resolve the dialog_ssquestionnaire layout
	        // and the qnWebView id by name.
	        this.setContentView(MResource.getIdByName(context, "layout", "dialog_ssquestionnaire"));
	        webView = this.findViewById(MResource.getIdByName(context, "id", "qnWebView"));
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        webView.getSettings().setBlockNetworkImage(true);
	        this.blockLoadingNetworkImage = true;
	        
	        webView.setWebChromeClient(new WebChromeClient() {
	            public void onProgressChanged(WebView view, int progress) {
	            	// Image blocking is lifted only once, the first time progress reaches 100.
	            	if (progress >= 100 && blockLoadingNetworkImage) {
	            		webView.getSettings().setBlockNetworkImage(false);
	            		blockLoadingNetworkImage = false;
	            	}
	            	
	            }
	            
	            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
	            	// Accepts every JavaScript confirm without showing it; returning true marks
	            	// the dialog handled.
	            	result.confirm();
	            	return true;
	            }
	        });
	        
	        webView.setWebViewClient(new WebViewClient() {
	        	
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                // The check runs when navigation starts, so completion is reported before the
	                // callback page loads.
	                if (isQuestionnaireFinishPage(url)) {
	                	// 回调处理
	                	doQuestionnaireFinishAsync();
	                }
	            	Log.w(QuestionnaireDialog.class.getName(), "onPageStarted():" + url);
	                super.onPageStarted(view, url, favicon);
	            }
	            
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	                // Loading stops on any certificate error.
	                handler.cancel();
	            }
	            
	    		@Override
	    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    			Log.w(QuestionnaireDialog.class.getName(), 
    						"Exception when onReceivedError():" 
    								+ errorCode
    								+ description);
	    		}
	        });
	        
	        // The cast needs QuestionnaireServiceImpl from the factory; otherwise the catch below
	        // dismisses the dialog.
	        String qUrl = ((QuestionnaireServiceImpl)this.questionnaireService).buildQuestionnaireUrl();
	        webView.loadUrl(qUrl);
	        Log.w(QuestionnaireDialog.class.getName(), "showQuestionnaire() end:" + qUrl);
		} catch (Throwable t) {
			Log.w(QuestionnaireDialog.class.getName(), 
					"Exception when showQuestionnaire()", t);
			// Catching Throwable turns any setup error into a dismissed dialog instead of a crash.
			this.dismiss();
		}
	}

	private void doQuestionnaireFinishAsync() {
		try {
			// One new thread per detected finish page keeps the finish call off the UI thread.
			new Thread(new Runnable(){
				public void run() {
					doQuestionnaireFinish();
				}
			}, "QUESTIONNAIRE_FINISHED_THREAD").start();
		} catch(Exception e) {
			Log.w(QuestionnaireDialog.class.getName(), 
					"Exception when doQuestionnaireFinishAsync()", e);
		}
	}
	
	/**
	 * Runs on the worker thread; exceptions are logged so none reaches the thread's
	 * uncaught-exception handler.
	 */
	private void doQuestionnaireFinish() {
		try {
			((QuestionnaireServiceImpl)this.questionnaireService).doQuestionnaireFinish();
		} catch(Exception e) {
			Log.w(QuestionnaireDialog.class.getName(), 
					"Exception when doQuestionnaireFinish()", e);
		}
	}
	
	/**
	 * True only when the page matches the callback address and the callback differs from the
	 * questionnaire URL; false when the service has no info.
	 */
	private boolean isQuestionnaireFinishPage(String currentUrl) {
		boolean result = false;
		QuestionnaireInfo qInfo = this.questionnaireService.getQuestionnaireInfo();
		if (qInfo != null) {
			String qnUrl = qInfo.getUrl();
			String callbackUrl = qInfo.getCallbackUrl();
			String urlPath = getUrlPath(currentUrl);
			callbackUrl = getUrlPath(callbackUrl);
			qnUrl = getUrlPath(qnUrl);
			if (TextUtils.equals(callbackUrl, urlPath) 
					&& !TextUtils.equals(callbackUrl, qnUrl)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	private String getUrlPath(String currentUrl) {
		if (currentUrl != null && currentUrl.indexOf("http://") == 0) {
			currentUrl = currentUrl.substring(7);
		}
		
		if (currentUrl != null && currentUrl.indexOf("www") == 0) {
			currentUrl = currentUrl.substring(3);
		}
		
		if (currentUrl != null && currentUrl.length() > 0
				&& currentUrl.lastIndexOf("/") == currentUrl.length()-1) {
			currentUrl = currentUrl.substring(0, currentUrl.length()-1);
		}
		return currentUrl;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events get the Dialog default handling.
		return super.onKeyDown(keyCode, event);
	}
}
