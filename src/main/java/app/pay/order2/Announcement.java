/*
 * Plain holder for one announcement's id, content, URL and start and end times. toString prints
 * only the id, content and URL.
 */
package app.pay.order2;

public class Announcement {

  public String id;
  public String content;
  public String url;
  public long startTime;
  public long endTime;


  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getUrl() {
	  return this.url;
  }

  public void setUrl(String url) {
	  this.url = url;
  }

  @Override
  public String toString() {
    // A null URL prints as an empty string, while a null id or content prints as the text null.
    return "Announcement [id:" + this.id + ", content:" + this.content + ", url:" + (this.url == null ? "" : this.url) + "]";
  }

}
