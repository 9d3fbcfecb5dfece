// Stand-in for the analytics SDK's crash reporter interface: b_2 hands it an uncaught exception.
package com.umeng.a;

import android.content.Context;

public interface l {
    void reportCrash(Context context, Throwable exception);
}
