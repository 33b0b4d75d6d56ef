/*
 * BaseSDKCore routes its bus events to these methods. The Bundle carries details, such as uid and
 * token after a login or errorMessage after a failure.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

/** The SDK's results; code 1 means success and 2 failure. */
public interface TgPlatFormListener {
    void InitCallback(int code, Bundle msg);
    void LoginCallback(int code, Bundle bundle);
    void payCallback(int code, Bundle msg);
    void ChangeAccountCallback(int code, Bundle bundle);
    void ExitCallback(int code, Bundle msg);
    void LoginOutCallback(int code, Bundle msg);
}
