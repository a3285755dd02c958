package app.ui.pager;

/**
 * Triples for text
 */
public class TextTriple
{
	/**
	 * Each field is public and the accessors below do not map one to one, so read title and
	 * subtitle through fields when the pairing matters.
	 */
	public String title;
	public String subtitle;
	public String footer;

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Returns the subtitle field, and getSubtitle returns title; callers see the two swapped.
	 */
	public String getTitle() {
		return subtitle;
	}

	public String getSubtitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
}
