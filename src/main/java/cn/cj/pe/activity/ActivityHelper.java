/*
 * An empty final class with no fields, methods or behavior of its own.
 */
package cn.cj.pe.activity;

public final class ActivityHelper {
}
