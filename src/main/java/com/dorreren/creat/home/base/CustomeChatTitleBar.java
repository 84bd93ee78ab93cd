/*
 * Adds a title bar that inflates its own layout: a back button on the left, a title, and a right
 * button area with an optional text button. The optional titleBarBackground attribute sets the
 * bar's colour. The constructor reads the attributes, then inflates, then wires the back button,
 * which finishes the host activity. In the layout editor preview, inflation and listener setup are
 * both skipped.
 */
package com.dorreren.creat.home.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreren.creat.home.R;

/**
 * 自定义ChatonView标题栏
 */
public class CustomeChatTitleBar extends LinearLayout {

	private FrameLayout frameLayout;
	private View leftBtn, rightBtn;
	private TextView title, rightEditBtn;
	private Context context;

	/**
	 * 构造方法。
	 * @param context 上下文。
	 */
	public CustomeChatTitleBar(Context context) {
		// Both shorter constructors chain down to the three-argument one, so all setup happens in
		// one place.
		this(context, null);
	}

	/**
	 * 构造方法。
	 * @param context 上下文。
	 * @param attrs 属性值。
	 */
	public CustomeChatTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造方法。
	 * @param context 上下文。
	 * @param attrs 属性值。
	 * @param defStyleAttr 样式属性值。
	 */
	public CustomeChatTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomeChatTitleBar);

		// A color of 0 (fully transparent) is treated as unset.
		int bgColor = ta.getColor(R.styleable.CustomeChatTitleBar_titleBarBackground, 0);

		// The attribute array is recycled as soon as the colour is read, before any views are
		// built.
		ta.recycle();

		initViews(bgColor);
		initListeners();
	}

	/**
	 * 初始化视图。
	 * @param bgColor 标题栏背景颜色。
	 */
	protected void initViews(int bgColor) {
		// In edit mode nothing is inflated, so every view field and getter stays null in the
		// preview.
		if (isInEditMode()) {
			return;
		}
		LayoutInflater.from(getContext()).inflate(R.layout.widget_chat_title_bar, this, true);
		frameLayout = findViewById(R.id.widget_title_bar);
		// Only a non-zero colour replaces the background defined in the layout.
		if (bgColor != 0) {
			frameLayout.setBackgroundColor(bgColor);
		}
		leftBtn = findViewById(R.id.widget_title_leftBtnLayout);
		rightBtn = findViewById(R.id.widget_title_rightBtnLayout);
		title = findViewById(R.id.widget_title_textView);
		rightEditBtn = findViewById(R.id.widget_title_rightBtn);
	}

	public void setRightBtnText(String text) {
		// The text button is made visible whenever text is set, so calling this alone is enough to
		// show it.
		rightEditBtn.setVisibility(View.VISIBLE);
		rightEditBtn.setText(text);
	}

	/**
	 * 给右侧按钮添加点击事件
	 * @param listener 点击监听
	 */
	public void setRightEditBtnClickListener(View.OnClickListener listener) {
		// A null listener is ignored, so any listener already set stays in place.
		if (listener == null) {
			return;
		}
		rightEditBtn.setOnClickListener(listener);
	}

	/**
	 * 给左侧按钮添加返回事件。
	 */
	protected void initListeners() {
		if (isInEditMode()) {
			return;
		}
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fireBack();
			}
		});
	}

	/**
	 * 返回事件动作。
	 */
	protected void fireBack() {
		// Back only finishes when the view's context is an Activity itself. With a wrapped
		// context, such as a theme wrapper, the tap does nothing.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * 获取左侧按钮。
	 * @return 左侧按钮控件。
	 */
	public View getLeftBtn() {
		return leftBtn;
	}

	/**
	 * 获取右侧按钮(此按钮)。
	 * @return 右侧按钮控件。
	 */
	public View getRightBtn() {
		// Returns the right-hand container view, not the text button returned by getRightEditBtn.
		return rightBtn;
	}

	/**
	 * 获取标题栏中的标题文字TextView。
	 * @return 标题文字控件。
	 */
	public TextView getTitle() {
		return title;
	}

	/**
	 * 获取标题栏的文字编辑TextView。
	 * @return 右侧按钮。
	 */
	public View getRightEditBtn() {
		return rightEditBtn;
	}
}
