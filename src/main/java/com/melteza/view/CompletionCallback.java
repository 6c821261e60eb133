/*
 * Declares a single no-argument onDone callback for implementers.
 */
package com.melteza.view;

public abstract interface CompletionCallback
{
  public abstract void onDone();
}
