/*
 * Three display policies that a FolderItem can carry in its mode field.
 */
package cn.cj.pe.view;

public enum DisplayPolicy {
    ALWAYS,
    NEVER,
    MORE;
}
