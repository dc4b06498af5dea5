/*
 * Callback that returns the result string after a successful submit.
 */
package com.talrivik.onlineprep.interfaces;

public interface OnBackSubmitResult {
    void onSubmitSuccess(String result);
}
