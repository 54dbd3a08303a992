package syrorel.rakshabandhangreetings.customComponents;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays the card pages out in one row or column.
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    public CustomGridLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
