/*
 * Settings screen for the call display. After the views are bound, main sets the four check boxes
 * from the stored settings and sends clicks from every control to the single onClick. onClick
 * writes each change straight back to the settings accessor. Call style and answer type appear as
 * labels: onClick cycles the stored value and the update methods redraw them. Other actions clear
 * the stored picture paths, open the store listing or the about screen, and show an SDK dialog
 * when a remote config value asks for it. All of this reads RMasterApp.getInstance(), so it needs
 * the main process.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbInnerUtil;
import com.ab.util.ToastUtil;
import com.example.adssdk.Manager;
import com.fuxiuzhen366212.AppConnect;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.xscrenn_setting)
public class XScreenSetActivity extends Activity implements View.OnClickListener{
	
	

	@Click(R.id.top_back_button)
	void onClickBackButton(View btn){
		this.finish();
	}
	
	@ViewById(R.id.mTextViewPoints)
    TextView _TextViewPoints;

	@ViewById(R.id.callstyleclickview)
	View _CallStyleClickView;
	
	@ViewById(R.id.callstyleimageview)
	ImageView _CallStyleImageView;
	
	@ViewById(R.id.callstyletextview)
	TextView _CallStyleTextView;
	
	@ViewById(R.id.answertypeclickview)
	View _AnserTypeClickView;
	
	@ViewById(R.id.answertypetextview)
	TextView _AnserTypeTextView;
	
	@ViewById(R.id.onekeyrestclickview)
	View _OnekeyRestClickView;
	
	@ViewById(R.id.skinclickview)
	View _skinclickview;
	
	@ViewById(R.id.gototaobaoclickview)
	View _gototaobaoclickview;
	
	@ViewById(R.id.go_official_website)
	View _go_official_website;
	
	
	@ViewById(R.id.aboutsoftclickview)
	View _AboutClickView;
	
	
	@ViewById(R.id.callincheckbox)
	CheckBox _CallInShowCheckBox;
	
	
	@ViewById(R.id.calloutcheckbox)
	CheckBox _CallOutShowCheckBox;
	
	@ViewById(R.id.randomcheckbox)
	CheckBox _RandomShowCheckBox;
	
	@ViewById(R.id.answerhidecheckbox)
	CheckBox _AnswerHideCheckBox;
	
	@AfterViews
	void main(){
		
		// Every registered view shares this one listener, and onClick dispatches on the view id.
		_AboutClickView.setOnClickListener(this);
		_skinclickview.setOnClickListener(this);
		_gototaobaoclickview.setOnClickListener(this);
	    _go_official_website.setOnClickListener(this);
		_CallStyleClickView.setOnClickListener(this);
		_AnserTypeClickView.setOnClickListener(this);
		_OnekeyRestClickView.setOnClickListener(this);
		_CallInShowCheckBox.setOnClickListener(this);
		_CallOutShowCheckBox.setOnClickListener(this);
		_RandomShowCheckBox.setOnClickListener(this);
		_AnswerHideCheckBox.setOnClickListener(this);
		
		// setChecked does not fire OnClickListener, so loading the boxes here writes nothing back.
		_CallInShowCheckBox.setChecked(RMasterApp.getInstance()._SharedPrefSeter.callInShow().get());
		_CallOutShowCheckBox.setChecked(RMasterApp.getInstance()._SharedPrefSeter.callOutShow().get());
		_RandomShowCheckBox.setChecked(RMasterApp.getInstance()._SharedPrefSeter.randomShow().get());
		_AnswerHideCheckBox.setChecked(RMasterApp.getInstance()._SharedPrefSeter.answerHide().get());
		
		// A stored value that matches none of the known constants leaves the layout's default
		// label.
		updateAnswerTypeViews();
		updateCallStyleViews();
		 // The config default is "0", so the dialog appears only when the value is "1", in any
		 // letter case.
		 if (AppConnect.getInstance(this).getConfig("DN_SDK_XP", "0").equalsIgnoreCase("1")) {
				
				Manager.call.callShowing(this, Manager.displayTypeDialog);
		 }
		 
	}
	
	private void updateAnswerTypeViews(){
		
		// Only the two known constants are handled; any other value leaves the label unchanged.
		if(RMasterApp.getInstance()._SharedPrefSeter.answerType().get() == RMasterApp.ANSWER_TYPE_BUTTON){
			_AnserTypeTextView.setText(R.string.button);
		}else if(RMasterApp.getInstance()._SharedPrefSeter.answerType().get() == RMasterApp.ANSWER_TYPE_SCROLL){
			_AnserTypeTextView.setText(R.string.scroll);
		}
	}

	private void updateCallStyleViews(){
		
		if (RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() == RMasterApp.CALL_STYLE_IHONE) {
			_CallStyleImageView.setImageResource(R.drawable.ios);
			_CallStyleTextView.setText(R.string.ios);
		} else if (RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() == RMasterApp.CALL_STYLE_WIN8) {
			_CallStyleImageView.setImageResource(R.drawable.win);
			_CallStyleTextView.setText(R.string.win8);
		} else if (RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() == RMasterApp.CALL_STYLE_ANDROID) {
		    _CallStyleImageView.setImageResource(R.drawable.android);
			_CallStyleTextView.setText(R.string.android);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.callincheckbox:
			// By the time a CheckBox's click listener runs it has already toggled, so isChecked
			// gives the new state that is stored here.
			RMasterApp.getInstance()._SharedPrefSeter.callInShow().put(_CallInShowCheckBox.isChecked());
			break;
		case R.id.calloutcheckbox:
			RMasterApp.getInstance()._SharedPrefSeter.callOutShow().put(_CallOutShowCheckBox.isChecked());
			break;
		case R.id.randomcheckbox:
			RMasterApp.getInstance()._SharedPrefSeter.randomShow().put(_RandomShowCheckBox.isChecked());
			break;
		case R.id.callstyleclickview:
			// cycle iPhone -> Win8 -> Android -> iPhone
			if (RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() == RMasterApp.CALL_STYLE_IHONE) {
				RMasterApp.getInstance()._SharedPrefSeter.callStyle().put(RMasterApp.CALL_STYLE_WIN8);
			} else if (RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() == RMasterApp.CALL_STYLE_WIN8) {
				RMasterApp.getInstance()._SharedPrefSeter.callStyle().put(RMasterApp.CALL_STYLE_ANDROID);
			}
			else if (RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() == RMasterApp.CALL_STYLE_ANDROID) {
				RMasterApp.getInstance()._SharedPrefSeter.callStyle().put(RMasterApp.CALL_STYLE_IHONE);
			}
			// Runs after the write so the image and text show the new style; an unknown stored
			// value matches no branch and stays as it is.
			updateCallStyleViews();
			break;
		case R.id.answertypeclickview:
			// Swaps between the two values: 1 becomes 0 and 0 becomes 1.
			if(RMasterApp.getInstance()._SharedPrefSeter.answerType().get() == RMasterApp.ANSWER_TYPE_BUTTON){
				RMasterApp.getInstance()._SharedPrefSeter.answerType().put(RMasterApp.ANSWER_TYPE_SCROLL);
			}else if(RMasterApp.getInstance()._SharedPrefSeter.answerType().get() == RMasterApp.ANSWER_TYPE_SCROLL){
				RMasterApp.getInstance()._SharedPrefSeter.answerType().put(RMasterApp.ANSWER_TYPE_BUTTON);
			}
			updateAnswerTypeViews();
			break;
		case R.id.answerhidecheckbox:
			RMasterApp.getInstance()._SharedPrefSeter.answerHide().put(_AnswerHideCheckBox.isChecked());
			break;
		case R.id.onekeyrestclickview:
			// With both keys removed, later reads in RMasterApp.getXPicture get the accessor's
			// default values.
			RMasterApp.getInstance()._SharedPrefSeter.callInXPicturePath().remove();
			RMasterApp.getInstance()._SharedPrefSeter.callOutXPicturePath().remove();
			ToastUtil.show(this, R.string.reset_success, Toast.LENGTH_SHORT);
			break;
		case R.id.go_official_website:
			
			String marketUrl = "market://details?id=com.meltefen.xuanping";
			// If no app handles the market URI, startActivity throws and a toast is shown instead.
			try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(this, R.string.make_score, Toast.LENGTH_SHORT);
            }
			
			
			break;
		case R.id.aboutsoftclickview:
			Intent intent = new Intent(this, AbInnerUtil.parse(AboutActivity.class));
			startActivity(intent);
			break;
		
		// Clicks from registered views with no case here, such as the skin view, land here and do
		// nothing.
		default:
			break;
		}
		
	}
}
