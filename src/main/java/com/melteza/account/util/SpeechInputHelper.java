/*
 * Drives voice input through one shared instance. startRecognition builds a recognizer and a
 * dialog, InitCallback starts listening, RecognizerCallback forwards engine events to uiHandler,
 * and the methods here update the dialog views and hand parsed text to the SpeechResultListener.
 * The package-private fields are the state that all those classes read and change, so dialog,
 * initListener and cancelButton's label decide what the next click, dismissal or start does.
 */
package com.melteza.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SynthesizerListener;
import com.melteza.managers.dialog.ThreeButtonDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("deprecation")
public class SpeechInputHelper {
	/**
	 * There is one instance per process; getInstance replaces activity on each call, so new
	 * dialogs use the most recent activity.
	 */
	private static SpeechInputHelper instance;
	Activity activity;
	Dialog dialog;
	Handler handler;
	SpeechRecognizer recognizer;
	SpeechResultListener callback;
	InitListener initListener;
	ThreeButtonDialog promptDialog;
    private String resultText;
    private TextView titleText;
    /**
     * Microphone images by level; updateVolumeWave picks an index from 0 to 4.
     */
    private int[] waveResIds = new int[] { R.drawable.kxw_lingxi_wave1,
            R.drawable.kxw_lingxi_wave2, R.drawable.kxw_lingxi_wave3,
            R.drawable.kxw_lingxi_wave4, R.drawable.kxw_lingxi_wave5 };
    TextView messageText;
    ImageView microphoneImage, animationImage;
    AnimationDrawable animationDrawable;
    Button cancelButton;
	private SpeechInputHelper() {
	}
	
	public static SpeechInputHelper getInstance(Activity activity) {
		if (instance == null) {
			synchronized (SpeechInputHelper.class) {
				if (instance == null) {
					instance = new SpeechInputHelper();
				}
			}
		}
		instance.activity = activity;
		// The posting handler is made once, on the thread of the first getInstance call, and then
		// kept.
		if (instance.handler == null) {
			instance.handler = new Handler();
		}
		return instance;
	}

	protected void showDownloadPrompt(String cmpUrl) {
	    try {
            // An earlier prompt is dismissed before a new one replaces it in promptDialog.
            if (promptDialog != null) {
                promptDialog.dismiss();
            }
            promptDialog = new ThreeButtonDialog(activity);
            promptDialog.setTitle("下载灵犀");
            promptDialog.setMessage("语音功能需要安装灵犀，点击下载灵犀应用");
            promptDialog.setLeftText("取消");
            promptDialog.setRightText("下载");
            promptDialog.setCanceledOnTouchOutside(false);
            final String url = cmpUrl;
            promptDialog.setListener(new OpenLinkAction(this,url));
            promptDialog.show();
        } catch (Exception e) {
        }
	}

	private SynthesizerListener synthesizerListener = new SynthesizerCallback(this);
	RecognizerListener recognizerListener = new RecognizerCallback(this);
	
