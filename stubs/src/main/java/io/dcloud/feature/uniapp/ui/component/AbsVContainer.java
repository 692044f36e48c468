// Plain stand-in for the uni-app runtime (the host program that loads this plug-in): only the
// members the plug-in uses, so that its code builds and runs; the real runtime is not rebuilt.
package io.dcloud.feature.uniapp.ui.component;

/** The parent container of a component. */
public class AbsVContainer {
}
