// Stand-in for the push SDK's registration callback: given the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
