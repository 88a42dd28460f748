// Stand-in for the Umeng common SDK (com.umeng.commonsdk): only the members this app calls.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {

    void onGetOaid(String oaid);
}
