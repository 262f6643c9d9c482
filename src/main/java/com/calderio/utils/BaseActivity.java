/*
 * Abstract Activity base that requires subclasses to implement initView and offers empty, optional
 * hooks for loading data, styling, listeners and saving.
 */
package com.calderio.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	// 初始化
	public abstract void initView();
	// 赋值
	public void initData(){};
	// 设置样式
	public void setStyle(){};
	// 设置监听
	public void setListener(){};
	// 保存数据
	public void saveDate(){};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};
}
