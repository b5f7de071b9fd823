package tw.ixmenix.happybirthday;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class MainTest extends AppTest {
  @Test
  public void birthdayListOpensFirstWithComingBirthdaysBeforePastOnes() {
    contacts.addContact("Past", "0911000001", birthday("1990", -2), 0);
    contacts.addContact("Coming", "0911000002", birthday("1985", 3), 0);
    main activity = launchMain();
    assertEquals(1, activity.currentPage);
    assertEquals(2, activity.mainList.getAdapter().getCount());
    assertEquals("Coming", text(row(activity.mainList, 0), R.id.name));
    assertEquals("Past", text(row(activity.mainList, 1), R.id.name));
    assertEquals(View.GONE, activity.mainPage.findViewById(R.id.no_msg).getVisibility());
  }
}
