package tw.ixmenix.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import tw.ixmenix.happybirthday.R;

/**
 * 期間選擇器
 * 
 * 
 */
public class PeriodPicker extends FrameLayout {

	/**
	 * 宣告年份選擇的選單變數
	 */
	final NumberPicker yearPicker;

	/**
	 * 宣告月份選擇的選單變數
	 */
	private final NumberPicker monthPicker;

	/**
	 * 宣告日期選擇的選單變數
	 */
	private final NumberPicker dayPicker;

	/**
	 * 宣告核取方塊,用來決定是否要忽略年份
	 */
	final CheckBox ignoreYearCheckBox;

	/**
	 * 宣告年份變數
	 */
	int yearPeriod;

	/**
	 * 宣告月份變數
	 */
	int monthPeriod;

	/**
	 * 宣告日期變數
	 */
	int dayPeriod;

	/**
	 * 宣告監聽器的變數
	 */
	PeriodChangeListener listener;

	/**
	 * 初始化,並監聽年月日的變化
	 * 
	 * @param context
	 *            要在哪裡執行
	 * @param attrs
	 *            屬性
	 */
	public PeriodPicker(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化,並監聽年月日的變化
	 * 
	 * @param context
	 *            要在哪裡執行
	 * @param attrs
	 *            屬性
	 * @param defStyle
	 *            預設的外觀
	 */
	public PeriodPicker(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		// 設定佈局
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This inflates into this view (attach true), so the findViewById calls below find the
		// children. It must come before them.
		inflater.inflate(R.layout.period_picker, this, true);

		// 匹配元件
		ignoreYearCheckBox = (CheckBox) findViewById(R.id.ignore_year);
		// Checking or unchecking the box toggles year input through ToggleEnabledListener.
		ignoreYearCheckBox
				.setOnCheckedChangeListener(new ToggleEnabledListener(this));

		yearPicker = (NumberPicker) findViewById(R.id.year_period);
		yearPicker.configure();
		// The year is limited to 1900 through 2100. The day allows 1 to 31 whatever the month is.
		// Only month and day get NUMBER_FORMATTER.
		yearPicker.setRange(1900, 2100);
		yearPicker.setOnChangeListener(new YearChangeListener(this));

		monthPicker = (NumberPicker) findViewById(R.id.month_period);
		monthPicker.setFormatter(NumberPicker.NUMBER_FORMATTER);
		monthPicker.configure();
		monthPicker.setRange(1, 12);
		monthPicker.setOnChangeListener(new MonthChangeListener(this));

		dayPicker = (NumberPicker) findViewById(R.id.day_period);
		dayPicker.setFormatter(NumberPicker.NUMBER_FORMATTER);
		dayPicker.configure();
		dayPicker.setRange(1, 31);
		dayPicker.setOnChangeListener(new DayChangeListener(this));

		// A disabled state from the XML attributes is passed on to the three child pickers. The
		// inherited isEnabled alone would not do that.
		if (!isEnabled()) {
			setEnabled(false);
		}

	}

	/**
	 * 取得年份期間
	 * 
	 * @return 年份期間
	 */
	public final int getYearPeriod() {
		return yearPeriod;
	}

	/**
	 * 設定日期的選單
	 * 
	 * @param yearPeriod
	 *            年份
	 * @param monthPeriod
	 *            月份
	 * @param dayPeriod
	 *            日
	 * @param listener
	 *            監聽器
	 */
	public final void setPeriod(final int yearPeriod, final int monthPeriod,
			final int dayPeriod, final PeriodChangeListener listener) {
		// The values and the listener are stored first, then the views are synced. A negative year
		// means the year is ignored: the box is checked, the year picker is disabled, and its
		// shown value is left as it was.
		this.yearPeriod = yearPeriod;
		this.monthPeriod = monthPeriod;
		this.dayPeriod = dayPeriod;
		this.listener = listener;

		// 更新年份顯示
		if (this.yearPeriod >= 0) {
			ignoreYearCheckBox.setChecked(false);
			yearPicker.setEnabled(true);
			yearPicker.setValue(this.yearPeriod);
		} else {
			ignoreYearCheckBox.setChecked(true);
			yearPicker.setEnabled(false);
		}

		// 更新月份與日期的顯示
		monthPicker.setValue(this.monthPeriod);
		dayPicker.setValue(this.dayPeriod);
	}

	/**
	 * 取得月份期間
	 * 
	 * @return 月份期間
	 */
	public final int getMonthPeriod() {
		return monthPeriod;
	}

	/**
	 * 取得日期期間
	 * 
	 * @return 日期期間
	 */
	public final int getDayPeriod() {
		return dayPeriod;
	}

	/**
	 * 是否為忽略年份
	 * 
	 * @return 核取方塊結果
	 */
	public final boolean isYearIgnored() {
		return ignoreYearCheckBox.isChecked();
	}

	/**
	 * 只還原本身的狀態,不分派給子元件
	 * 
	 * @param container
	 *            物件
	 */
	@Override
	protected void dispatchRestoreInstanceState(final SparseArray container) {
		// Child pickers do not restore their own saved state. Only this view's fields come back,
		// through onRestoreInstanceState, which shows them in the children again.
		dispatchThawSelfOnly(container);
	}

	/**
	 * 使用者回到佈局時,可取得先前儲存的資料
	 * 
	 * @param state
	 *            狀態資訊
	 */
	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// The cast only holds for state produced by onSaveInstanceState below.
		final SavedState svdState = (SavedState) state;
		super.onRestoreInstanceState(svdState.getSuperState());

		// 取得資料
		yearPeriod = svdState.getYearPeriod();
		monthPeriod = svdState.getMonthPeriod();
		dayPeriod = svdState.getDayPeriod();
		// 更新年月日與核取方塊的顯示
		setPeriod(yearPeriod, monthPeriod, dayPeriod, listener);
	}

