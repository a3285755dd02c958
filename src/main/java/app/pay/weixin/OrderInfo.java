/*
 * Plain holder for an order reply: the serial, a parameter string used to start payment, an
 * upgrade URL and version, and whether the upgrade path is needed, which starts as false.
 */
package app.pay.weixin;

public class OrderInfo {

	private String serial;
	/**
	 * Boxed, so a setter can store null over the false default.
	 */
	private Boolean needUpgrade = false;
	private String parameter;
	private String upgradeUrl;
	private int upgradeVersion;

	public int getUpgradeVersion() {
		return upgradeVersion;
	}

	public void setUpgradeVersion(int upgradeVersion) {
		this.upgradeVersion = upgradeVersion;
	}

	public void setNeedUpgrade(Boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public void setSerial(String tn) {
		this.serial = tn;
	}

	public String getSerial() {
		return this.serial;
	}

	public Boolean getNeedUpgrade() {
		return needUpgrade;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getParameter() {
		return this.parameter;
	}

	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	public String getUpgradeUrl() {
		return this.upgradeUrl;
	}
}
