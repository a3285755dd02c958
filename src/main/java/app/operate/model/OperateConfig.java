/*
 * Plain holder for the operation settings that OperateRequest parses from the server: a required
 * operation URL and landscape flag, plus an optional announcement URL, URL list and unread count,
 * each with a public getter and setter.
 */
package app.operate.model;

/**
 *
 * <p>Description: 运营 </p>
 */
public class OperateConfig {

	public String operateUrl;
	public int landscapeFlag;

	public String announceUrl;
	/**
	 * Stays null when the response lacks MultipleUrls, sends an empty array, or an element fails
	 * to read.
	 */
	public String[] multipleUrls;
	public int unreadCount;


	public String getAnnounceUrl() {
		return announceUrl;
	}
	
	public void setLandscapeFlag(int landscapeFlag) {
		this.landscapeFlag = landscapeFlag;
	}

	public void setAnnounceUrl(String announceUrl) {
		this.announceUrl = announceUrl;
	}

	public void setMultipleUrls(String[] mUrls) {
		this.multipleUrls = mUrls;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setOperateUrl(String operateUrl) {
		this.operateUrl = operateUrl;
	}

	public String[] getMultipleUrls() {
		return multipleUrls;
	}

	public String getOperateUrl() {
		return operateUrl;
	}

	public int getLandscapeFlag() {
		return landscapeFlag;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
