/*
 * Declares an empty class with no fields or methods.
 */
package me.brivira.orientpressevents.network;

public class ToDelete {
}
