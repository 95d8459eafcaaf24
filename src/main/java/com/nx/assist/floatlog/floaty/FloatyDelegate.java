package com.nx.assist.floatlog.floaty;

import android.content.Context;
import android.view.View;

public interface FloatyDelegate {

    View createView(Context context, final FloatyWindow window);

    /**
     * @param floatyView which you created
     * @return view styled together with the created view, or null to skip the styling
     */
    View wrapContent(View floatyView);

    /**
     * @param floatyView which you created
     * @return view whose alpha is set, or null to skip it
     */
    View getBody(View floatyView);


    /**
     * wrapContent returns null, so subclasses skip the header styling unless they override it.
     */
    abstract class DefaultFloatyDelegate implements FloatyDelegate {
        @Override
        public View wrapContent(View floatyView) {
            return null;
        }
    }
}
