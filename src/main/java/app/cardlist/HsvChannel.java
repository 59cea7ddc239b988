/*
 * Names the three channels of an HSV colour.
 */
package app.cardlist;

public enum HsvChannel {
    HUE,
    SATURATION,
    VALUE
}
