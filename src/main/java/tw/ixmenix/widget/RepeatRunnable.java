/*
 * Repeats a step while the NumberPicker is held. Each run moves current by one and re-posts itself
 * on the picker's handler after the delay in speed.
 */
package tw.ixmenix.widget;

final class RepeatRunnable implements Runnable {
    final NumberPicker picker;

    RepeatRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        // Incrementing is checked first. Once both flags are false, the task stops rescheduling
        // itself.
        if (this.picker.incrementing) {
            this.picker.changeCurrent(this.picker.current + 1);
            this.picker.handler.postDelayed(this, this.picker.speed);
        } else if (this.picker.decrementing) {
            this.picker.changeCurrent(this.picker.current - 1);
            this.picker.handler.postDelayed(this, this.picker.speed);
        }
    }
}
