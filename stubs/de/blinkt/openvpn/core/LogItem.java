// Stand-in for the OpenVPN engine (a host program): one line of its log.
package de.blinkt.openvpn.core;

public class LogItem {
}
