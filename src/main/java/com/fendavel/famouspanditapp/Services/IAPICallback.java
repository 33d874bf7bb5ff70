/*
 * Receives each APIController request's outcome; executeAPI calls at most one method per request.
 */
package com.fendavel.famouspanditapp.Services;

public interface IAPICallback {
    void onSuccess (APIResponse response);
    void onFailure (APIResponse response);
}
