// Stand-in for the Umeng common SDK (com.umeng.commonsdk): only the members this app calls. There
// is no device-id service here, so no OAID is ever known.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    /**
     * Answers the listener once, at once, with an empty OAID.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }
}
