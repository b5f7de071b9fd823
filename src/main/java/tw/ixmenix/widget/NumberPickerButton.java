package tw.ixmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import tw.ixmenix.happybirthday.R;

/**
 * 數字選擇器的增減按鈕
 * 
 */
public class NumberPickerButton extends ImageButton {
	/**
	 * This must be set with setPicker before any key, touch or trackball event reaches the button,
	 * because performAction uses it without a check.
	 */
	private NumberPicker picker;

	/**
	 * 初始化
	 */
	public NumberPickerButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化
	 */
	public NumberPickerButton(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 處理按下按鈕時,應有的動作
	 */
	private void performAction() {
		// The step is chosen by this button's view id. A button with any other id does nothing
		// when pressed.
		if (R.id.increment == getId()) {
			picker.increment();
		} else if (R.id.decrement == getId()) {
			picker.decrement();
		}
	}

	/**
	 * 觸控與trackball事件共用的處理函數
	 * 
	 * @param event
	 *            觸控感應器的事件
	 */
	private void handleMotionEvent(final MotionEvent event) {
		// One step fires when the gesture ends on UP. A cancelled touch takes no step and only
		// stops a held repeat. DOWN and MOVE never trigger a step.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performAction();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			picker.stopRepeat();
		}
	}

	/**
	 * 設定此按鈕所屬的號碼選擇器
	 * 
	 * @param picker
	 *            號碼選擇器
	 */
	public final void setPicker(final NumberPicker picker) {
		this.picker = picker;
	}

	/**
	 * 放開方向鍵中鍵或Enter鍵時,應該要處理的動作
	 * 
	 * @param keyCode
	 *            按下按鍵的資訊
	 * @param event
	 *            真正應處理的事件
	 * @return 父類別的處理結果
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Only releasing D-pad center or Enter steps the picker. The key still goes on to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			performAction();
			break;
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 處理觸控事件
	 * 
	 * @param event
	 *            觸控感應器的事件
	 * @return 父類別的處理結果
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		handleMotionEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 當感應到trackball事件時,應該要處理的動作
	 * 
	 * @param event
	 *            trackball所送出的資訊
	 * @return 父類別的處理結果
	 */
	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		handleMotionEvent(event);
		return super.onTrackballEvent(event);
	}

}
