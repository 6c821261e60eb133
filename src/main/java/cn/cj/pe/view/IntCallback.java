/*
 * Callback that receives an integer index when it changes.
 */
package cn.cj.pe.view;

public interface IntCallback {
  void onIndexChanged(int index);
}
