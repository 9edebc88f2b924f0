/*
 * Plain holder of public fields with no logic; netType is a byte, appFlag and appType are ints,
 * and no values are checked.
 */
package entity;

/**
 * The device and app facts sent with every request (AppManager fills them at start).
 */
public final class StatsInfo {
	public String imei;
	public String imsi;
	public String pkg;
	public String mac;
	public String model;
	public byte netType;
	public String carrier;
	public String osVersion;
	public int appFlag;
	public int appType;
	public String statsId;
}
