/*
 * Shows a list backed by ShowTodayAdapter. The rows slide in from the left one after another when
 * the list is first laid out.
 */
package tw.ixmenix.happybirthday;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class ShowToday extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_today);

        ListView contactsList = (ListView) findViewById(R.id.contactsList);
        contactsList.setAdapter(new ShowTodayAdapter(this, this));

        AnimationSet set = new AnimationSet(true);

        // Each row starts one full row width to the left of its place (-1.0 relative to itself)
        // and slides to its resting x over 200 ms.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        // The 0.5 delay is a fraction of the animation's duration, so each row starts 100 ms after
        // the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        contactsList.setLayoutAnimation(controller);
    }
}