	/**
	 * 離開佈局時,要儲存那些資料
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, yearPeriod,
				monthPeriod, dayPeriod);
	}

	/**
	 * 設定是否啟用
	 * 
	 * @param enabled
	 *            索求的狀態
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		// All three pickers follow this state, including the year picker when the year is ignored.
		super.setEnabled(enabled);
		yearPicker.setEnabled(enabled);
		monthPicker.setEnabled(enabled);
		dayPicker.setEnabled(enabled);
	}

	/**
	 * 儲存PeriodPicker的狀態
	 * 
	 * 
	 */
	static class SavedState extends BaseSavedState {

		/**
		 * 用來從Parcel還原狀態的Creator
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		/**
		 * 要儲存的月份
		 */
		private final int monthPeriod;

		/**
		 * 要儲存的日期
		 */
		private final int dayPeriod;

		/**
		 * 要儲存的年份
		 */
		private final int yearPeriod;

		/**
		 * 從Parcel中初始化,供同套件的 SavedStateCreator 使用
		 * 
		 * @param source
		 *            物件
		 */
		SavedState(Parcel source) {
			// The superclass fields are read first. Then year, month and day are read in the exact
			// order writeToParcel writes them. Changing one order without the other mixes up the
			// fields.
			super(source);
			yearPeriod = source.readInt();
			monthPeriod = source.readInt();
			dayPeriod = source.readInt();
		}

		/**
		 * 寫入要儲存的年月日
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The superclass state is written first, to match super(source) when reading back.
			super.writeToParcel(dest, flags);
			dest.writeInt(yearPeriod);
			dest.writeInt(monthPeriod);
			dest.writeInt(dayPeriod);
		}

		/**
		 * 以父類別狀態與年月日初始化
		 * 
		 * @param superState
		 *            父類別狀態
		 */
		private SavedState(Parcelable superState, int year, int month,
				int day) {
			super(superState);
			this.yearPeriod = year;
			this.monthPeriod = month;
			this.dayPeriod = day;
		}

		/**
		 * 取得要儲存的年
		 * 
		 * @return 年
		 */
		public final int getYearPeriod() {
			return yearPeriod;
		}

		/**
		 * 取得要儲存的月
		 * 
		 * @return 月
		 */
		public final int getMonthPeriod() {
			return monthPeriod;
		}

		/**
		 * 取得要儲存的日
		 * 
		 * @return 日
		 */
		public final int getDayPeriod() {
			return dayPeriod;
		}

	}
}
