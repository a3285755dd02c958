package app.pay.notice;

/**
 * 收银台跑马灯Adapter
 */
public abstract class NoticeAdapter {

    /**
     * @param position items position
     * @return Title for position
     */
    public abstract String getTitle(int position);

    /**
     * @param position items position
     * @return Content for position
     */
    public abstract String getContent(int position);

    /**
     * @param position items position
     * @return if has text
     */
    public abstract boolean hasText(int position);
    /**
     * @return count
     */
    public abstract int getCount();

}
