// Stand-in for menudrawer's Position: the side the menu comes from.
package net.simonvt.menudrawer;

public enum Position {
    LEFT, RIGHT
}
