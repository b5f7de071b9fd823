package tw.ixmenix.reminder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtils
{
	// 日期處理
	/**
	 * 計算指定的日期為西洋星座中的那一個。
	 * Date birthDate 指定的日期。
	 * 
	 * @return String
	 */
	public static String getZodiacSign(Date birthDate)
	{
		int[] days = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		// Date.getMonth() is 0-based; day cutoffs are per month, e.g. March uses 21.
		int month = birthDate.getMonth() + 1;
		int day = birthDate.getDate();
		// s is a character offset into the string below. Example: March 25 gives s = 6 and "04";
		// March 10 gives s = 4 and "03"; December 25 gives s = 24 and the trailing "01".
		int s = month * 2 - (day < days[month - 1] ? 2 : 0);

		String sign = "13";

		try
		{
			sign = ("01" + "02" + "03" + "04" + "05" + "06" + "07" + "08" + "09" + "10" + "11" + "12" + "01").substring(s, s + 2);
		}
		catch (Exception ex)
		{
		}

		return sign;
	}

	/**
	 * 計算從現在起經過指定天數後的日期。
	 * int days 指定經過的天數。
	 * 
	 * @return Date
	 */
	public static Date getDateAfterDays(int days)
	{
		long curTime = Calendar.getInstance().getTime().getTime();

		// Fits in int (86,400,000) and is widened to long before multiplying by days, so large day
		// counts do not overflow.
		long dayMillis = 24 * 60 * 60 * 1000;
		dayMillis *= days;
		long start_time = curTime + dayMillis;

		return new Date(start_time);
	}

	/**
	 * 格式化日期。
	 * Date birthDate 指定的日期。
	 * String fmt 指定的格式。
	 * 
	 * @return String
	 */
	public static String formatDate(Date birthDate, String fmt)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(fmt);
		return formatter.format(birthDate);
	}

	/**
	 * 格式化日期字串。
	 * String metaDate 要被格式化的日期字串。
	 * String metaFmt 要格式化的日期字串的格式。
	 * String fmt 指定的格式。
	 * 
	 * @return String
	 */
	public static String parseAndFormatDate(String metaDate, String metaFmt, String fmt)
	{
		return formatDate(parseDate(metaDate, metaFmt), fmt);
	}

	/**
	 * 將字串轉換為指定的格式的日期。
	 * String dateStr 指定的日期字串。
	 * String fmt 指定的格式。
	 * 
	 * @return Date
	 */
	public static Date parseDate(String dateStr, String fmt)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(fmt);

		Date newDate = null;
		try
		{
			newDate = formatter.parse(dateStr);
		}
		catch (ParseException e)
		{
			// The fallback is 1970/01/01 whatever the format, so callers never get null.
			try
			{
				newDate = new SimpleDateFormat("yyyy/MM/dd").parse("1970/01/01");
			}
			catch (ParseException e1)
			{
				e1.printStackTrace();
			}
		}

		return newDate;
	}

	/**
	 * 判斷今年是否為閏年。
	 * 
	 * @return boolean
	 */
	public static boolean isLeapYearNow()
	{
		GregorianCalendar cal = new GregorianCalendar();
		int nNowYear = cal.get(Calendar.YEAR);

		return cal.isLeapYear(nNowYear);
	}

	/**
	 * 判斷指定的 String 物件是否為空。
	 * String value 指定的 String 物件。
	 * 
	 * @return boolean
	 */
	public static boolean isNullOrEmpty(String value)
	{
		try
		{
			// The literal "null" in any letter case also counts as empty.
			if (value == null || value.equals("") || value.toLowerCase().equals("null")) { return true; }
		}
		catch (Exception ex)
		{
		}

		return false;
	}

	/**
	 * 計算指定日期距離現在有多少天，只看每年是否已經經過，不看所在的年分。
	 * Date referDate 指定的日期。
	 * 
	 * @return int
	 */
	public static int getDaysUntilThisYear(Date referDate)
	{
		Date toDay = Calendar.getInstance().getTime();

		// 為了避免時間的尾數影響運算結果，需統一為零時零分零秒。
		Calendar calToday = Calendar.getInstance();
		calToday.setTime(toDay);
		int yearNow = calToday.get(Calendar.YEAR);
		Calendar calNow = Calendar.getInstance();
		calNow.set(yearNow, calToday.get(Calendar.MONTH), calToday.get(Calendar.DATE), 0, 0, 0);

		// 指定的日期的指定年。
		Calendar calBirthDate = Calendar.getInstance();
		calToday.setTime(referDate);
		calBirthDate.set(yearNow, calToday.get(Calendar.MONTH), calToday.get(Calendar.DATE), 0, 0, 0);
		calNow.set(Calendar.MILLISECOND, 0);
		calBirthDate.set(Calendar.MILLISECOND, 0);

		// 天數間的差距，四捨五入，日光節約時間的一小時不影響天數。
		int days = (int) Math.round((calNow.getTimeInMillis() - calBirthDate.getTimeInMillis()) / (1000d * 60 * 60 * 24));

		return Math.abs(days);
	}
	
	/**
	 * 計算從今天到指定日期的月日下一次到來有幾天，今天為 0，今年已過的算到明年。
	 * Date referDate 指定的日期。
	 * 
	 * @return int
	 */
	public static int getDaysToNextBirthday(Date referDate)
	{
		// 為了避免時間的尾數影響運算結果，需統一為零時零分零秒。
		Calendar calToday = Calendar.getInstance();
		calToday.set(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DATE), 0, 0, 0);
		calToday.set(Calendar.MILLISECOND, 0);
		Calendar calNext = (Calendar) calToday.clone();
		calNext.set(Calendar.MONTH, referDate.getMonth());
		calNext.set(Calendar.DATE, referDate.getDate());
		if (calNext.before(calToday))
		{
			calNext.add(Calendar.YEAR, 1);
		}

		// 四捨五入，日光節約時間的一小時不影響天數。
		return (int) Math.round((calNext.getTimeInMillis() - calToday.getTimeInMillis()) / (1000d * 60 * 60 * 24));
	}

	/**
	 * 取得表示今天日期的字串。
	 * @param fmt 指定的日期字串格式。
	 * @return 今天日期的字串。
	 */
	public static String formatToday(String fmt)
	{
		SimpleDateFormat form = new SimpleDateFormat(fmt);
		
		return form.format(Calendar.getInstance().getTime());
	}

	/**
	 * 取得指定日期距離今天有幾天(不含時間)。
	 * Date referDate 指定的日期。
	 * 
	 * @return int
	 */
	public static int getDaysBetween(Date referDate)
	{
		Calendar calToday = Calendar.getInstance();

		calToday.setTime(Calendar.getInstance().getTime());

		// 為了避免時間的尾數影響運算結果，需統一為零時零分零秒。
		Calendar calNow = Calendar.getInstance();
		calNow.set(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DATE), 0, 0, 0);

		// 指定的日期的指定年。
		Calendar calRefer = Calendar.getInstance();
		calToday.setTime(referDate);
		calRefer.set(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DATE), 0, 0, 0);
		calNow.set(Calendar.MILLISECOND, 0);
		calRefer.set(Calendar.MILLISECOND, 0);

		// 天數間的差距，四捨五入，日光節約時間的一小時不影響天數。
		int days = (int) Math.round((calNow.getTimeInMillis() - calRefer.getTimeInMillis()) / (1000d * 60 * 60 * 24));

		return Math.abs(days);
	}

	// 圖形
	/**
	 * 建立指定高度的圓角背景，並回傳該 Bitmap 。
	 * int height 指定的高度。
	 * int bgColor 指定的背景顏色。
	 * 
	 * @return Bitmap
	 */
	public static Bitmap createRoundBitmap(int height, int bgColor)
	{
		int totalWidth = 110;

		Bitmap output = Bitmap.createBitmap(totalWidth, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, totalWidth, height);
		final RectF rectF = new RectF(rect);

		// 描繪圓角背景
		paint.setAntiAlias(true);
		paint.setColor(bgColor);
		canvas.drawRoundRect(rectF, 3, 3, paint);

		return output;
	}

	/**
	 * 將 ARGB 色彩字串（如 "255,0,0,0"）轉換為 int[] 。
	 * String colorString ARGB 色彩字串。
	 * 
	 * @return int[]
	 */
	public static int[] parseArgbColor(String colorString)
	{
		int[] argb = { 255, 0, 0, 0 };

		String[] strs = colorString.split(",");

		argb[0] = Integer.parseInt(strs[0]);
		argb[1] = Integer.parseInt(strs[1]);
		argb[2] = Integer.parseInt(strs[2]);
		argb[3] = Integer.parseInt(strs[3]);

		return argb;
	}
}
