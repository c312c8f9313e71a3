/*
 * Stand-in for an ad network's banner view. No ad network can be had here, and none is rebuilt:
 * this view only shows a plain placeholder reading "Ad" where the banner would be.
 */
package com.peldedex.fliparchery.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdBanner extends TextView {

    public AdBanner(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setPadding(24, 8, 24, 8);
    }
}
