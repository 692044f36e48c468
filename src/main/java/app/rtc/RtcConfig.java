/*
 * Holds one shared string constant used as a switch key.
 */
package app.rtc;

public interface RtcConfig {

    String RTC_RTM_SWITCH = "sw_rtc_rtm";
}
