/*
 * Returns wall-clock milliseconds through the static now(); instance is a shared object with no
 * state.
 */
package cn.cj.recipient;

public final class Clock
{

  public static final Clock instance = new Clock();
  
  protected Clock()
  {
  }

  public static long now()
  {
    return System.currentTimeMillis();
  }
  
}
