/*
 * Declares an interface with no members in the activity package.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

public interface IAPICallback {
}
