/*
 * Shows an overlay that blocks clicks while its progress bar fills over 3000 ms. The overlay is
 * hidden when the countdown ends or hideOverlay is called.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressTimer {
    public  ProgressBar progressBar;
    int duration=3000;
    int tickInterval = 20;
    CountDownTimer timer;
    RelativeLayout container;

    int elapsed=0;

    public ProgressTimer(RelativeLayout overlay, ProgressBar bar){
        this.container=overlay;
        this.progressBar = bar;

        // Without both views, no timer is created and nothing starts.
        if (progressBar!=null && overlay !=null) {
            progressBar.setMax(duration);

            // swallow clicks while the overlay is shown
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            timer = new CountDownTimer(duration, tickInterval) {
                @Override
                public void onTick(long l) {
                    // Progress counts ticks, not real time: after 50 ticks elapsed is 1000 of
                    // 3000, a third of the bar. Values past 3000 are not shown.
                    elapsed+=tickInterval;

                    if (elapsed>duration) return;

                    if (progressBar!=null) progressBar.setProgress(elapsed);
                }

                @Override
                public void onFinish() {
                    hideOverlay();
                }
            };
            timer.start();
        }
    }


    public void hideOverlay(){
        // Fills the bar, drops the click blocker and removes the overlay from layout. Running it
        // again changes nothing further.
        if (progressBar!=null) progressBar.setProgress(duration);
        if (container!=null) {
            container.setOnClickListener(null);
            container.setVisibility(View.GONE);
        }
    }
}
