/*
 * Empty class with no fields or methods.
 */
package app.vr.show.core;

public class VrShowSession {
}
