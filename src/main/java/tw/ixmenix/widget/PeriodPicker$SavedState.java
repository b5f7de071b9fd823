package tw.ixmenix.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * 儲存PeriodPicker的狀態
 * 
 * 
 */
class PeriodPicker$SavedState extends View.BaseSavedState {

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
	 * 從Parcel中初始化
	 * 
	 * @param source
	 *            物件
	 */
	private PeriodPicker$SavedState(Parcel source) {
		// The superclass fields are read first. Then year, month and day are read in the exact
		// order writeToParcel writes them. Changing one order without the other mixes up the
		// fields.
		super(source);
		yearPeriod = source.readInt();
		monthPeriod = source.readInt();
		dayPeriod = source.readInt();
	}

	/**
	 * 從Parcel中初始化,供同套件的類別使用
	 * 
	 * @param source
	 *            物件
	 * @param ignored
	 *            不使用
	 */
	PeriodPicker$SavedState(Parcel source, byte ignored) {
		// The byte parameter only separates this package-visible overload from the private one.
		// Its value is never used.
		this(source);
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
	private PeriodPicker$SavedState(Parcelable superState, int year, int month,
			int day) {
		super(superState);
		this.yearPeriod = year;
		this.monthPeriod = month;
		this.dayPeriod = day;
	}

	/**
	 * 以父類別狀態與年月日初始化,供同套件的類別使用
	 * 
	 * @param ignored
	 *            不使用
	 */
	PeriodPicker$SavedState(Parcelable superState, int year, int month,
			int day, byte ignored) {
		// The byte only gives package access to the private constructor. The stored fields are
		// year, month and day as given.
		this(superState, year, month, day);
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
