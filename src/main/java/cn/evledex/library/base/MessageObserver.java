/*
 * A java.util.Observer under this library's own type name.
 */
package cn.evledex.library.base;

import java.util.Observer;

public interface MessageObserver extends Observer {
}