	/**
	 * Created along with the instance, so its messages run on the thread that first called
	 * getInstance.
	 */
	Handler uiHandler = new RecognitionHandler(this);
	 /**
	  * Joins the first candidate word of every segment. It parses the object, uses its "cnt"
	  * member or else the object itself, then takes "w" from the first "cw" entry of each "ws"
	  * item, skipping items whose "cw" is empty. For example,
	  * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". Unparsable input gives "", and a
	  * later JSON error keeps the words joined so far.
	  */
	 private static String parseResultJson(String json) {
	        String text = "";
	        JSONTokener jsonToken = new JSONTokener(json);
	        JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonToken);
			} catch (JSONException e1) {
			}
	        try {
	            if (null != jsonObj) {
	                JSONObject words;
	                try {
	                    words = jsonObj.getJSONObject("cnt");
	                } catch (Exception e) {
	                    words = new JSONObject(new JSONTokener(json));
	                }
	                JSONArray items = words.getJSONArray("ws");
	                for (int i = 0; i < items.length(); i++) {
	                    JSONArray subItems = items.getJSONObject(i)
	                            .getJSONArray("cw");
	                    if (subItems.length() > 0) {
	                        JSONObject obj = subItems.getJSONObject(0);
	                        text = text + obj.getString("w");
	                    }
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return text;
	    }
	 
	 /**
	  * Shows an error in place of the images. Error code 20001 gets a network hint, while any
	  * other coded error gets a retry text plus the "确定" label that makes the next button click
	  * restart recognition.
	  */
	 void showRecognitionError(String info) {
	        animationImage.setVisibility(View.GONE);
	        microphoneImage.setVisibility(View.GONE);
	        messageText.setVisibility(View.VISIBLE);
	        if (info.contains("错误码:20001")) {
	            messageText.setText("请检查网络是否已连接");
	        } else if (info.contains("错误码:")) {
	            messageText.setText("语音识别失败，请重新录入");
	            this.cancelButton.setText("确定");
	        } else {
	            messageText.setText(info);
	        }
	    }
	/**
	 * Closes whichever of the recognition and download dialogs is showing.
	 */
	public final void dismissDialogs() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
	}

    /**
     * Maps the volume to a wave image: 1 to index 1, 2 or 3 to index 2, 4 or 5 to index 3, 6 to
     * index 4, and any other value to index 0. A volume of 3 therefore shows kxw_lingxi_wave3.
     */
    protected final void updateVolumeWave(int vol) {
        int voiceNumber = 0;
        switch (vol) {
        case 1:
            voiceNumber = 1;
            break;
        case 2:
        case 3:
            voiceNumber = 2;
            break;
        case 4:
        case 5:
            voiceNumber = 3;
            break;
        case 6:
            voiceNumber = 4;
            break;
        default:
            voiceNumber = 0;
            break;
        }
        microphoneImage.setBackgroundResource(this.waveResIds[voiceNumber]);
    }
	 /**
	  * Strips one trailing "。" and then every space, so "a b。" becomes "ab", and passes the text
	  * to the callback. It then closes the dialog, and the dismiss listener runs too.
	  */
	 protected final void onRecognizeResult(final RecognizerResult result) {
	        resultText = parseResultJson(result.getResultString());
	        if (resultText.length() > 0 && resultText.substring(resultText.length() - 1, resultText.length())
	                .equals("。")) {
	            resultText = resultText.substring(0, resultText.length() - 1);
	        }
	        resultText = resultText.replaceAll(" ", "");
	        if (this.callback != null) {
	            this.callback.onRecognized(resultText);
	        }
	        if (dialog != null) {
	            dialog.dismiss();
	        }
	        if (animationDrawable != null && animationDrawable.isRunning()) {
	            animationDrawable.stop();
	        }
	    }

	/**
	 * Does nothing while a dialog is showing. Otherwise it stores the listener, creates the
	 * recognizer with the current InitCallback and builds the dialog, which InitCallback shows
	 * once init succeeds.
	 */
	public final void startRecognition(final SpeechResultListener listener) {
		if (dialog == null || !dialog.isShowing()) {
			this.callback = listener;
			// A kept InitCallback is reused; handler messages and dismissals clear it.
			if (this.initListener == null) {
				this.initListener = new InitCallback(this);
			}
			// 初始化识别对象
			recognizer = new SpeechRecognizer(this.activity, this.initListener);
			View root = View.inflate(this.activity, R.layout.kxw_lingxi_dialog, null);
			dialog = new Dialog(activity, R.style.Theme_K9_Dialog_Translucent);
			dialog.setContentView(root);
			dialog.setCanceledOnTouchOutside(false);
			// Closing the dialog, whether by the button or after a result, reports back through
			// DialogDismissListener.
			dialog.setOnDismissListener(new DialogDismissListener(this));
			microphoneImage = (ImageView) root.findViewById(R.id.image_microphone);
	        titleText = (TextView)root.findViewById(R.id.dialog_title);
			animationImage = (ImageView) root.findViewById(R.id.image_animation);
			animationImage.setBackgroundResource(R.drawable.kxw_lingxi_annomation);
			// The background set just above is the frame animation. It starts at once and stops
			// when a result arrives or the button closes the dialog.
			this.animationDrawable = (AnimationDrawable) animationImage.getBackground();
			if (!animationDrawable.isRunning()) {
	            animationDrawable.start();
	        }
			messageText = (TextView) root.findViewById(R.id.text_msg);
			cancelButton = (Button) root.findViewById(R.id.bt_cancle);
	        cancelButton.setOnClickListener(new CancelClickListener(this));
		}
	}
	
	 /**
	  * Shown on speech start: only the microphone image is visible.
	  */
	 protected final void showMicrophone() {
         microphoneImage.setVisibility((View.VISIBLE));
         messageText.setVisibility(View.GONE);
         animationImage.setVisibility(View.GONE);
	 }
	 
	 /**
	  * Shown on speech end: only the animation is visible.
	  */
	 protected final void showAnimation() {
	     microphoneImage.setVisibility((View.GONE));
         messageText.setVisibility(View.GONE);
         animationImage.setVisibility(View.VISIBLE);
	 }
}
