package tw.ixmenix.happybirthday;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tw.ixmenix.reminder.BirthdayContacts;

/**
 * Started by the daily reminder alarm: opens ShowToday when someone has a birthday today.
 */
public class ShowTodayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!BirthdayContacts.getTodayBirthdays(this).isEmpty()) {
            Intent showToday = new Intent(this, ShowToday.class);
            // Started from a service, so the screen needs a task of its own.
            showToday.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(showToday);
        }
        stopSelf();
    }
}
