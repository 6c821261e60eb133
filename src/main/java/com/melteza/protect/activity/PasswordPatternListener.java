/*
 * Handles each finished drawing on PasswordActivity. In change mode after the current pattern was
 * verified, the drawing is a new pattern. Otherwise it is checked against the saved one: 0 is
 * wrong. 1 is correct and either deletes the pattern (mode 1) or enables entry of a new one (mode
 * 2). -1 means none is saved yet. New patterns need at least four cells and must be drawn the same
 * way twice; the first drawing waits in AppLockManager's pending slot.
 */
package com.melteza.protect.activity;

import android.text.TextUtils;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.protect.AppLockManager;
import com.melteza.protect.view.FeedbackState;
import com.melteza.protect.view.ItemsCallback;
import com.melteza.protect.view.PatternCell;
import com.melteza.util.ToastUtil;

import java.util.List;

final class PasswordPatternListener implements ItemsCallback {
    final PasswordActivity activity;

    PasswordPatternListener(PasswordActivity passwordactivity) 
    {
        super();
        activity = passwordactivity;
    }

    @Override
    public final void onItemsReceived(List<PatternCell> list) 
    {
        // Drops resets still queued from the previous drawing so they do not clear or close the
        // screen on top of this one.
        activity.handler.removeMessages(0);
        activity.handler.removeMessages(2);
        
        //旧密码验证通过后设置新密码
        if (activity.formerVerified && activity.mode == 2) {
            String s = AppLockManager.encodePattern(list);
            // A length under 10 means fewer than four cells: three cells encode as "[0, 1, 2]" (9
            // characters) and four as "[0, 1, 2, 5]" (12). The toast shows only on a first
            // drawing. A short second drawing just shows the error and keeps the pending one.
            if (TextUtils.isEmpty(s) || s.length() < 10) {
                
                if (AppLockManager.getInstance().isPendingEmpty()) {
                    ToastUtil.makeText(activity, R.string.hjl_protect_lenght_4, Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }
                activity.patternView.setDisplayMode(FeedbackState.Wrong);
                activity.handler.sendEmptyMessageDelayed(0, 500L);
                return;
            }
            //第一次画完开始  画第二次
            activity.hintText.setText(R.string.hjl_protect_input_again);
            
            //第一次绘制先暂存，第二次绘制与暂存的比较
            if (AppLockManager.getInstance().isPendingEmpty()) {
                // The 0 message clears the view after 500 ms so the confirmation can be drawn.
                activity.handler.sendEmptyMessageDelayed(0, 500L);
                AppLockManager.getInstance().setPendingPattern(list);
                return;
            } else if(AppLockManager.encodePattern(list).equals(AppLockManager.getInstance().getPendingPattern()) ){
            	AppLockManager.getInstance().setInApp(true);
            	activity.handler.sendEmptyMessageDelayed(2, 500L);
            	
            	AppLockManager.getInstance().setPendingPattern(null);
            	AppLockManager.getInstance().savePattern(list);
            	
            	ToastUtil.makeText(activity, R.string.hjl_protect_set_success, Toast.LENGTH_SHORT);
            	ToastUtil.show();
            	return;
            	
            } else{
                //两次绘制不一致
                activity.handler.sendEmptyMessageDelayed(0, 500L);
                // The pending first drawing is kept, so the next attempt is compared with it again
                // instead of starting over.
                activity.patternView.setDisplayMode(FeedbackState.Wrong);
                
                ToastUtil.makeText(activity, R.string.hjl_protect_no_match_last, Toast.LENGTH_SHORT);
                ToastUtil.show();
                return;
            }

        } else {
        	AppLockManager appLockManager = activity.lockManager;
            int result = appLockManager.checkPattern(list);
            
            switch (result) {
            case 0: //输入密码错误
            	activity.patternView.setDisplayMode(FeedbackState.Wrong);
        		ToastUtil.makeText(activity, R.string.hjl_protect_psw_error_2, Toast.LENGTH_SHORT);
        		ToastUtil.show();
            	activity.handler.sendEmptyMessageDelayed(0, 500L);
                break;

            case 1: //输入密码正确
            	
            	// Delete mode removes the pattern on a correct entry and closes the screen
            	// directly, without the handler's delay.
            	if(1 == activity.mode){
            		AppLockManager.getInstance().clearPassword();
            		ToastUtil.makeText(activity, R.string.hjl_protect_del_success, Toast.LENGTH_SHORT);
                    ToastUtil.show();
                    
                    activity.patternView.clearPattern();
                    AppLockManager.getInstance().setInApp(true);
                    activity.finish();
                    return;
            		
            	}
            	
                // Change mode only switches state here; because formerVerified is now true, the
                // next drawing takes the new-pattern branch above.
                if (2 == activity.mode) {
                	activity.hintText.setText(R.string.hjl_protect_input_new_psw);
                	activity.formerVerified = true;
                	activity.handler.sendEmptyMessageDelayed(0, 500L);
                }

                break;

            case -1: //第一次设置手势密码
            	  // The same two-step entry as the change branch, reached when no pattern is
            	  // saved.
            	  String s = AppLockManager.encodePattern(list);
                  if (TextUtils.isEmpty(s) || s.length() < 10) {
                      if (AppLockManager.getInstance().isPendingEmpty()) {
                          ToastUtil.makeText(activity, R.string.hjl_protect_lenght_4, Toast.LENGTH_SHORT);
                          ToastUtil.show();
                      }
                      activity.patternView.setDisplayMode(FeedbackState.Wrong);
                      activity.handler.sendEmptyMessageDelayed(0, 500L);
                      return;
                  }
                  
                //第一次画完开始  画第二次
                activity.hintText.setText(R.string.hjl_protect_input_again);
                
                //第一次绘制先暂存，第二次绘制与暂存的比较
                if (AppLockManager.getInstance().isPendingEmpty()) {
                    activity.handler.sendEmptyMessageDelayed(0, 500L);
                    AppLockManager.getInstance().setPendingPattern(list);
                    return;
                } else if(AppLockManager.encodePattern(list).equals(AppLockManager.getInstance().getPendingPattern())  ){
                	AppLockManager.getInstance().setInApp(true);
                	activity.handler.sendEmptyMessageDelayed(2, 500L);
                	
                	AppLockManager.getInstance().setPendingPattern(null);
                	// Saving makes hasPassword true, so reopening PasswordActivity shows the menu
                	// instead of pattern setup.
                	AppLockManager.getInstance().savePattern(list);
                	
                	ToastUtil.makeText(activity, R.string.hjl_protect_set_success, Toast.LENGTH_SHORT);
                	ToastUtil.show();
                	return;
                	
                } else{
                    //两次绘制不一致
                    activity.handler.sendEmptyMessageDelayed(0, 500L);
                    activity.patternView.setDisplayMode(FeedbackState.Wrong);
                    ToastUtil.makeText(activity, R.string.hjl_protect_no_match_last, Toast.LENGTH_SHORT);
                    ToastUtil.show();
                    return;
                }
            }
        }

    }
}
