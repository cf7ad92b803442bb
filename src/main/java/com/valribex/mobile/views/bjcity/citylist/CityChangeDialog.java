/*
 * Shows a styled dialog that names the located city and asks whether to switch to it. onCreate
 * inflates the layout and builds the message from two string resources placed around cityName.
 * Both buttons share one click handler, which routes by view id to the CityChangeListener given
 * through setListener. A click does not dismiss the dialog; the listener decides what happens
 * next.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valribex.mobile.R;

/**
 * 切换城市通知Dialog
 * 
 *
 */
public class CityChangeDialog extends Dialog {

	private Button againButton;
	private Button cancelButton;
	private TextView messageText;
	
	private Context context;
	private String cityName;
	private CityChangeListener listener;
	
	public CityChangeDialog(Context context, String cityName)
	{
		super(context, R.style.MyDialog);
		this.context = context;
		this.cityName = cityName;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		//由于定义了一个dialog style
		View viewRoot = inflater.inflate(R.layout.city_change_dailog, null);
		setContentView(viewRoot);
		
		//获取各视图
		againButton = (Button) viewRoot.findViewById(R.id.city_change_again);
		cancelButton = (Button) viewRoot.findViewById(R.id.city_change_cancel);
		messageText = (TextView) viewRoot.findViewById(R.id.city_change_msg);
		messageText.setText(context.getString(R.string.locatez_as) + cityName + context.getString(R.string.switch_ornot));
		
		//设置监听器,并设置监听事件
		againButton.setOnClickListener(new ButtonClickListener());
		// Each button gets its own handler instance, but every handler switches on the clicked
		// view's id, so either button reaches the matching callback.
		cancelButton.setOnClickListener(new ButtonClickListener());
		
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(CityChangeListener listener)
	{
		this.listener = listener;
	}
	
	private class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The listener is called without a null check, so setListener must be called before
			// either button can be clicked.
			switch (v.getId())
			{
			case R.id.city_change_cancel:
				listener.onCancel();
				break;
			case R.id.city_change_again:
				listener.onAgain(); 
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 接口
	 *
	 */
	public interface CityChangeListener
	{
		public void onAgain();
		public void onCancel();
	}
	

}
