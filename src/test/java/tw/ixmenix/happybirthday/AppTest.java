package tw.ixmenix.happybirthday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.ContactsProviderStub;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tw.ixmenix.reminder.DateUtils;

/** Puts the contacts stand-in in place and gives the tests the phone's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected ContactsProviderStub contacts;
  protected Application app;

  @Before
  public void setUpHost() {
    // The load tasks run at once; their results wait on the main looper.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    contacts = Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
    app = RuntimeEnvironment.getApplication();
  }

  /** The stored form of the date that is days from today, in the given birth year. */
  protected static String birthday(String year, int days) {
    return year + DateUtils.formatDate(DateUtils.getDateAfterDays(days), "-MM-dd");
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static main launchMain() {
    main activity = Robolectric.buildActivity(main.class).setup().get();
    idle();
    return activity;
  }

  protected static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** The list's rows, laid out as the screen would. */
  protected static View row(ListView list, int position) {
    return list.getAdapter().getView(position, null, list);
  }
}
