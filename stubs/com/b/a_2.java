// Stand-in for an unidentified library (not served) that OneApplication creates with
// (Context, null) and starts with a(); nothing of what it loads is known, so it only logs.
package com.b;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public a_2(Context context, Object options) {
    }

    public void a() {
        Log.d("a_2", "started");
    }
}
